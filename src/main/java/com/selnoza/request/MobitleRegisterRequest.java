/*
 * Creates an account by posting the username, password and an optional avatar file, signed with a
 * CSRF token, to the provider's signup path. It returns the parsed access credentials without
 * passing them to the auth manager.
 */
package com.selnoza.request;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.TLRequest;
import com.selnoza.TLUtility;
import com.selnoza.auth.TLAuthManager;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AuthTokenRecords;

import java.io.File;

public class MobitleRegisterRequest extends TLHttpRequest {
    private TLAuthManager authManager;

    private String id;
    private String password;
    private File imageFile;

    public MobitleRegisterRequest(Context context, String id, String password, String filePath) {
        // A null path becomes a null file, which means no avatar is uploaded.
        this(context, id, password, filePath == null ? null : new File(filePath));
    }

    public MobitleRegisterRequest(Context context, String id, String password, File file) {
        super(context);

        this.id = id;
        this.password = password;
        this.imageFile = file;

        this.authManager = TLAuthManager.getInstance();
    }

    @Override
    public Object performRequest() throws Exception {
        String url = AppInfoFactory.getAppInfo(getContext()).getProviderHost()
                + "/users/signup/"
                + "?app_id=" + MobitleConfiguration.getInstance().appId;

        TLRequest request = getTokenSignedRequest(url);
        request.addPostParameter("username", id);
        request.addPostParameter("password", password);
        if(imageFile != null) {
        	// The file bytes are read here, when the request runs, so the file must still exist
        	// when the background work starts, not only at construction.
        	request.addPostFile("avatar", TLUtility.getBytesFromFile(imageFile));
        }
        request.send();

        // As in login, the reply bypasses sendRequest, so lastResponse is not set.
        String responseString = request.getResponseString();

        Gson gson = new Gson();
        AuthTokenRecords authTokenRecords = gson.fromJson(responseString, AuthTokenRecords.class);

        return authTokenRecords;
    }

    @Override
    public void cancel() {

    }
}
