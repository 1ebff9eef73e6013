/*
 * Checks a poll item's password by posting it as the key field with a CSRF token, then parses the
 * reply into PollPasswordRecords.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.TLRequest;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.PollPasswordRecords;

public class PollPasswordRequest extends TLHttpRequest {
    private String pollItemId;
    private String password;

    public PollPasswordRequest(Context context, String pollItemId, String password) {
        super(context);
        this.pollItemId = pollItemId;
        this.password = password;
    }

    @Override
    public Object performRequest() throws Exception {
        MobitleConfiguration configuration = MobitleConfiguration.getInstance();

        // The id is appended with an ampersand, so pollAuthURL is expected to carry a query string
        // already; for example, U?a=1 becomes U?a=1&pollitem_id=9.
        String requestUrl = configuration.components.poll.pollAuthURL + "&pollitem_id=" + pollItemId;
        TLRequest request = getTokenSignedRequest(requestUrl);
        request.addPostParameter("key", password + "");

        return sendRequest(request, PollPasswordRecords.class);
    }

    @Override
    public void cancel() {

    }
}
