/*
 * Carries a boolean result and a numeric status code for a poll password check.
 */
package com.selnoza.record;

public class PollPasswordRecords {
	public Boolean result;
	public Integer status_code;
}
