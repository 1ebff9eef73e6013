/*
 * Only forwards the activity and parsed result to ResultHandler's two-argument constructor, so
 * rawResult is null.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class EmailAddressResultHandler extends ResultHandler {
    public EmailAddressResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }
}
