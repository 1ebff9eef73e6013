/*
 * Keeps the last fetched CouponRecords and rebuilds every row from them, pairing each coupon with
 * its used flag from CouponSession. A fetch stores the records and then runs the same rebuild, so
 * fetched and local redraws share one path. A failed fetch keeps the old records and rows but
 * still calls onReloaded, so a listener cannot tell success from failure through that call.
 */
package com.selnoza.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.CouponItem;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CouponRecords;
import com.selnoza.request.CouponRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.CouponSession;

/**
 * Coupon list. reload fetches the coupons, reloadWithoutRequest rebuilds the rows from the last
 * ones fetched, so coupons used meanwhile show as used. Both end with onReloaded.
 */
public class CouponListView extends TLListLayout implements Requestable {

	public interface OnReloadedListener {
		void onReloaded(CouponListView listView);
	}

	private static final int TAG_RELOAD = 0;
	/**
	 * Version 0 asks for every coupon, not only those newer than a version.
	 */
	private static final String ALL_VERSIONS = "0";

	private CouponRecords records;
	private OnReloadedListener listener;

	public CouponListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnReloadedListener(OnReloadedListener listener) {
		this.listener = listener;
	}

	public void reload() {
		new CouponRequest(getContext(), ALL_VERSIONS).runAsyncDialog(this, TAG_RELOAD);
	}

	public void reloadWithoutRequest() {
		// Clears first, so a call made before any fetch leaves an empty list and still notifies
		// the listener.
		clear();
		if (records != null) {
			// Used flags are read at rebuild time, one lookup per coupon id, so coupons used since
			// the last rebuild now show as used.
			CouponSession session = new CouponSession(getContext());
			for (CouponRecords.Entry entry : records.entry) {
				addItem(new CouponItem(getContext(), entry, session.isUsed(entry.id)));
			}
		}
		notifyDataSetChanged();

		if (listener != null) {
			listener.onReloaded(this);
		}
	}

	@Override
	public void setData(int tag, Object data) {
		records = (CouponRecords) data;
		reloadWithoutRequest();
	}

	@Override
	public void setException(int tag, Exception e) {
		e.printStackTrace();
		TLUtility.simpleAlert(getContext(), MobitleConfiguration.getInstance().bundleDisplayName, R.string.request_failed);
		if (listener != null) {
			listener.onReloaded(this);
		}
	}
}
