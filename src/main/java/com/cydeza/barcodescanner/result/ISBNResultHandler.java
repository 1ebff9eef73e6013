/*
 * Forwards the activity, the parsed result and the raw decode Result to ResultHandler, so
 * rawResult holds the Result passed in.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ISBNResultHandler extends ResultHandler {
    public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }
}
