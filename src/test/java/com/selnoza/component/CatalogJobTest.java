/*
 * Normal-build catalog: CatalogActivity lists sections and products in one list, a product screen
 * adds to a cart kept through PaymentSession, and the action bar opens ShoppingCartActivity to
 * show that cart. The last test parses DPCatalogRecords directly and checks the price text that
 * each price type produces. The list helper is shared with the appzone catalog test.
 */
package com.selnoza.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.adapter.item.CartItem;
import com.selnoza.adapter.item.CatalogElementItem;
import com.selnoza.adapter.item.CatalogSectionItem;
import com.selnoza.record.DPCatalogRecords;
import com.selnoza.util.PaymentSession;
import com.selnoza.widget.TLListLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Catalog by section and the shopping cart of its action bar, in the normal build. */
public class CatalogJobTest extends AppTestCase {
	static TLListLayout list(Activity activity) {
		// The catalog, product and cart screens all use the same listview id, so one cast serves
		// all of them.
		return (TLListLayout) activity.findViewById(R.id.listview);
	}

	@Test
	public void catalogListsSectionsAndOpensAProduct() {
		CatalogActivity catalog = fromHome("catalog");
		TLListLayout list = list(catalog);
		// Ten rows, because the section headers count as rows alongside the products.
		waitFor("the catalog", () -> list.getData().size() == 10);
		assertTrue(list.getItem(0) instanceof CatalogSectionItem);
		// With sections at 0 and 7, products fill positions 1 to 6 and 8 to 9.
		assertTrue(list.getItem(7) instanceof CatalogSectionItem);
		CatalogElementItem coffee = (CatalogElementItem) list.getItem(1);
		assertEquals("Coffee", coffee.title);
		// The normal build shows the raw price string, without a currency sign.
		assertEquals("300", coffee.price);

		list.getListView().performItemClick(null, 1, 0);
		CatalogItemActivity item = open(nextStarted(catalog));
		assertEquals("Coffee", ((TextView) item.findViewById(R.id.catalog_item_text_view1)).getText().toString());
		assertEquals("300", ((TextView) item.findViewById(R.id.catalog_item_text_view2)).getText().toString());
		TextView description = (TextView) item.findViewById(R.id.catalog_item_text_view3);
		// Links in the description become URL spans, and here the single one points at a media
		// image.
		assertEquals(1, description.getUrls().length);
		assertTrue(description.getUrls()[0].getURL().endsWith("/media/beans.png"));
		ImageView image = (ImageView) item.findViewById(R.id.catalog_item_image_view);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The image view is visible at once, but its drawable arrives only after the image has
		// loaded.
		waitFor("the product image", () -> image.getDrawable() != null);
	}

	@Test
	public void cartOfTheCatalogShowsItsItems() {
		// Clearing the stored cart keeps adds from earlier tests out of the counts.
		PaymentSession.saveCart(RuntimeEnvironment.getApplication(), null);
		CatalogActivity catalog = fromHome("catalog");
		TLListLayout products = list(catalog);
		waitFor("the catalog", () -> products.getData().size() == 10);
		// Coffee is put in the cart twice, the sandwich once, with the product screens' button.
		for (int position : new int[] { 1, 1, 8 }) {
			products.getListView().performItemClick(null, position, 0);
			CatalogItemActivity item = open(nextStarted(catalog));
			item.findViewById(R.id.cart_add_button).performClick();
			// Each success alert is dismissed so that the next tap is not made behind it.
			waitForAlert(R.string.cart_add_success).dismiss();
		}

		// The first action bar item opens the cart.
		catalog.getActionBar_2().getItem(0).getItemView().performClick();
		ShoppingCartActivity cart = open(nextStarted(catalog));
		TLListLayout list = list(cart);
		// Three adds give two rows, because the repeated product is merged into one row.
		waitFor("the cart", () -> list.getData().size() == 2);
		CartItem coffee = (CartItem) list.getItem(0);
		assertEquals("Coffee", coffee.title);
		assertEquals("300", coffee.price);
		// The merged coffee row counts two.
		assertEquals(2, coffee.count);
		assertEquals("Sandwich", ((CartItem) list.getItem(1)).title);

		View row = list.getListView().getAdapter().getView(0, null, list.getListView());
		// The row's count label reads, for example, 2 items.
		assertEquals("2 items", ((TextView) row.findViewById(R.id.count)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.image);
		waitFor("the row image", () -> image.getDrawable() != null);

		// The payment button under the rows shows its gradient, darkened until pressed.
		View pay = list.getListView().getAdapter().getView(2, null, list.getListView());
		// Position 2, after the two product rows, is the payment button, and its background must
		// be a GradientDrawable or the cast fails.
		assertNotNull(((GradientDrawable) pay.getBackground()).getColorFilter());
	}

	@Test
	public void priceFollowsPriceType() {
		Context c = RuntimeEnvironment.getApplication();
		// Gson accepts the unquoted names and the single quotes; the entries differ only in their
		// price fields.
		DPCatalogRecords.Entry[] e = new Gson().fromJson("{entry:[{price_type:'single_price',price:'1200'},"
				+ "{price_type:'multi_price',price:'9',main_price_index:2,price1:'300',price2:'350'},"
				+ "{price_type:'no_price',price:'500',free_word:'x'},{price_type:'free_word',price:'500',free_word:'Ask us'},"
				+ "{free_word:'Ask us'}]}", DPCatalogRecords.class).entry;
		// single_price formats price with the yen sign and grouping, so 1200 becomes ¥1,200.
		assertEquals("¥1,200", e[0].getPriceString(c));
		// multi_price picks priceN, with N taken from main_price_index: index 2 gives price2,
		// which is 350, and the price field of 9 is ignored.
		assertEquals("¥350", e[1].getPriceString(c));
		// no_price shows nothing, even when price and free_word are set.
		assertEquals("", e[2].getPriceString(c));
		assertEquals("Ask us", e[3].getPriceString(c));
		// With no price_type at all, the free word is shown.
		assertEquals("Ask us", e[4].getPriceString(c));
	}
}
