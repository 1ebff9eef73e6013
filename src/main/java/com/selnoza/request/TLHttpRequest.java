/*
 * Base for HTTP commands: subclasses implement performRequest, and request() wraps it to reject
 * null results. Helpers build a TLRequest for a URL and can replace its signedUrl with a signed
 * form. They send it, remember the last response string, and parse JSON with Gson into a requested
 * class. Token-signed requests first fetch a CSRF token and reuse that request for the real POST.
 */
package com.selnoza.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnoza.TLCodeException;
import com.selnoza.TLRequest;
import com.selnoza.TLUtility;

public abstract class TLHttpRequest extends RunnableRequestCommand {
    public static final String TAG = "REQUEST_LOG";
    /**
     * Body of the latest string response sent through sendRequest; byte downloads and requests
     * that subclasses send directly do not update it.
     */
    protected String lastResponse;

    public TLHttpRequest(Context context) {
        super(context);
    }

    protected abstract Object performRequest() throws Exception;

    @Override
    public Object request() throws Exception {
        Object response = performRequest();
        // Any null result, whether from an empty parse or from a subclass returning null on
        // purpose, becomes a REQUEST_NULL exception, so callers of request() never receive null.
        if(response == null) {
            throw new TLCodeException(TLCodeException.Code.REQUEST_NULL);
        }
        return response;
    }

    public String getResponseString() {
        return lastResponse;
    }

    protected String getSignedUrl(String url) {
        return TLUtility.getSafeUrl(getContext(), url);
    }

    protected String getSignedUrl(String url, String signKey) {
        return TLUtility.getSafeUrl(url, signKey);
    }

    protected TLRequest getSignedRequest(String url) {
        TLRequest request = getRequest(url);
        // Only signedUrl changes; url keeps the unsigned address.
        request.signedUrl = getSignedUrl(url);
        return request;
    }

    protected TLRequest getSignedRequest(String url, String signKey) {
        TLRequest request = getRequest(url);
        // Same as above, but signed with an explicit key instead of the context-based variant.
        request.signedUrl = getSignedUrl(url, signKey);
        return request;
    }

    protected TLRequest getRequest(String url) {
        return new TLRequest(getContext(), url);
    }

    protected <T> T sendUnsignedRequest(String url, Class<T> dataFormatClass) {
        return sendRequest(getRequest(url), dataFormatClass);
    }

    protected String sendUnsignedRequest(String url) {
        return sendRequest(getRequest(url));
    }

    protected byte[] sendUnsignedRequestBytes(String url) {
        return sendRequestBytes(getRequest(url));
    }

    protected <T> T sendSignedRequest(String url, Class<T> dataFormatClass) {
        return sendRequest(getSignedRequest(url), dataFormatClass);
    }

    protected <T> T sendSignedRequest(String url, String signKey, Class<T> dataFormatClass) {
        return sendRequest(getSignedRequest(url, signKey), dataFormatClass);
    }

    protected <T> T sendRequest(TLRequest request, Class<T> dataFormatClass) {
        // Subclasses override useISO8601 to parse dates in the form yyyy-MM-dd HH:mm:ssZ, where
        // the zone is a numeric offset such as +0900.
        if(useISO8601()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ssZ");

            Gson gson = gsonBuilder.create();
            return gson.fromJson(sendRequest(request), dataFormatClass);
        } else {
            Gson gson = new Gson();
            return gson.fromJson(sendRequest(request), dataFormatClass);
        }
    }

    protected String sendRequest(final TLRequest request) {
        request.send();
        lastResponse = request.getResponseString();
        return lastResponse;
    }

    /**
     * Returns raw bytes for bodies that are not text, such as images; lastResponse keeps its
     * previous value.
     */
    protected byte[] sendRequestBytes(final TLRequest request) {
        request.send();
        return request.getResponseBytes();
    }

    public boolean useISO8601() {
        return false;
    }

    /**
     * Fetches a CSRF token synchronously first, then reuses the TLRequest that fetched it. The
     * signed URL replaces the token URL in both url and signedUrl, and the method becomes POST.
     */
    protected TLRequest getTokenSignedRequest(String url) throws Exception {
        GetTokenRequest tokenRequest = new GetTokenRequest(getContext());
        GetTokenRequest.Token token = (GetTokenRequest.Token)tokenRequest.request();

        // The request that fetched the token is reused, keeping whatever state it gathered for the
        // follow-up POST; callers add their fields and must send it themselves.
        TLRequest request = tokenRequest.getLastRequest();
        request.url = request.signedUrl = getSignedUrl(url);
        request.method = "POST";
        request.addPostParameter("csrfmiddlewaretoken", token.token);

        return request;
    }
}
