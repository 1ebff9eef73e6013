/*
 * Chooses the AppInfo implementation from the boolean resource appzone. Each call builds a new
 * instance that holds a weak reference to the given context.
 */
package com.selnoza.configuration;

import android.content.Context;

import com.selnoza.R;

public class AppInfoFactory {
    public static AppInfo getAppInfo(Context context) {
        boolean isAppzone = context.getResources().getBoolean(R.bool.appzone);

        if (isAppzone) {
            return new AppzoneAppInfo(context);
        } else {
            return new MobitleAppInfo(context);
        }
    }
}
