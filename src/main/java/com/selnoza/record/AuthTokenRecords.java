/*
 * Carries a success flag and an access key and secret pair as plain public fields.
 */
package com.selnoza.record;

public class AuthTokenRecords {
	public Boolean success;
	public String access_key;
	public String access_secret;
}
