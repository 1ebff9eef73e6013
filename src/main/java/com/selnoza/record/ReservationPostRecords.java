/*
 * Carries an error string and an alert string from a reservation post.
 */
package com.selnoza.record;

public class ReservationPostRecords {
	public String error;
	public String alert;
}
