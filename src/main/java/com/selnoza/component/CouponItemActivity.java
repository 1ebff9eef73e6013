/*
 * Shows one coupon's image, title and description from the extras CouponActivity sends, and lets
 * the user mark the coupon as used. Confirming in the dialog records the coupon id through
 * CouponSession. It then returns RESULT_OK with EXTRA_RESULT true to the caller and closes the
 * screen.
 */
package com.selnoza.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoza.R;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.Theme;
import com.selnoza.drawable.RoundBorderDrawable;
import com.selnoza.util.CouponSession;
import com.selnoza.widget.TLAsyncImageView;
import com.selnoza.widget.TLGlossyButton;

public class CouponItemActivity extends TLActivity{
	public static final String EXTRA_TITLE = "CouponItemActivity.extra_title";
	public static final String EXTRA_RESULT = "CouponItemActivity.extra_result";

	private MobitleConfiguration configuration;
	/**
	 * Read from the extra keyed by the coupon_number string resource and passed to CouponSession
	 * in useThisCoupon.
	 */
	private int coupon_id;
	private String title;
	private ScrollView scrollView;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.coupon_item_layout);

		configuration = MobitleConfiguration.getInstance();
		setBackgroundUrl(configuration.components.coupon.backgroundUrl, configuration.components.coupon.backgroundAlpha);

		Intent intent = getIntent();
		getContentView();
		Bundle bundle = intent.getExtras();

		TLAsyncImageView imageview = (TLAsyncImageView)findViewById(R.id.coupon_item_image_view);

		// getInt gives 0 when the extra is absent.
		coupon_id = bundle.getInt(getString(R.string.coupon_number));
		title = bundle.getString(EXTRA_TITLE);
		imageview.setUrl(bundle.getString("coupon_image_url"));
		// A missing or empty title falls back to the coupon component's configured title.
		if(TextUtils.isEmpty(title)){
			setTitle(configuration.components.coupon.title);
		}else{
			setTitle(title);
		}

		scrollView = (ScrollView)findViewById(R.id.scroll_view);
		textView = (TextView)findViewById(R.id.text);
		String description = bundle.getString("coupon_description");
		// Without a description the text box is hidden entirely.
		if(TextUtils.isEmpty(description)){
			textView.setVisibility(View.GONE);
		}
		else{
			// The text scrolls by itself, inside the outer ScrollView.
			textView.setMovementMethod(new ScrollingMovementMethod());
			textView.setText(description);
			textView.setVisibility(View.VISIBLE);
			textView.setBackgroundDrawable(new RoundBorderDrawable(Theme.contentBackground));
			textView.setTextColor(Theme.contentText2);
			textView.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					 // Stops the outer ScrollView from taking over the gesture, so a drag scrolls
					 // the description instead of the page; returning false lets the TextView
					 // still handle the event.
					 scrollView.requestDisallowInterceptTouchEvent(true);
	                return false;
				}
			});
		}




		TLGlossyButton useCouponButton = (TLGlossyButton)findViewById(R.id.coupon_item_button);
		useCouponButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CouponItemActivity.this);
				alert.setTitle(R.string.use_coupon_title);
				alert.setMessage(R.string.use_coupon_message);
				// The positive button is labelled cancel and only dismisses, while the negative
				// button carries the confirm action.
				alert.setPositiveButton(R.string.use_coupon_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}});
				alert.setNegativeButton(R.string.use_coupon_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// The coupon is recorded first, and the result is set before finish so that
					// the caller receives it in onActivityResult.
					useThisCoupon();
					Intent intent = new Intent();
					intent.putExtra(EXTRA_RESULT, true);
					setResult(RESULT_OK, intent);
					finish();
				}});
				alert.show();
			}
		});

	}

	private void useThisCoupon(){
		CouponSession session = new CouponSession(this);
		session.useCoupon(coupon_id);
	}
}
