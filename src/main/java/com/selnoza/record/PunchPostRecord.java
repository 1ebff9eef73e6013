/*
 * Carries a success flag, a point value and an Error object that declares no members.
 */
package com.selnoza.record;

public class PunchPostRecord {
	public Boolean success;
	public Integer point;
	public Error error;

	class Error {
	}
}
