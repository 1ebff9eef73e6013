/*
 * Holds the three values that every result handler shares, each set once through one of two
 * package-private constructors.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the handlers that ResultHandlerFactory picks for a scanned barcode. rawResult is null
 * for the types that are built without it.
 */
public abstract class ResultHandler {
    protected final Activity activity;
    protected final ParsedResult result;
    protected final Result rawResult;

    /**
     * The two-argument form passes null for rawResult; because both constructors are
     * package-private, only classes in this package can extend ResultHandler.
     */
    ResultHandler(Activity activity, ParsedResult result) {
        this(activity, result, null);
    }

    ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        this.activity = activity;
        this.result = result;
        this.rawResult = rawResult;
    }
}
