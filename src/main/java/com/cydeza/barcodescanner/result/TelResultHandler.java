/*
 * Only passes the activity and parsed result up to ResultHandler; rawResult is left null.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class TelResultHandler extends ResultHandler {
    public TelResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
