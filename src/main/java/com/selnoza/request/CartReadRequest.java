/*
 * Reads a cart by its id from the payment cart URL and parses the reply into CartReadRecord.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.record.CartReadRecord;

public class CartReadRequest extends TLPaymentHttpRequest {
    private String cartId;
    private String url = getRequestUrl("gmo_shops/cart/");

    public CartReadRequest(Context context, String cartId) {
        super(context);
        // The placeholder is filled in performRequest, e.g. cart id "c1" gives "...&cart_id=c1".
        url += "&cart_id=%s";
        this.cartId = cartId;
    }
    
    @Override
    public Object performRequest() throws Exception {
        String requestUrl = String.format(url, cartId);
        return sendSignedRequest(requestUrl, CartReadRecord.class);
    }

    @Override
    public void cancel() {
    }

}
