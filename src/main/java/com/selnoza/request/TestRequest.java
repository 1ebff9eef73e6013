/*
 * Blocks the calling thread for five seconds, then returns a fixed string; cancel does nothing.
 */
package com.selnoza.request;

public class TestRequest implements RequestCommand {
    @Override
    public Object request() throws Exception {
        Thread.sleep(5 * 1000);
        return "success!";
    }

    @Override
    public void cancel() {

    }
}
