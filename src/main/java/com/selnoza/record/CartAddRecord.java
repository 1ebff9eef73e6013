/*
 * Holds the result code, message and cart identifier of a cart-add response, all as strings.
 */
package com.selnoza.record;

public class CartAddRecord {

	public String resultCode;

	public String resultMsg;

	public String cartId;

}
