/*
 * Runs an arbitrary Runnable as a command and acts as its own receiver with tag 0, so a block of
 * work can be shown behind a progress dialog with one call.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.R;

public class SimpleRequest extends RunnableRequestCommand implements Requestable {
    private Runnable runnable;

    public SimpleRequest(Context context, Runnable runnable) {
        super(context);
        this.runnable = runnable;
    }

    @Override
    public Object request() {
        runnable.run();

        // Returning null is allowed here because this class does not pass through TLHttpRequest's
        // null check.
        return null;
    }

    @Override
    public void cancel() {

    }

    public void runDialog() {
        runDialog(R.string.sending);
    }

    public void runDialog(String message) {
        runAsyncDialog(this, 0, null, message);
    }

    public void runDialog(int messageRes) {
        runAsyncDialog(this, 0, messageRes);
    }

    @Override
    public void setData(int tag, Object data) {

    }

    @Override
    public void setException(int tag, Exception e) {
        e.printStackTrace();
    }

}
