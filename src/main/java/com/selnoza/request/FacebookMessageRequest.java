/*
 * Sends a message through the TLAuthManager singleton's Facebook support and reports true once
 * that call returns without throwing.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.auth.TLAuthManager;

public class FacebookMessageRequest extends TLHttpRequest {

    private String message;
    
    public FacebookMessageRequest(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public Object performRequest() {
        TLAuthManager.getInstance().sendFacebookMessage(this.message);
        // The result carries no data from the send itself.
        return true;
    }

    @Override
    public void cancel() {
    }

}
