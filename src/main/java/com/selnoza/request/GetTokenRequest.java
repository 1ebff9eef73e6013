/*
 * Fetches a token for the configured app by sending a signed request to the token URL, with the
 * app id as a query parameter. The JSON reply is parsed into Token.
 */
package com.selnoza.request;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.TLRequest;
import com.selnoza.configuration.MobitleConfiguration;

public class GetTokenRequest extends TLHttpRequest {

    private String requestFormat = "%s?app_id=%s";

    public TLRequest lastRequest;

    public GetTokenRequest(Context context) {
        super(context);
    }

    @Override
    public Object performRequest() {
        // Reads the configuration's appId field directly instead of calling getAppId(context).
        String url = String.format(this.requestFormat,
                MobitleConfiguration.getInstance().getTokenURL,
                MobitleConfiguration.getInstance().appId);

        // Kept in a public field so callers can inspect the request after performRequest returns.
        this.lastRequest = getSignedRequest(url);
        this.lastRequest.send(false);

        return new Gson().fromJson(this.lastRequest.getResponseString(), Token.class);
    }

    public TLRequest getLastRequest() {
        return this.lastRequest;
    }

    @Override
    public void cancel() {
    }

    public class Token {
        public String token;
    }
}
