/*
 * Fetches the current issue and then refreshes the application, both synchronously within this
 * command's own background work.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.MobitleApplication;

public class IssueApplicationRefreshRequest extends TLHttpRequest {
    private MobitleApplication application;
    private String appId;
    private String requestSecret;

    public IssueApplicationRefreshRequest(Context context, String appId, String requestSecret, MobitleApplication application) {
        super(context);
        this.application = application;
        this.appId = appId;
        this.requestSecret = requestSecret;
    }

    @Override
    public Object performRequest() throws Exception {
        IssueRequest request = new IssueRequest(getContext());
        // Calling request() rather than performRequest() turns a null issue into a REQUEST_NULL
        // exception, and that exception also skips the refresh below.
        Object record = request.request();
        application.refresh(appId, requestSecret);

        return record;
    }

    @Override
    public void cancel() { }
}
