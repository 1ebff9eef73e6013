/*
 * Lists coupons from the coupon component configuration and opens one in CouponItemActivity when
 * it is tapped. The item's data travels to that screen as intent extras, and the result returned
 * when a coupon is used triggers a success alert here. The list is requested on create and on
 * refresh, while later returns to the screen only redraw it without a new request.
 */
package com.selnoza.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.CouponItem;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.widget.CouponListView;
import com.selnoza.widget.TLListLayout;

import greendroid.widget.ActionBarItem;
import greendroid.widget.LoaderActionBarItem;

public class CouponActivity extends TLActivity implements CouponListView.OnReloadedListener, TLListLayout.OnItemClickListener {
	private static final int COUPON_ITEM_INTENT = 0;
	private MobitleApplication application;
	private CouponListView listView;
	private LoaderActionBarItem refreshItem;
	private MobitleConfiguration.Components.CouponComponent component;
	/**
	 * Stays true until the first onResume, so the resume that directly follows onCreate does not
	 * redraw the list that onCreate has just requested.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.coupon_layout);
		application = (MobitleApplication)getApplication();
		component = MobitleConfiguration.getInstance().components.coupon;
		setBackgroundUrl(component.backgroundUrl, component.backgroundAlpha);
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		refreshItem = (LoaderActionBarItem)getActionBar_2().getItem(0);
		setTitle(component.title);

		listView = (CouponListView) findViewById(R.id.coupon_list);
		listView.setOnItemClickListener(this);
		listView.setOnReloadedListener(this);
		listView.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a return from another screen, for example after using a coupon, the list is redrawn
		// from its current data without fetching again.
		if(!isFirst)
			listView.reloadWithoutRequest();
		else
			isFirst = false;
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
        switch (item.getItemId()) {
		case R.id.action_bar_refresh:
			listView.reload();
			break;
		}
        return true;
	}

	@Override
	public void onReloaded(CouponListView listView) {
		// Called by the list after each reload to stop the refresh spinner.
		refreshItem.setLoading(false);
	}

	@Override
	public boolean onItemClick(View view, int position, long id, TLItem item) {
		final CouponItem coupon = (CouponItem)item;

		Intent intent = new Intent(this, CouponItemActivity.class);
		// The id is stored under a key taken from a string resource, and CouponItemActivity reads
		// it back with the same resource.
		intent.putExtra(getString(R.string.coupon_number), coupon.id);
		intent.putExtra("coupon_image_url", coupon.imageURL);
		intent.putExtra("coupon_description", coupon.description);
		intent.putExtra(CouponItemActivity.EXTRA_TITLE, coupon.title);
		startActivityForResult(intent, COUPON_ITEM_INTENT);
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == RESULT_OK){
			if(requestCode == COUPON_ITEM_INTENT){
				// Only a result carrying EXTRA_RESULT true, which is set when the user confirms
				// use, shows the success alert; backing out returns RESULT_CANCELED and shows
				// nothing.
				boolean result = intent.getBooleanExtra(CouponItemActivity.EXTRA_RESULT, false);
				if(result)
					TLUtility.simpleAlert(this, null, R.string.use_coupon_success, R.string.use_coupon_success_confirm);
			}
		}
	}

}
