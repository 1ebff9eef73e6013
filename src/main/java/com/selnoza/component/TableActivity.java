/*
 * Home screen variant that lists every configured component as a row with its icon and title, and
 * opens the row's URL through the navigator on tap. Badges are set from data already at hand on
 * each resume, then set again when the slide reloader delivers fresh slider records through
 * onDataLoaded. The slide animation is reinitialised and reloaded on resume and stopped on pause;
 * a service connection is opened once on create.
 */
package com.selnoza.component;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.adapter.item.TableItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.record.SliderRecords;
import com.selnoza.service.ServiceUtils;
import com.selnoza.util.BadgeUtils;
import com.selnoza.util.GlobalBadgeData;
import com.selnoza.widget.NormalSlideAnimateViewReloader;
import com.selnoza.widget.SlideAnimateView;
import com.selnoza.widget.TLListView;

import greendroid.widget.ActionBar;

public class TableActivity extends TLActivity implements TLListView.OnItemClickListener,
        NormalSlideAnimateViewReloader.OnDataLoadedListener {

    public static final String TAG = "MISTERPARK";
    private static final int TAG_HOME = 0;

    private TLListView listView;
    private SlideAnimateView slideView;
    private MobitleConfiguration configuration;
    private TLNavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.table_layout);

        configuration = MobitleConfiguration.getInstance();
        navigator = TLNavigator.getInstance();

        setBackground(configuration.getHomeImageURL(this), Theme.getHomeBgColor(this));
        getActionBar_2().setType(ActionBar.Type.Empty);
        setTitle(configuration.bundleDisplayName);

        slideView = (SlideAnimateView) findViewById(R.id.slide_animation);

        // Hide the slide animation for app id 709
        String app_id = getString(R.string.app_id);
        if ("709".equals(app_id)) {
            slideView.setVisibility(View.GONE);
        }

        listView = (TLListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(10);
        listView.setOnItemClickListener(this);
        listView.setVerticalFadingEdgeEnabled(true);

        for (String url : configuration.componentsOrder) {
            // Each URL in componentsOrder is looked up in the components map for its icon and
            // title; the row's tag keeps the URL so performItemClick can navigate without the row
            // position.
            MobitleConfiguration.Components.Component component = (MobitleConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, url);
            TableItem item = new TableItem(this, url, component.iconUrl, component.title);
            item.setTag(url);
            listView.addItem(item);
        }

        listView.notifyDataSetChanged();

        new ServiceUtils(this).connectService();

    }

    /**
     * Runs when the reloader started in onResume finishes; badges are recomputed with the fetched
     * records, replacing those set in onResume without records.
     */
    public void onDataLoaded(SliderRecords record) {
        BadgeUtils.setBadge(listView.getData(), new GlobalBadgeData(this, record));
    }

    public boolean performItemClick(View v, int position, long id, TLItem item) {
        // Returning true reports the click as handled.
        navigator.startActivity(this, (String) item.getTag());
        return true;
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "on Resume table activity");
        super.onResume();

        // Each resume reinitialises the view, marks badges at once from current data, then starts
        // a fresh reloader wired to onDataLoaded for the updated records.
        slideView.init();
        BadgeUtils.setBadge(listView.getData(), new GlobalBadgeData(this));

        NormalSlideAnimateViewReloader reloader = new NormalSlideAnimateViewReloader(this);
        reloader.setOnDataLoadedListener(this);
        slideView.reload(reloader);

    }

    @Override
    protected void onStop() {
        Log.i(TAG, "on Stop table activity");
        super.onStop();
    }
    
    @Override
    protected void onPause() {
        Log.i(TAG, "on Pause table activity");
        super.onPause();
        slideView.stop();
    }

}
