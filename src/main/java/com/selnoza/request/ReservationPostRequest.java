/*
 * Submits a reservation by posting name, time, contact and comment as form fields of a
 * CSRF-token-signed POST to the configured reservation URL, then parses the reply into
 * ReservationPostRecords.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.TLRequest;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.ReservationPostRecords;

public class ReservationPostRequest extends TLHttpRequest {
    private String name;
    private String time;
    private String contact;
    private String comment;

    public ReservationPostRequest(Context context, String name, String time, String contact, String comment) {
        super(context);

        this.name = name;
        this.time = time;
        this.contact = contact;
        this.comment = comment;
    }

    @Override
    public Object performRequest() throws Exception {
        // The singleton is read when the request runs, not at construction, so it reflects the
        // configuration current at send time.
        MobitleConfiguration configuration = MobitleConfiguration.getInstance();

        TLRequest request = getTokenSignedRequest(configuration.components.reservation.postUrl);
        request.addPostParameter("name", this.name);
        request.addPostParameter("time", this.time);
        request.addPostParameter("contact", this.contact);
        request.addPostParameter("comment", this.comment);

        return sendRequest(request, ReservationPostRecords.class);
    }

    @Override
    public void cancel() {
    }
}
