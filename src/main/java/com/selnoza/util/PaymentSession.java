/*
 * Holds the cart id in a static field and persists it to private storage. getCart reads storage
 * only while the field is still null.
 */
package com.selnoza.util;

import android.content.Context;

import com.selnoza.TLUtility;

public class PaymentSession {
    private static final String CART_ID = "PaymentSession.cart_id";
    
    private static String cartId;
    
    /**
     * save cart id
     */
    public static boolean saveCart(Context context, String cartId) {
        PaymentSession.cartId = cartId;
        return TLUtility.writeToPrivateStorage(context, cartId, CART_ID);
    }
    
    
    /**
     * get cart id
     */
    public static String getCart(Context context) {
        if (cartId == null) {
            cartId = (String)TLUtility.readFromPrivateStorage(context, CART_ID);
        }
        return cartId;
    }

}
