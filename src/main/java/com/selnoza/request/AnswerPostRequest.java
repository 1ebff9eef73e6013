/*
 * Posts a poll answer. The chosen choice ids are joined into one comma-separated string and sent
 * as POST parameters to the poll component's answer URL, together with the poll item id, the
 * poster's identity and a key. The reply is parsed into AnswerRecords.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.TLCodeException;
import com.selnoza.TLRequest;
import com.selnoza.TLUtility;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.AnswerRecords;

import java.util.ArrayList;

/** Request to post a poll answer. */
public class AnswerPostRequest extends TLHttpRequest {

    private String pollItemId;

    private ArrayList<String> choiceSequence;

    /**
     * Starts as the empty string and the constructor overwrites it only with a non-null key, so
     * the key parameter is always sent with a non-null value.
     */
    private String key = "";

    private String username;

    private String imageUrl;

    private String snsType;

    private String snsId;

    /**
     * 回答投稿.
     * @param context context
     * @param choiceSequence choiceSequence.
     * @param pollItemId pollItemId
     * @param username username
     * @param imageUrl imageUrl
     * @param snsType snsType
     * @param snsId snsId
     * @param key key
     */
    public AnswerPostRequest(Context context, ArrayList<String> choiceSequence,
            String pollItemId, String username, String imageUrl, String snsType, String snsId,
            String key) {
        super(context);
        this.choiceSequence = choiceSequence;
        this.pollItemId = pollItemId;
        this.username = username;
        this.imageUrl = imageUrl;
        this.snsType = snsType;
        this.snsId = snsId;

        if (key != null) {
            this.key = key;
        }
    }

    /**
     * 回答投稿.
     * @param context context
     * @param choiceSequence choiceSequence
     * @param pollItemId pollItemId
     * @param key key
     */
    public AnswerPostRequest(Context context, ArrayList<String> choiceSequence,
            String pollItemId, String key) {
        // Anonymous variant: username and avatar are empty, snsType is "custom" and the device
        // token from TLUtility is sent as snsId.
        this(context, choiceSequence, pollItemId, "", "", "custom", TLUtility.getDeviceToken(context), key);
    }

    @Override
    public Object performRequest() throws Exception {
        // A null or empty choice list fails with POLL_ANSWER_SEQUENCE_NULL before any request is
        // built.
        if (choiceSequence == null || choiceSequence.size() < 1) {
            throw new TLCodeException(TLCodeException.Code.POLL_ANSWER_SEQUENCE_NULL);
        }
        // Seeding with the first element and prefixing each later one with a comma avoids a
        // trailing separator, e.g. ["3","1","7"] becomes "3,1,7".
        StringBuilder sequence = new StringBuilder(choiceSequence.get(0));

        for (int i = 1; i < choiceSequence.size(); i++) {
            sequence.append(",");
            sequence.append(choiceSequence.get(i));
        }

        TLRequest request = getTokenSignedRequest(
                MobitleConfiguration.getInstance().components.poll.answerPostURL);

        request.addPostParameter("pollitem_id", pollItemId);
        request.addPostParameter("choice_sequence", sequence.toString());
        request.addPostParameter("username", username);
        request.addPostParameter("avatarURL", imageUrl);
        request.addPostParameter("snstype", snsType);
        request.addPostParameter("snsid", snsId);

        request.addPostParameter("key", key);

        return sendRequest(request, AnswerRecords.class);
    }

    @Override
    public void cancel() {
    }
}
