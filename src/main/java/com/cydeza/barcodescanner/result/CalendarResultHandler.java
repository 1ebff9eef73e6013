/*
 * Hands the activity and parsed result to ResultHandler, leaving rawResult null and adding no
 * behaviour of its own.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class CalendarResultHandler extends ResultHandler {
    public CalendarResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
