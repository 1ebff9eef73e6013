package com.selnoza.component;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.selnoza.R;
import com.selnoza.TLUtility;
import com.selnoza.adapter.item.CartItem;
import com.selnoza.app.TLActivity;
import com.selnoza.record.CartReadRecord;
import com.selnoza.request.CartReadRequest;
import com.selnoza.request.Requestable;
import com.selnoza.util.PaymentSession;
import com.selnoza.widget.GradientButton;
import com.selnoza.widget.TLListLayout;

public class ShoppingCartActivity extends TLActivity implements View.OnClickListener,
		Requestable, CartItem.OnRemoveClickListener, CartItem.OnModifyClickListener {

	/***********************************************************************
	 * Constants
	 ***********************************************************************/
	private static final int TAG_CART_READ = 0;

	/***********************************************************************
	 * Layouts
	 ***********************************************************************/
	private TLListLayout listLayout;
	private GradientButton paymentButton;

	/***********************************************************************
	 * Properties
	 ***********************************************************************/
	private CartReadRecord record;

	/***********************************************************************
	 * CartId
	 ***********************************************************************/
	private String cartId;

	/**
	 * Shows the items of the current payment-session cart. onCreate adds a payment button as the
	 * list footer. Only when PaymentSession returns a cart id does it read that cart
	 * asynchronously. setData then adds one CartItem per entry and registers this activity as that
	 * item's remove and modify listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarContentView(R.layout.shopping_cart_layout);

		setTitle(R.string.shopping_cart);

		listLayout = (TLListLayout) findViewById(R.id.listview);

		paymentButton = new GradientButton(this);
		// The button is a list footer, so it stays below however many cart rows setData adds
		// later.
		listLayout.getListView().addFooterView(paymentButton);
		paymentButton.setText(R.string.do_payment);
		paymentButton.setOnClickListener(this);

		cartId = PaymentSession.getCart(this);
		// With no cart id no request is made, and the list shows only the payment button.
		if (cartId != null) {
			new CartReadRequest(this, cartId).runAsyncDialog(this, TAG_CART_READ);
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("=====", "payment!!");
	}
	
	@Override
	public void setData(int what, Object data) {
		if (what == TAG_CART_READ) {
			// The record is kept in a field, so the cart data stays available after the list has
			// been filled.
			record = (CartReadRecord) data;
			
			for (CartReadRecord.Entry entry : record.entries) {
				// Each row takes the catalog id, title, description, price, square image URL and
				// the entry's count.
				CartItem item = new CartItem(this, entry.catalog.id, entry.catalog.title,
						entry.catalog.description, entry.catalog.price, entry.catalog.squareURL, entry.count);
				item.setOnRemoveClickListener(this);
				item.setOnModifyClickListener(this);
				listLayout.addItem(item);
			}
			listLayout.notifyDataSetChanged();
		}
	}

	@Override
	public void setException(int what, Exception e) {
		// Any failure to read the cart shows request_failed, titled with the shopping_cart string.
		TLUtility.simpleAlert(this, R.string.shopping_cart, R.string.request_failed);
	}

	@Override
	public void onRemoveClick(CartItem tlItem, View view) {
	}

	@Override
	public void onModifyClick(CartItem tlItem, View view) {
	}

}
