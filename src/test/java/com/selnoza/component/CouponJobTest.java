/*
 * Exercises the coupon list, its Refresh action, a coupon's page and the confirmation for using a
 * coupon. openCoupons keeps the list screen's ActivityController and list view in fields, so the
 * helpers and tests can read rows and pause or resume that screen. Using a coupon finishes its
 * page with a result, which the test hands back to the list screen itself. The list then marks the
 * row used and disables it, and CouponSession records the coupon as used, which still holds after
 * a later Refresh.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.TLNavigator;
import com.selnoza.adapter.item.TLItem;
import com.selnoza.util.CouponSession;
import com.selnoza.widget.CouponListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandinServer;

/** Coupons: the list, Refresh, a coupon's page, and using it. */
public class CouponJobTest extends AppTestCase {
	/**
	 * Controller of the coupon list screen, kept so the test can pause and resume it around the
	 * delivered result.
	 */
	private ActivityController<CouponActivity> screen;
	private CouponListView list;

	private CouponActivity openCoupons() {
		Activity home = launch();
		TLNavigator.getInstance().startActivity(home, "coupon");
		// The screen is built through a controller instead of being opened, so the test controls
		// its lifecycle.
		screen = Robolectric.buildActivity(CouponActivity.class, nextStarted(home)).setup();
		list = (CouponListView) screen.get().findViewById(R.id.coupon_list);
		waitFor("coupons", () -> list.getData().size() == 2);
		return screen.get();
	}

	private String date(int row) {
		// Reads the date label of a row that the adapter builds fresh.
		return ((TextView) list.getListView().getAdapter().getView(row, null, list.getListView()).findViewById(R.id.row_coupon_date)).getText().toString();
	}

	/** Taps the coupon row, and returns its page with the intent that opened it. */
	private CouponItemActivity openCoupon(int row, Intent[] opened) {
		// The row click starts the coupon page for a result, and its intent is stored in opened so
		// the result can later be delivered against that request.
		list.getListView().performItemClick(null, row, 0);
		opened[0] = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		return open(opened[0]);
	}

	private void useOrCancel(CouponItemActivity coupon, int button) {
		coupon.findViewById(R.id.coupon_item_button).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(coupon.getString(R.string.use_coupon_message), shadowOf(confirm).getMessage().toString());
		// button picks the choice: in these tests the negative button uses the coupon and the
		// positive button cancels.
		confirm.getButton(button).performClick();
		waitFor("the dialog to close", () -> !confirm.isShowing());
	}

	@Test
	public void couponsRefreshOpenAndUse() {
		CouponActivity coupons = openCoupons();
		StandinServer.list("coupon").add(0, new JsonParser().parse("{id: 4, title: 'Free refill', subtitle: 'Summer',"
				+ " expire_date: '2030-08-31 23:59:59'}").getAsJsonObject());
		coupons.getActionBar_2().getItem(0).getItemView().performClick();
		waitFor("the refreshed list", () -> list.getData().size() == 3);
		// The new coupon's expiry time is dropped and its date is shown as year/month/day.
		assertEquals("2030/08/31", date(0));

		Intent[] opened = new Intent[1];
		CouponItemActivity coupon = openCoupon(1, opened);
		assertEquals("10% off", coupon.getTitle().toString());
		assertEquals("Show this screen at the counter.", ((TextView) coupon.findViewById(R.id.text)).getText().toString());
		ImageView image = (ImageView) coupon.findViewById(R.id.coupon_item_image_view);
		waitFor("the coupon image", () -> image.getDrawable() != null);
		// The negative button uses the coupon, and the page finishes.
		useOrCancel(coupon, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(coupon.isFinishing());

		screen.pause();
		// The result is delivered while the list is paused, in the order a screen gets a returning
		// result before it resumes.
		shadowOf(coupons).receiveResult(opened[0], shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
		screen.resume();
		waitForAlert(R.string.use_coupon_success);
		// Row 1 now shows the used label instead of a date and is disabled while row 2 stays
		// enabled; the session marks coupon 3 as used and coupon 2 as not.
		assertEquals(coupons.getString(R.string.coupon_use_string), date(1));
		ListAdapter rows = list.getListView().getAdapter();
		assertFalse(rows.isEnabled(1));
		assertTrue(rows.isEnabled(2));
		assertTrue(new CouponSession(coupons).isUsed(3));
		assertFalse(new CouponSession(coupons).isUsed(2));

		// The current item object is kept so the wait can tell when a refetch has replaced it; the
		// used label must still show on the new data.
		TLItem shown = list.getItem(1);
		coupons.getActionBar_2().getItem(0).getItemView().performClick();
		waitFor("the list fetched again", () -> list.getItem(1) != shown);
		assertEquals(coupons.getString(R.string.coupon_use_string), date(1));
	}

	@Test
	public void cancelLeavesTheCouponUnused() {
		openCoupons();
		CouponItemActivity coupon = openCoupon(0, new Intent[1]);
		// The positive button cancels: the page stays open, sets no result and records nothing as
		// used.
		useOrCancel(coupon, AlertDialog.BUTTON_POSITIVE);
		assertFalse(coupon.isFinishing());
		assertNull(shadowOf(coupon).getResultIntent());
		assertFalse(new CouponSession(coupon).isUsed(3));
	}
}
