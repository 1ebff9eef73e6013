/*
 * Builds the home screen: a 3-by-3 grid of tiles, one per configured component, over a sliding
 * banner with a circle page indicator. onCreate sets the title, background and indicator colours,
 * then fills the grid from the configuration's component order. Tapping a tile hands its id to the
 * shared navigator. Each onResume restarts the slide view and sets tile badges twice: first from a
 * badge source built from this activity alone, then again once the slide reloader reports loaded
 * records. onPause stops the slide view, so the two calls bracket the time the screen is visible.
 */
package com.selnoza.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.GridIconItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.record.SliderRecords;
import com.selnoza.util.BadgeUtils;
import com.selnoza.util.GlobalBadgeData;
import com.selnoza.widget.Gridbar;
import com.selnoza.widget.NormalSlideAnimateViewReloader;
import com.selnoza.widget.SlideAnimateView;

import greendroid.widget.ActionBar;

import org.taptwo.android.widget.CircleFlowIndicator;

public class LauncherActivity extends TLActivity implements GridIconItem.OnClickListener,
        NormalSlideAnimateViewReloader.OnDataLoadedListener {

    private RelativeLayout gridbarHolder;
    /**
     * Rebuilt by setGridbar; onResume and onDataLoaded read its items to apply badges, so it must
     * be set in onCreate before either runs.
     */
    private Gridbar gridbar;

    private MobitleConfiguration configuration;
    private TLNavigator navigator;

    private SlideAnimateView slideView;
    private CircleFlowIndicator indicator;

    private WindowManager mWinMgr;
    private int displayWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before any findViewById call below, or those lookups return
        // null.
        setActionBarContentView(R.layout.launcher_layout);

        configuration = MobitleConfiguration.getInstance();
        navigator = TLNavigator.getInstance();

        setTitle(configuration.bundleDisplayName);
        getActionBar_2().setType(ActionBar.Type.Empty);

        gridbarHolder = (RelativeLayout) findViewById(R.id.gridbar_holder);
        indicator = (CircleFlowIndicator) findViewById(R.id.flow_indicator);

        slideView = (SlideAnimateView) findViewById(R.id.launcher_layout_slide);

        mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        displayWidth = mWinMgr.getDefaultDisplay().getWidth();

        // set background
        setBackground(configuration.getHomeImageURL(this), Theme.getHomeBgColor(this));
        // The indicator takes the menu colours from the Theme class, so the page dots match the
        // menu styling.
        indicator.setColor(Theme.menuBackground, Theme.menuBorder);

        // Passes width then height, so the grid is three columns by three rows.
        setGridbar(3, 3);
    }

    /**
     * Replaces any earlier grid in the holder with a fresh Gridbar of w by h cells and adds one
     * tile per entry of componentsOrder, in that order.
     */
    private void setGridbar(int w, int h) {

        int horizontalInterval = getResources().getDimensionPixelSize(
                R.dimen.launcher_interval_horizontal);
        int verticalInterval = getResources().getDimensionPixelSize(
                R.dimen.launcher_interval_vertical);

        int left = getResources().getDimensionPixelSize(
                R.dimen.launcher_left_margin);
        int top = getResources().getDimensionPixelSize(
                R.dimen.launcher_top_margin);
        int right = getResources().getDimensionPixelSize(
                R.dimen.launcher_right_margin);
        int bottom = getResources().getDimensionPixelSize(
                R.dimen.launcher_bottom_margin);

        // Clearing the holder first keeps a repeated call from stacking a second grid on top of
        // the old one.
        gridbarHolder.removeAllViews();
        gridbar = new Gridbar(this);
        // The grid is linked to the indicator so paging through the grid can move the dots.
        gridbar.setFlowIndicator(indicator);
        gridbar.setSize(w, h);
        // Vertical spacing is passed before horizontal, the reverse of the order the two values
        // are read above.
        gridbar.setInterval(verticalInterval, horizontalInterval);
        gridbar.setMargins(left, top, right, bottom);

        RelativeLayout.LayoutParams gridbarParam = gridbar.getLayoutParams();
        gridbarHolder.addView(gridbar, gridbarParam);

        // load-gridbar
        for (int i = 0; i < configuration.componentsOrder.length; i++) {

            String url = configuration.componentsOrder[i];
            // Looks the key up among the configured components; a key with no match yields null
            // and the fallbacks below.
            MobitleConfiguration.Components.Component component = (MobitleConfiguration.Components.Component) TLUtility
                    .getValueOf(configuration.components, url);

            String bgUrl = component == null ? null : component.iconBg;
            String iconUrl = component == null ? null : component.iconUrl;
            // With no component, the raw key becomes the title and the tile has no background or
            // icon URL but full alpha (0xff = 255). For example, an unmatched key "news" gives a
            // tile titled "news".
            String title = component == null ? url : component.title;
            int iconBgAlpha = component == null ? 0xff : component.iconBgAlpha;

            GridIconItem item = new GridIconItem(this, url, bgUrl, iconUrl, title, iconBgAlpha);
            item.setOnClickListener(this);
            gridbar.addItem(item);
        }

        // Tiles are only shown after this refresh, so it must follow the loop.
        gridbar.notifyDataSetChanged();
    }

    @Override
    public void onClick(GridIconItem item, View view) {

        String url = item.id;
        // The navigator resolves the tile's id to the screen to open.
        navigator.startActivity(this, url);
    }

    @Override
    public void onDataLoaded(SliderRecords record) {
        // Reapplies badges once the slide data arrives, this time with those records included.
        BadgeUtils.setBadge(gridbar.getData(), new GlobalBadgeData(this, record));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the slide view, which onPause stopped.
        slideView.init();

        // Badges are set at once from local data, so tiles do not wait for the network reload.
        BadgeUtils.setBadge(gridbar.getData(), new GlobalBadgeData(this));

        // A new reloader is made on every resume, and this activity listens for its result in
        // onDataLoaded.
        NormalSlideAnimateViewReloader reloader = new NormalSlideAnimateViewReloader(this);
        reloader.setOnDataLoadedListener(this);
        slideView.reload(reloader);

    }

    @Override
    protected void onPause() {
        super.onPause();
        slideView.stop();
    }

}
