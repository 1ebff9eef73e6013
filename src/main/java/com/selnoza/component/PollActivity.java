/*
 * Shows one list row per configured poll category. Each row carries a ready-made intent that opens
 * PollListActivity with the category's title, feed URL and id.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.CategoryListView;

public class PollActivity extends TLActivity {

    private CategoryListView listView;
    private MobitleConfiguration configuration;
    private MobitleConfiguration.Components.PollComponent component;
    private MobitleApplication application;
    private TLNavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.poll_layout);

        application = (MobitleApplication) getApplication();
        configuration = application.getConfiguration();
        navigator = application.getNavigator();
        component = configuration.components.poll;

        setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
        setTitle(component.title);

        listView = (CategoryListView) findViewById(R.id.poll_listview);


        for (MobitleConfiguration.Components.PollComponent.Category item : component.category) {

            Intent i = new Intent(this, PollListActivity.class);
            i.putExtra(PollListActivity.EXTRA_TITLE, item.title);
            i.putExtra(PollListActivity.EXTRA_FEED_URL, item.feedURL);
            // The category id is sent as a string, built by concatenation.
            i.putExtra(PollListActivity.EXTRA_SECTION_ID, "" + item.category_id);

            // The final 255 is passed as full alpha; the intent is what is launched when the row
            // is chosen.
            listView.addItem(item.title, null, item.imageURL, i, 255);
        }

        listView.notifyDataSetChanged();
    }

}
