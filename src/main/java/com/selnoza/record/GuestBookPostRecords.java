/*
 * Carries a single success value, kept as a String.
 */
package com.selnoza.record;

public class GuestBookPostRecords {
	public String success;
}
