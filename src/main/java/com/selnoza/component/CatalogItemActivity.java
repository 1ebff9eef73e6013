/*
 * Shows one catalog product from the intent extras that CatalogActivity put in the row bundle:
 * image, title, price and description. A put-in-cart action sends a CartAddRequest for this
 * product id with quantity 1. Success and failure each show a simple alert through the Requestable
 * callbacks.
 */
package com.selnoza.component;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selnoza.MobitleApplication;
import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.app.TLActivity;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.drawable.RoundBorderDrawable;
import com.selnoza.record.CartAddRecord;
import com.selnoza.request.CartAddRequest;
import com.selnoza.request.Requestable;
import com.selnoza.widget.TLScaleImageView;

public class CatalogItemActivity extends TLActivity 
implements Requestable {
	private static final int TAG_CART_ADD = 0;

	private EditText catalogCountView;
	private String id;
	private boolean isAppzone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The appzone resource picks one of two layouts, so both must define the image and text
		// view ids used below.
		isAppzone = getResources().getBoolean(R.bool.appzone);
		if(isAppzone)
		setActionBarContentView(R.layout.catalog_item_layout);
		else
			setActionBarContentView(R.layout.catalog_item_layout_for_tl);
		
		MobitleApplication app = (MobitleApplication) getApplication();
		MobitleConfiguration config = app.getConfiguration();
		MobitleConfiguration.Components.CatalogComponent catalogComponent = config.components.catalog;
		setBackgroundUrl(catalogComponent.backgroundUrl, catalogComponent.backgroundAlpha);
		Bundle bundle = getIntent().getExtras();

		String title = bundle.getString("title");
		setTitle(title);

		id = bundle.getString("id");

		TLScaleImageView view = (TLScaleImageView) findViewById(R.id.catalog_item_image_view);
		// The image view is made visible only when an imageUrl extra exists; otherwise it keeps
		// the visibility the layout gives it.
		if(bundle.getString("imageUrl") != null) {
			view.setUrl(bundle.getString("imageUrl"));
			view.setVisibility(View.VISIBLE);
		}
		
		TextView textView1 = (TextView) findViewById(R.id.catalog_item_text_view1);
		// The title is limited to two lines; the description below gets a round border and
		// clickable web links.
		textView1.setMaxLines(2);
		textView1.setText(title);
		textView1.setTextColor(catalogComponent.contentTextColor);
		
		TextView textView2 = (TextView) findViewById(R.id.catalog_item_text_view2);
		textView2.setText(bundle.getString("price"));
		textView2.setTextColor(catalogComponent.contentTextColor);
		
		TextView textView3 = (TextView) findViewById(R.id.catalog_item_text_view3);
		textView3.setBackgroundDrawable(new RoundBorderDrawable());
		textView3.setText(bundle.getString("description"));
		textView3.setTextColor(catalogComponent.contentTextColor2);
		Linkify.addLinks(textView3, Linkify.WEB_URLS);
	}

	public void onPutInCartClicked(View v) {
		// Always adds exactly one unit; the result arrives in setData under TAG_CART_ADD.
		new CartAddRequest(this, id, 1).runAsyncDialog(this, TAG_CART_ADD);
	}
	@Override
	public void setData(int tag, Object data) {
		switch (tag) {
		case TAG_CART_ADD:
			CartAddRecord record = (CartAddRecord) data;
			// Success is reported from the tag alone; nothing in the returned record is read.
			TLUtility.simpleAlert(this, null, R.string.cart_add_success);
			break;
		}
	}

	@Override
	public void setException(int tag, Exception exception) {
		exception.printStackTrace();
		// Any failure, including a network error, shows the same cart_add_failed alert.
		TLUtility.simpleAlert(this, null, R.string.cart_add_failed);
	}
}
