/*
 * Forwards the activity and parsed result only, so the inherited rawResult stays null.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class SMSResultHandler extends ResultHandler {
    public SMSResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
