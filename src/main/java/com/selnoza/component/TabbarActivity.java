/*
 * Home screen that shows the configured background, title and slide animation above a bottom bar
 * of tab buttons, one per component URL in configuration order. Tapping a button routes its URL
 * through the navigator. The slide animation restarts on resume and stops on pause, and a service
 * connection is opened once on create.
 */
package com.selnoza.component;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.service.ServiceUtils;
import com.selnoza.widget.SlideAnimateView;
import com.selnoza.widget.TLBlackIconButton;

import greendroid.widget.ActionBar;

public class TabbarActivity extends TLActivity implements View.OnClickListener {

    private static final int TAG_HOME = 0;

    private LinearLayout tabbar;
    private SlideAnimateView slideView;
    private MobitleApplication application;
    private MobitleConfiguration configuration;
    private TLNavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.tabbar_layout);

        application = (MobitleApplication) getApplication();
        configuration = MobitleConfiguration.getInstance();
        navigator = TLNavigator.getInstance();

        setBackground(configuration.getHomeImageURL(this), Theme.getHomeBgColor(this));
        getActionBar_2().setType(ActionBar.Type.Empty);
        setTitle(configuration.bundleDisplayName);

        getContentView();

        tabbar = (LinearLayout) findViewById(R.id.tabbar_bottom_bar);
        slideView = (SlideAnimateView) findViewById(R.id.slide_animation);

        // Hide the slide animation for app id 709
        String app_id = getString(R.string.app_id);
        if ("709".equals(app_id)) {
            slideView.setVisibility(View.GONE);
        }

        fillTabbar(configuration.componentsOrder);

        slideView.reload();
        slideView.start();

        new ServiceUtils(this).connectService();

        

    }

    private void fillTabbar(String[] components) {

        // Weight 1 with fill width gives every tab an equal share of the bar.
        LinearLayout.LayoutParams tabParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);

        for (int i = 0; i < components.length; i++) {
            String url = components[i];
            // With more components than the limit, the last slot becomes a more button and filling
            // stops: with a limit of 5 and 7 components, entries 0 to 3 get tabs and the fifth
            // slot is more. With exactly the limit, every component gets a tab.
            if (i == application.TABBAR_ITEMS_LIMIT - 1 && components.length > application.TABBAR_ITEMS_LIMIT) {
                TLBlackIconButton button = new TLBlackIconButton(this, "more");
                button.setOnClickListener(this);
                tabbar.addView(button, tabParam);
                return;
            }

            TLBlackIconButton button = new TLBlackIconButton(this, url);
            // Only component tabs get the white icon tint; the more button keeps its own colours.
            button.setIconColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            button.setOnClickListener(this);
            tabbar.addView(button, tabParam);
        }

    }

    public void onClick(View v) {
        // Component tabs and the more button are both TLBlackIconButton, so the cast holds for
        // every view this listener is attached to.
        TLBlackIconButton button = (TLBlackIconButton) v;
        navigator.startActivity(this, button.getUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        slideView.restart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        slideView.stop();
    }

}
