/*
 * Hosts four tabs (favorites, list, map and info), each running its own child activity. At
 * creation it keeps the application's configuration JSON. On every resume it parses that JSON and
 * loads it back into Theme and MobitleConfiguration before the tabs resume. If the launching
 * intent carries a push payload whose appId matches a configured child app, it runs
 * IconSplashRefreshRequest for that app. When the request succeeds, setData opens
 * ShowcaseLauncherActivity and forwards the payload.
 */
package com.selnoza.component;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.MobitleConfigurationRecords;
import com.selnoza.configuration.Theme;
import com.selnoza.request.IconSplashRefreshRequest;
import com.selnoza.request.Requestable;
import com.selnoza.service.MobitlePushPayload;
import com.selnoza.service.MobitlePushService;
import com.selnoza.util.AppSession;
import com.selnoza.widget.TLBlackIconButton;
import com.selnoza.widget.TLTabHost;

public class FranchiseTabbarActivity extends TabActivity implements Requestable {

    private static final String TAB_TAG_LIST = "FranchiseTabbarActivity.list";
    private static final String TAB_TAG_MAP = "FranchiseTabbarActivity.map";
    private static final String TAB_TAG_FAVORITE = "FranchiseTabbarActivity.favorite";
    private static final String TAB_TAG_INFO = "FranchiseTabbarActivity.info";
    /**
     * Tag for the push-triggered refresh; setData acts only on this tag.
     */
    private static final int TAG_PUSH_MESSAGE = 0;
    private TLTabHost tabHost;
    private View mainView;
    private MobitleConfiguration configuration;
    private MobitleApplication application;
    private AppSession session;
    private MobitlePushPayload payload;
    /**
     * Static, so the value is shared by all instances, and the most recently created instance sets
     * it.
     */
    public static String configurationRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.franchise_tabbar_layout);
        application = (MobitleApplication) getApplication();
        configuration = MobitleConfiguration.getInstance();
        // Kept so that the franchise's configuration comes back after a child app replaced it.
        configurationRecords = application.getConfigurationRecordString();
        mainView = findViewById(android.R.id.content);
        // The layout's tab host (TabActivity's own); Robolectric's getTabHost() gives a detached plain TabHost.
        tabHost = (TLTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.setIsAnimate(false);
        addTab();
        session = new AppSession(this);
        // A tapped socket push opens its child app, as a tap on the app does.
        payload = (MobitlePushPayload) getIntent().getSerializableExtra(MobitlePushService.PREF_MESSAGE);
        // The request uses the child app's requestSecret and shows a loading dialog while it runs.
        if (payload != null && getChildApp(payload.appId) != null)
            new IconSplashRefreshRequest(this, application, payload.appId, getChildApp(payload.appId).requestSecret).runAsyncDialog(this, TAG_PUSH_MESSAGE, R.string.app_loading);
    }

    @Override
    protected void onResume() {
        // Set back before the tabs resume and read it.
        MobitleConfigurationRecords records = new Gson().fromJson(configurationRecords, MobitleConfigurationRecords.class);
        // Theme and configuration are both reset from the same parsed records, so a child app's
        // settings do not persist after returning here.
        Theme.setRecords(records);
        configuration.setRecords(this, records);
        super.onResume();
    }

    /**
     * Scans configuration.childs in order and compares each child's appId with the payload's
     * appId. It returns the first match, or null when none matches or the array is empty.
     */
    private MobitleConfiguration.ChildApps getChildApp(String appId) {
        MobitleConfiguration.ChildApps[] childApps = configuration.childs;
        int count = childApps.length;
        MobitleConfiguration.ChildApps app;
        for (int i = 0; i < count; ++i) {
            app = childApps[i];
            if (payload.appId.equals(app.appId)) {
                return app;
            }
        }
        return null;
    }

    @Override
    public void setData(int tag, Object data) {
        if (tag == TAG_PUSH_MESSAGE) {
            // The launcher is told not to show its icon and receives the payload, so it can open
            // the child app that the push named.
            Intent intent = new Intent(this, ShowcaseLauncherActivity.class);
            intent.putExtra(ShowcaseLauncherActivity.EXTRA_SHOW_ICON, false);
            intent.putExtra(MobitlePushService.PREF_MESSAGE,
                    payload);
            startActivity(intent);
        }
    }

    @Override
    public void setException(int tag, Exception e) {
    }

    /**
     * Tabs are shown in the order they are added (favorites, list, map, info), not in the order
     * their specs are built. The first tab added, favorites, becomes the current tab.
     */
    private void addTab() {
        Intent appListIntent;
        Intent appMapIntent;
        Intent appFavoriteIntent;
        Intent infoIntent;
        TLBlackIconButton favortieButton;
        TLBlackIconButton mapButton;
        TLBlackIconButton listButton;
        TLBlackIconButton infoButton;

        appListIntent = new Intent(this, AppListActivity.class);
        appMapIntent = new Intent(this, AppMapActivity.class);
        appFavoriteIntent = new Intent(this, AppFavoriteActivity.class);
        infoIntent = new Intent(this, InfoActivity.class);
        // The info tab is opened with its home button hidden.
        infoIntent.putExtra(InfoActivity.EXTRA_HIDE_HOME_BUTTON, true);

        favortieButton = new TLBlackIconButton(this);
        mapButton = new TLBlackIconButton(this);
        listButton = new TLBlackIconButton(this);
        infoButton = new TLBlackIconButton(this);

        favortieButton.setIconResource(R.drawable.icon_board_tabbar);
        mapButton.setIconResource(R.drawable.icon_map_tabbar);
        listButton.setIconResource(R.drawable.icon_catalog_tabbar);
        infoButton.setIconResource(R.drawable.icon_info_tabbar);

        favortieButton.setText(R.string.bookmark);
        mapButton.setText(R.string.appmap);
        listButton.setText(R.string.applist);
        // The info label comes from the configuration's title, while the other three labels use
        // string resources.
        infoButton.setText(configuration.components.info.title);

        TabHost.TabSpec favoriteSpec = tabHost.newTabSpec(TAB_TAG_FAVORITE);
        favoriteSpec.setIndicator(favortieButton);
        favoriteSpec.setContent(appFavoriteIntent);

        TabHost.TabSpec mapSpec = tabHost.newTabSpec(TAB_TAG_MAP);
        mapSpec.setIndicator(mapButton);
        mapSpec.setContent(appMapIntent);

        TabHost.TabSpec listSpec = tabHost.newTabSpec(TAB_TAG_LIST);
        listSpec.setIndicator(listButton);
        listSpec.setContent(appListIntent);

        TabHost.TabSpec infoSpec = tabHost.newTabSpec(TAB_TAG_INFO);
        infoSpec.setIndicator(infoButton);
        infoSpec.setContent(infoIntent);

        tabHost.addTab(favoriteSpec);
        tabHost.addTab(listSpec);
        tabHost.addTab(mapSpec);
        tabHost.addTab(infoSpec);
    }
}
