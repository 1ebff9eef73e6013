/*
 * Registers a push registration id with a backend. The endpoint is picked from string resources by
 * whether the configuration reports an appzone app. The app id is added as a query parameter, and
 * the id is sent as the POST parameter token.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.R;
import com.selnoza.TLRequest;
import com.selnoza.configuration.MobitleConfiguration;

public class GCMRegisterRequest extends TLHttpRequest {

    private String url;
    private String regId;

    public GCMRegisterRequest(Context context, String regId) {
        super(context);
        Boolean isAppzone = MobitleConfiguration.getInstance().isAppzone(context);
        if (isAppzone) {
            this.url = context.getString(R.string.misterpark_register_gcm_url);
        } else {
            this.url = context.getString(R.string.mobitle_register_gcm_url);
        }
        this.regId = regId;
    }

    @Override
    public Object performRequest() throws Exception {

        TLRequest request = getSignedRequest(this.url
                + "?app_id=" + MobitleConfiguration.getInstance().getAppId(getContext()));

        request.method = "POST";
        request.addPostParameter("token", this.regId);
        // The result code from sendRequest is returned with the id that was sent, so the caller
        // gets both from one object.
        String code = sendRequest(request);
        return new RequestResponse(code, this.regId);

    }

    @Override
    public void cancel() {

    }

    /**
     * Immutable pair of response code and registration id.
     */
    public static class RequestResponse {
        private String code;
        private String regId;

        public RequestResponse(String code, String regId) {
            this.code = code;
            this.regId = regId;
        }

        public String getCode() {
            return code;
        }

        public String getRegId() {
            return regId;
        }
    }
}
