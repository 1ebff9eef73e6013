/*
 * Wraps an OAuth Twitter login as a request. Each instance holds an access token and, when run,
 * hands it to the shared TLAuthManager and returns that result unchanged. The token is either
 * passed in ready-made or obtained by exchanging a request token and verifier.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.auth.TLAuthManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterAccessTokenLoginRequest extends TLHttpRequest {
    private AccessToken token;
    private TLAuthManager authManager = TLAuthManager.getInstance();

    public TwitterAccessTokenLoginRequest(
            Context context,
            AccessToken token
    ) {
        super(context);
        this.token = token;
    }

    public TwitterAccessTokenLoginRequest(
            Context context,
            Twitter twitter,
            RequestToken requestToken,
            String oauth_verifier
    ) throws TwitterException {
        // getOAuthAccessToken runs during construction, so a failed exchange throws
        // TwitterException to the caller and no request object is created.
        this(context, twitter.getOAuthAccessToken(requestToken, oauth_verifier));
    }

    @Override
    public Object performRequest() {
        return authManager.loginTwitter(token);
    }

    @Override
    public void cancel() {
    }
}
