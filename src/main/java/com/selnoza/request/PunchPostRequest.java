/*
 * Submits a scanned QR string as the qrstring field of a CSRF-token-signed POST to the punch
 * endpoint and parses the reply into PunchPostRecord; the configuration singleton is captured at
 * construction and read when the request runs.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.TLRequest;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.PunchPostRecord;

public class PunchPostRequest extends TLHttpRequest {
    private MobitleConfiguration configuration;
    private String qrString;

    public PunchPostRequest(Context context, String qrString) {
        super(context);
        this.qrString = qrString;
        this.configuration = MobitleConfiguration.getInstance();
    }

    @Override
    public Object performRequest() throws Exception {
        TLRequest request = getTokenSignedRequest(configuration.components.punch.postURL);
        request.addPostParameter("qrstring", this.qrString);

        return sendRequest(request, PunchPostRecord.class);
    }

    @Override
    public void cancel() {
    }
}
