/*
 * Forwards the activity and parsed result to ResultHandler and keeps no raw result, so rawResult
 * is null.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class URIResultHandler extends ResultHandler {
    public URIResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
