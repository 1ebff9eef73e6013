/*
 * Generic signed GET that fetches any URL and parses the JSON body into the class given at
 * construction, so callers need no dedicated subclass.
 */
package com.selnoza.request;

import android.content.Context;

public class SimpleHttpRequest extends TLHttpRequest {
    private String url;
    private Class dataFormatClass;

    public SimpleHttpRequest(Context context, String url, Class dataFormatClass) {
        super(context);

        this.url = url;
        this.dataFormatClass = dataFormatClass;
    }

    @Override
    public Object performRequest() {
        return sendSignedRequest(url, dataFormatClass);
    }

    @Override
    public void cancel() {
    }
}
