/*
 * Logs in to Twitter with credentials: the stored id and password go to the TLAuthManager
 * singleton when the request runs, and its result is returned as is.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.auth.TLAuthManager;

public class TwitterLoginRequest extends TLHttpRequest {
    private String id;
    private String password;
    private TLAuthManager authManager;

    public TwitterLoginRequest(
            Context context,
            String id,
            String password
    ) {
        super(context);

        this.id = id;
        this.password = password;

        authManager = TLAuthManager.getInstance();
    }

    @Override
    public Object performRequest() {
        return authManager.loginTwitter(id, password);
    }

    @Override
    public void cancel() {
    }
}
