/*
 * Posts one message through the TLAuthManager singleton and returns true once sendTwitterMessage
 * comes back without throwing; nothing from that call is passed back.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.auth.TLAuthManager;

public class TwitterMessageRequest extends TLHttpRequest {
    private String message;

    public TwitterMessageRequest(
            Context context,
            String message
    ) {
        super(context);

        this.message = message;
    }

    @Override
    public Object performRequest() {
        TLAuthManager.getInstance().sendTwitterMessage(message);

        return true;
    }

    @Override
    public void cancel() {}
}
