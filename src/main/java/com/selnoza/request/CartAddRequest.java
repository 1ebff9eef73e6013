/*
 * Adds a quantity of an item to a payment cart and sends the cart id when one is known. The cart
 * id in the server's reply is stored in PaymentSession, so later additions go to the same cart.
 */
package com.selnoza.request;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.TLRequest;
import com.selnoza.record.CartAddRecord;
import com.selnoza.util.PaymentSession;

/**
 * カート追加Request.
 */
public class CartAddRequest extends TLPaymentHttpRequest {

    private String itemId;
    private String count;
    private String cartId;
    /**
     * Field initializers run after the superclass constructor, so getRequestUrl already sees the
     * context passed to super.
     */
    private String url = getRequestUrl("gmo_shops/cart/add/");

    /**
     * カート追加リクエスト.
     * @param context context
     * @param itemId 商品ID
     * @param count カウント.
     */
    public CartAddRequest(Context context, String itemId, int count) {
        this(context, itemId, count, PaymentSession.getCart(context));
    }

    /**
     * カート追加リクエスト.
     * @param context context
     * @param itemId itemId
     * @param count count
     * @param cartId cartId
     */
    public CartAddRequest(Context context, String itemId, int count, String cartId) {
        super(context);
        // String concatenation turns the count into text, e.g. 2 becomes "2".
        this.count = count + "";
        this.itemId = itemId;
        this.cartId = cartId;
    }
    
    /**
     * リクエスト処理.
     * @return CartAddRecord
     * @throws Exception Exception
     */
    @Override
    public Object performRequest() throws Exception {
        TLRequest request = getTokenSignedRequest(url);
        request.addPostParameter("item_id", itemId);
        request.addPostParameter("count", count);
        // A null cart id leaves cart_id out of the request; the id returned in the reply is saved
        // below in either case.
        if (cartId != null) {
            request.addPostParameter("cart_id", cartId);
        }
        request.send();
        CartAddRecord record = new Gson().fromJson(request.getResponseString(), CartAddRecord.class);
        PaymentSession.saveCart(getContext(), record.cartId);
        return record;
    }

    @Override
    public void cancel() {
    }
}
