/*
 * Fetches a versioned coupon feed by appending the version and a slash to the coupon component's
 * feed URL.
 */
package com.selnoza.request;

import android.content.Context;

import com.selnoza.configuration.MobitleConfiguration;
import com.selnoza.record.CouponRecords;

public class CouponRequest extends TLHttpRequest {

    private String version;
    
    private MobitleConfiguration.Components.CouponComponent component;

    public CouponRequest(Context context, String version) {
        super(context);
        if (version != null) {
            this.version = version;
        }
        // The coupon component is captured once here; its feedUrl is read when the request runs.
        this.component = MobitleConfiguration.getInstance().components.coupon;
    }
    
    @Override
    public Object performRequest() {
        // Example: version "3" gives "<coupon feed url>3/".
        String url = this.component.feedUrl + this.version + "/";
        return sendSignedRequest(url, CouponRecords.class);
    }
    
    @Override
    public void cancel() {
    }
}
