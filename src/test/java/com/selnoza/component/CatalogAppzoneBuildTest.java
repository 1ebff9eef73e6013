/*
 * Appzone catalog: a category list opens a DPCatalogActivity whose products load from the server
 * in pages of five, with a more button and a refresh in the action bar. A product screen adds its
 * product to a cart held on the server, whose id PaymentSession keeps.
 */
package com.selnoza.component;

import static com.selnoza.component.CatalogJobTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnoza.AppTestCase;
import com.selnoza.R;
import com.selnoza.adapter.item.CatalogElementItem;
import com.selnoza.adapter.item.CategoryItem;
import com.selnoza.util.PaymentSession;
import com.selnoza.widget.MoreButton;
import com.selnoza.widget.TLListLayout;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

/** Appzone catalog: categories, paged products with Refresh and more, and putting a product in the cart. */
public class CatalogAppzoneBuildTest extends AppTestCase {
	/** Opens the catalog from home, then the category at that position, and returns its product list once loaded. */
	static DPCatalogActivity products(int category) {
		CatalogContainerActivity categories = fromHome("catalog");
		TLListLayout list = list(categories);
		// The category list is checked without a wait, so it already holds its two rows when
		// fromHome returns.
		assertEquals(2, list.getData().size());
		assertTrue(list.getItem(0) instanceof CategoryItem);
		// The view argument may be null, because only the position selects the category.
		list.getListView().performItemClick(null, category, 0);
		DPCatalogActivity products = open(nextStarted(categories));
		waitFor("products", () -> list(products).getData().size() > 0);
		return products;
	}

	static String price(TLListLayout list, int position) {
		// The price comes back already formatted for display.
		return ((CatalogElementItem) list.getItem(position)).price;
	}

	@Test
	public void categoriesThenPagedProductsWithRefreshAndMore() {
		DPCatalogActivity products = products(0);
		assertEquals("Drinks", products.getTitle().toString());
		TLListLayout list = list(products);
		assertEquals(5, list.getData().size());
		// Appzone prices carry the yen sign and a thousands separator, unlike the plain numbers of
		// the normal build.
		assertEquals("¥300", price(list, 0));
		assertEquals("¥350", price(list, 1));

		ListView lv = list.getListView();
		// The more button is the adapter's last view, after the product rows.
		MoreButton more = (MoreButton) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		more.performClick();
		// The second page holds one product, so 5 plus 1 gives 6.
		waitFor("the next page", () -> list.getData().size() == 6);
		assertEquals("¥1,200", price(list, 5));
		more.performClick();
		// A further tap finds no more products and hides the button, leaving 6 rows.
		waitFor("the last page", () -> more.getVisibility() == View.GONE);
		assertEquals(6, list.getData().size());

		// The lenient parser accepts the unquoted names and the single quotes.
		JsonObject added = new JsonParser().parse("{id: 9, catalog_category: 2, title: 'Iced tea', simple_description: 'Cold',"
				+ " price_type: 'free_word', free_word: 'Summer only'}").getAsJsonObject();
		// Inserting at index 0 of the server's catalog list puts the new product first after a
		// reload.
		StandinServer.list("catalog").add(0, added);
		products.getActionBar_2().getItem(0).getItemView().performClick();
		// Refresh reloads only the first page, so the list is back to five rows with the new
		// product on top.
		waitFor("the reloaded list", () -> list.getData().size() == 5 && ((CatalogElementItem) list.getItem(0)).title.equals("Iced tea"));
		// A free_word price type shows its free word in place of a price.
		assertEquals("Summer only", price(list, 0));
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	@Test
	public void putInCartKeepsAddingToTheStoredCart() {
		// Clearing the saved cart makes the first add start a new cart.
		PaymentSession.saveCart(RuntimeEnvironment.getApplication(), null);
		DPCatalogActivity products = products(0);
		TLListLayout list = list(products);
		for (int i = 0; i < 2; i++) {
			list.getListView().performItemClick(null, i, 0);
			CatalogItemActivity item = open(nextStarted(products));
			// The product screen shows the same formatted price as the list.
			assertEquals(i == 0 ? "¥300" : "¥350",
					((TextView) item.findViewById(R.id.catalog_item_text_view2)).getText().toString());
			item.findViewById(R.id.cart_add_button).performClick();
			waitForAlert(R.string.cart_add_success);
		}
		String cartId = PaymentSession.getCart(products);
		Map<String, Integer> cart = StandinServer.cart(cartId);
		// Both adds went into one server cart, each product once.
		assertEquals("{1=1, 2=1}", cart.toString());
	}

	@Test
	public void putInCartFailureSaysSo() {
		DPCatalogActivity products = products(1);
		list(products).getListView().performItemClick(null, 0, 0);
		CatalogItemActivity item = open(nextStarted(products));
		// The server is stopped after the product screen has opened, so only the cart request
		// fails.
		StandinServer.stop();
		item.findViewById(R.id.cart_add_button).performClick();
		waitForAlert(R.string.cart_add_failed);
	}
}
