/*
 * Fetches the choices of one poll with a signed GET into ChoiceRecords.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.ChoiceRecords;

public class PollChoiceRequest extends TLHttpRequest {
    private String pollId;
    private String baseURL;

    public PollChoiceRequest(Context context, String pollId) {
        super(context);
        // Example: a choice feed URL U gives the pattern U/%s/, and poll id 12 then yields U/12/.
        baseURL = MobitleConfiguration.getInstance().components.poll.choiceFeedURL + "/%s/";
        this.pollId = pollId;
    }

    @Override
    public Object performRequest() {
        return sendSignedRequest(String.format(baseURL, pollId), ChoiceRecords.class);
    }

    @Override
    public void cancel() {

    }
}
