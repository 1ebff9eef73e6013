/*
 * Posts a guestbook entry as a CSRF-token-signed POST. The constructor stores the text fields and,
 * when a bitmap is given, compresses it at once. performRequest adds the fields and an optional
 * image part, then parses the reply into GuestBookPostRecords.
 */
package com.selnoza.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.selnoza.TLRequest;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.GuestBookPostRecords;

import java.io.ByteArrayOutputStream;

public class GuestBookPostRequest extends TLHttpRequest {
    private String content;
    private String username;
    private String imageUrl;
    private String snsType;
    private String snsId;
    /**
     * JPEG bytes of the optional picture; this stays null when no bitmap was passed, and
     * performRequest checks that to skip the file part.
     */
    private byte[] bitmap;

    public  GuestBookPostRequest(Context context, String content, String username, String imageUrl, String snsType, String snsId, Bitmap bitmap) {
        super(context);

        this.content = content;
        this.username = username;
        this.imageUrl = imageUrl;
        this.snsType = snsType;
        this.snsId = snsId;

        if(bitmap != null) {
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();   
	        // Compression runs once, on the constructing thread, at quality 80 of 100, so the
	        // background request only uploads bytes that are already prepared.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);   
	        this.bitmap = bos.toByteArray();
        }
    }

    @Override
    public Object performRequest() throws Exception {
        TLRequest request = getTokenSignedRequest(MobitleConfiguration.getInstance().components.guestbook.postUrl);
        request.addPostParameter("content", this.content);
        request.addPostParameter("username", this.username);
        request.addPostParameter("imageURL", this.imageUrl);
        request.addPostParameter("snstype", this.snsType);
        request.addPostParameter("snsid", this.snsId);

        if(bitmap != null) {
        	request.addPostFile("image", this.bitmap);
        }

        return sendRequest(request, GuestBookPostRecords.class);
    }

    @Override
    public void cancel() {
    }
}
