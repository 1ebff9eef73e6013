/*
 * Builds the issue URL from stored session state and build resources, then fetches it without
 * signing and parses IssueRecords.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.R;
import com.selnoza.configuration.AppInfoFactory;
import com.selnoza.record.IssueRecords;
import com.selnoza.util.GlobalSession;

public class IssueRequest extends TLHttpRequest {
    public IssueRequest(Context context) {
        super(context);
    }

    @Override
    public Object performRequest() {
        Context context = getContext();

        // "0" is passed as the default for when the session holds no issue number.
        String issueNumber = GlobalSession.getIssueNumber(context, "0");

        // Showcase builds always request with app id "1"
        String appId = context.getResources().getBoolean(R.bool.showcase) ? "1" : context.getString(R.string.app_id);
        String appVersion = context.getString(R.string.app_version);
        String appIssueUrl = AppInfoFactory.getAppInfo(context).getProviderIssueUrl();

        // For example, issue 5, app id 1 and version 2.0 give the provider issue URL followed by
        // "5/?app_id=1&version=2.0".
        String requestUrl = appIssueUrl + issueNumber + "/?app_id=" + appId + "&version=" + appVersion;
        

        return sendUnsignedRequest(requestUrl, IssueRecords.class);
    }

    @Override
    public void cancel() { }
}
