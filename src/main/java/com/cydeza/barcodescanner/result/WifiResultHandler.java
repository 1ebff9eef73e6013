/*
 * Takes the activity and parsed result only and hands both to ResultHandler, so rawResult ends up
 * null.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class WifiResultHandler extends ResultHandler {
    public WifiResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
