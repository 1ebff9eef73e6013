/*
 * Lists the components that do not fit in the tab menu and opens the tapped one through the shared
 * navigator. The list is filled once in onCreate from the configuration's component order, and
 * each row carries the key that is passed on to the navigator.
 */
package com.selnoza.component;

import android.os.Bundle;
import android.view.View;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.MoreItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.TLListLayout;

public class MoreContainerActivity extends TLActivity implements TLListLayout.OnItemClickListener {

    private TLListLayout listView;
    private MobitleApplication application;
    private TLNavigator navigator;
    private MobitleConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarContentView(R.layout.more_container_layout);

        application = (MobitleApplication) getApplication();
        configuration = MobitleConfiguration.getInstance();
        navigator = TLNavigator.getInstance();

        listView = (TLListLayout) findViewById(R.id.listview);

        listView.setOnItemClickListener(this);

        setTitle(configuration.components.more.title);

        // set background
        setBackgroundUrl(configuration.components.more.backgroundUrl, configuration.components.more.backgroundAlpha);

        // setup list
        if (application.NUMBER_OF_TAB_MENU < configuration.componentsOrder.length) {
            // Starts at index NUMBER_OF_TAB_MENU - 1. With 5 tab slots and 8 components, indices 4
            // to 7 give four rows.
            for (int i = application.NUMBER_OF_TAB_MENU - 1; i < configuration.componentsOrder.length; i++) {

                String url = configuration.componentsOrder[i];
                MobitleConfiguration.Components.Component component = (MobitleConfiguration.Components.Component) TLUtility
                        .getValueOf(configuration.components, url);
                // The component key is passed as the row's url; onItemClick hands it back to the
                // navigator.
                MoreItem item = new MoreItem(this, component.title, component.iconUrl, url);

                listView.addItem(item);
            }

            listView.notifyDataSetChanged();
        }

    }

    @Override
    public boolean onItemClick(View v, int position, long id, TLItem item) {
        MoreItem moreItem = (MoreItem) item;
        navigator.startActivity(this, moreItem.getUrl());
        return true;
    }

}
