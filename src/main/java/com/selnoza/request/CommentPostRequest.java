/*
 * Posts a comment on a parent item. It builds a token-signed request to the configured comment
 * post URL and adds the comment text and the poster's identity as POST parameters. It then sends
 * the request and parses the raw reply into a Response with Gson.
 */
package com.selnoza.request;

import android.content.Context;

import com.google.gson.Gson;
import com.selnoza.TLRequest;
import com.selnoza.component.Response;
import com.selnoza.configuration.MobitleConfiguration;

/** Request to post a comment. */
public class CommentPostRequest extends TLHttpRequest {
 
    private String parentType;
    private String parentId;
    private String message;
    private String username;
    private String imageUrl;
    private String snsType;
    private String snsId;

    /**
     * 公開用コメントリクエスト.
     * @param context context
     * @param parentType コメントする親データの種別
     * @param parentId コメントする親データのID
     * @param message コメント本文
     * @param username ユーザ名
     * @param imageUrl ユーザの画像URL
     * @param snsType SNS種別
     * @param snsId snsId
     */
    public CommentPostRequest(Context context, String parentType, String parentId, String message
            , String username, String imageUrl, String snsType, String snsId) {
        super(context);
        
        this.parentType = parentType;
        this.parentId = parentId;
        this.message = message;
        this.username = username;
        this.imageUrl = imageUrl;
        this.snsType = snsType;
        this.snsId = snsId;
    }
    
    @Override
    public Object performRequest() throws Exception {
        TLRequest request = getTokenSignedRequest(
                MobitleConfiguration.getInstance().commentPostURL);
        // The server takes type and id as one value, e.g. type "photo" and id "12" become
        // "photo_12", the same form the comment feed requests put in their paths.
        request.addPostParameter("parent_id", this.parentType + "_" + this.parentId);
        request.addPostParameter("comment", this.message);
        request.addPostParameter("username", this.username);
        request.addPostParameter("avatarURL", this.imageUrl);
        request.addPostParameter("snstype", this.snsType);
        request.addPostParameter("snsid", this.snsId);
        // The request is sent and parsed here directly rather than through sendRequest, so the
        // result is a generic Response rather than a record type.
        request.send();
        return new Gson().fromJson(request.getResponseString(), Response.class);
    }
    
    @Override
    public void cancel() {
    }
}
