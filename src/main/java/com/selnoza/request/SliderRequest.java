/*
 * Fetches slider records without signing from the home feed URL. In appzone builds it returns null
 * instead, and the base class request() turns that into a REQUEST_NULL exception.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.R;
import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.SliderRecords;

public class SliderRequest extends TLHttpRequest {
    private String url;
    private boolean isAppzone;

    public SliderRequest(Context context) {
        super(context);

        this.url = MobitleConfiguration.getInstance().components.home.feedUrl;
        this.isAppzone = context.getResources().getBoolean(R.bool.appzone);
    }

    @Override
    public Object performRequest() {
        return isAppzone ? null : sendUnsignedRequest(url, SliderRecords.class);
    }

    @Override
    public void cancel() { }
}
