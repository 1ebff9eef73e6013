/*
 * Stores the activity and parsed result through ResultHandler; no raw decode result is kept, so
 * rawResult is null.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class GeoResultHandler extends ResultHandler {
    public GeoResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
