/*
 * Holds a request's success flag and an error object without fields.
 */
package com.selnoza.component;

public class Response {
	public Error error;
	public boolean success;
	
	public class Error {
	}
}
