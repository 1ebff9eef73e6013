/*
 * Status codes the server returns for success and for two poll outcomes.
 */
package com.selnoza.request;

public class TLServerCodes {
    public static int CODE_SUCCESS = 200;
    public static int CODE_MANY_POLL_ANSWER = 300;
    public static int CODE_POLL_CLOSED = 400;
}
