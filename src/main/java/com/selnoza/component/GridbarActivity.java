/*
 * Builds the home grid: one icon for each id in configuration.componentsOrder, laid out by the
 * configured columns and rows, and each icon opens its component through TLNavigator. A sliding
 * view above the grid reloads on every resume, and badges on the icons are set from local data and
 * again from the loaded slider records. The slide animation stops on pause and is initialized
 * again on resume.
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
import com.selnoza.service.ServiceUtils;
import com.selnoza.util.BadgeUtils;
import com.selnoza.util.GlobalBadgeData;
import com.selnoza.widget.Gridbar;
import com.selnoza.widget.NormalSlideAnimateViewReloader;
import com.selnoza.widget.SlideAnimateView;

import greendroid.widget.ActionBar;

import org.taptwo.android.widget.CircleFlowIndicator;

public class GridbarActivity extends TLActivity implements GridIconItem.OnClickListener,
		NormalSlideAnimateViewReloader.OnDataLoadedListener {

	private MobitleConfiguration		configuration;
	private int										displayWidth;
	private Gridbar								gridbar;
	private SlideAnimateView			slideView;
	private RelativeLayout						gridbarHolder;
	private CircleFlowIndicator				indicator;
	private WindowManager					mWinMgr;
	private TLNavigator						navigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.gridbar_layout);

		configuration = MobitleConfiguration.getInstance();
		navigator = TLNavigator.getInstance();

		setTitle(configuration.bundleDisplayName);
		getActionBar_2().setType(ActionBar.Type.Empty);

		slideView = (SlideAnimateView) findViewById(R.id.gridbar_layout_slide);
		gridbarHolder = (RelativeLayout) findViewById(R.id.gridbar_holder);
		indicator = (CircleFlowIndicator) findViewById(R.id.flow_indicator);

		mWinMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		displayWidth = mWinMgr.getDefaultDisplay().getWidth();

		setBackground(configuration.getHomeImageURL(this), Theme.getHomeBgColor(this));
		indicator.setColor(Theme.menuBackground, Theme.menuBorder);

		setGridbar(configuration.grid_x, configuration.grid_y);

		new ServiceUtils(this).connectService();
	}

	/**
	 * Removes old views first, so calling this again replaces the grid instead of stacking another
	 * one.
	 */
	private void setGridbar(int cols, int rows) {
		gridbarHolder.removeAllViews();
		gridbar = new Gridbar(this);

		gridbar.setFlowIndicator(indicator);
		gridbar.setSize(cols, rows);

		RelativeLayout.LayoutParams gridbarParam = gridbar.getLayoutParams();
		gridbarHolder.addView(gridbar, gridbarParam);

		for (int i = 0; i < configuration.componentsOrder.length; i++) {
			String id = configuration.componentsOrder[i];
			// The component is looked up by its id string among the configuration's components; an
			// id with no component still gets an icon.
			MobitleConfiguration.Components.Component component = (MobitleConfiguration.Components.Component) TLUtility.getValueOf(configuration.components, id);

			// A missing component gives an icon with no background or image, its id as the title
			// and alpha 255, which is fully opaque. For example, an unknown id "coupon" shows the
			// title "coupon".
			String iconBg = component == null ? null : component.iconBg;
			String iconUrl = component == null ? null : component.iconUrl;
			String title = component == null ? id : component.title;
			int iconBgAlpha = component == null ? 255 : component.iconBgAlpha;

			GridIconItem item = new GridIconItem(this, id, iconBg, iconUrl, title, iconBgAlpha);
			item.setOnClickListener(this);
			gridbar.addItem(item);
		}

		// Notified once after every item is added.
		gridbar.notifyDataSetChanged();

	}

	/**
	 * Called when the slider reload finishes; it recomputes badges using the loaded records.
	 */
	public void onDataLoaded(SliderRecords record) {
		BadgeUtils.setBadge(gridbar.getData(), new GlobalBadgeData(this, record));
	}

	public void onClick(GridIconItem item, View v) {
		// The item's id is the component id from componentsOrder, and the navigator maps it to the
		// screen to start.
		navigator.startActivity(this, item.id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Initializes the slide view before reload, because onPause stopped it.
		slideView.init();
		// Badges are applied from local data right away, and onDataLoaded updates them again once
		// the reloader delivers records.
		BadgeUtils.setBadge(gridbar.getData(), new GlobalBadgeData(this));
		NormalSlideAnimateViewReloader reloader = new NormalSlideAnimateViewReloader(this);
		reloader.setOnDataLoadedListener(this);
		slideView.reload(reloader);
		BadgeUtils.setBadge(gridbar.getData(), new GlobalBadgeData(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		slideView.stop();
	}

}
