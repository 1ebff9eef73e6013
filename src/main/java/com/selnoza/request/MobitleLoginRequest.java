/*
 * Signs a user in. It posts the username and password, with a CSRF token, to the provider's signin
 * path and parses the reply into access credentials. It hands these to the shared auth manager
 * before returning them.
 */
package com.selnoza.request;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.TLRequest;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AuthTokenRecords;

public class MobitleLoginRequest extends TLHttpRequest {
    private TLAuthManager authManager;
    private String id;
    private String password;

    public MobitleLoginRequest(Context context, String id, String password) {
        super(context);

        this.authManager = TLAuthManager.getInstance();
        this.id = id;
        this.password = password;
    }

    @Override
    public Object performRequest() throws Exception {
        // Example: provider host H and app id 7 give H/users/signin/?app_id=7.
        String url = AppInfoFactory.getAppInfo(getContext()).getProviderHost()
                + "/users/signin/"
                + "?app_id=" + MobitleConfiguration.getInstance().appId;

        TLRequest request = getTokenSignedRequest(url);
        request.addPostParameter("username", id);
        request.addPostParameter("password", password);
        // The request is sent directly instead of through sendRequest, so lastResponse is not
        // updated and a plain Gson parser is used whatever useISO8601 returns.
        request.send();

        String responseString = request.getResponseString();

        Gson gson = new Gson();
        AuthTokenRecords authTokenRecords = gson.fromJson(responseString, AuthTokenRecords.class);

        authManager.loginMobitle(authTokenRecords.access_key, authTokenRecords.access_secret);

        return authTokenRecords;
    }

    @Override
    public void cancel() {

    }
}
