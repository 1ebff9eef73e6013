/*
 * Loads the app configuration records. In a test build, while no records exist yet, it parses a
 * bundled JSON asset; otherwise it fetches the app's android_config feed, signed with an optional
 * request secret.
 */
package com.selnoza.request;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.R;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.configuration.MobitleConfigurationRecords;
import com.selnoza.util.AssetReader;

public class ConfigurationRequest extends TLHttpRequest {
    private String appId;
    private String requestSecret;

    public ConfigurationRequest(Context context, String appId) {
        this(context, appId, null);
    }

    public ConfigurationRequest(Context context, String appId, String requestSecret) {
        super(context);
        this.appId = appId;
        this.requestSecret = requestSecret;
    }

    @Override
    public Object performRequest() {
        Object result;
        boolean isTest = getContext().getResources().getBoolean(R.bool.app_in_app_test);
        // The asset is used only while no records are loaded; once records exist, even a test
        // build goes to the network.
        if (MobitleConfiguration.getInstance().records == null && isTest) {
            // The raw asset text is kept in the inherited lastResponse field before it is parsed.
            lastResponse = AssetReader.getStringFromAsset(getContext(), "test_json.js");
            result = new Gson().fromJson(lastResponse, MobitleConfigurationRecords.class);
        } else {
            String url = AppInfoFactory.getAppInfo(getContext()).getProviderFeedUrl()
                    + appId + "/android_config/";
            // The two-argument constructor passes a null secret to this overload.
            result = sendSignedRequest(url, requestSecret, MobitleConfigurationRecords.class);
        }
        return result;
    }

    @Override
    public void cancel() {
    }
}
