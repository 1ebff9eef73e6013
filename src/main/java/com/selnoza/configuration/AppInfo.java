/*
 * Abstract source of provider settings such as hosts, feed URLs, API keys and push server details.
 * Subclasses read each value from string resources through the stored Context.
 */
package com.selnoza.configuration;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class AppInfo {
    /**
     * Holding the Context weakly means an AppInfo does not keep an Activity alive. After that
     * Activity is collected, getContext returns null and every resource lookup fails with
     * NullPointerException.
     */
    protected WeakReference<Context> contextRef;

    public AppInfo(Context context) {
        setContext(context);
    }

    public void setContext(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Shorthand for subclasses, using the same weakly held Context as getContext.
     */
    protected String getString(int resId) {
        return getContext().getString(resId);
    }

    public abstract String getProviderHost();

    public abstract String getProviderFeedUrl();

    public abstract String getProviderFeedUrlV1();

    public abstract String getProviderShowcaseUrl();

    public abstract String getProviderIssueUrl();

    public abstract String getProvider();

    public abstract String getTwitterConsumerKey();

    public abstract String getTwitterConsumerSecret();

    public abstract String getFacebookAppId();

    public abstract String getPushServerUrl();

    public abstract int getPushServerPort();

    public abstract String getHealthyServerUrl();

    public abstract String getInfoUrl();

    public abstract String getPoweredByString();

}
