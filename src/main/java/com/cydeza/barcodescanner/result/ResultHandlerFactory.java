/*
 * Chooses the handler that presents a decoded barcode. The raw result is parsed once into a typed
 * result, and its type selects one of eleven handler classes, each built from the calling activity
 * and the parsed result.
 */
package com.cydeza.barcodescanner.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

    /**
     * Only static methods are offered, and the private constructor keeps the class from being
     * instantiated.
     */
    private ResultHandlerFactory() {}

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        ParsedResultType type = result.getType();
        if (type.equals(ParsedResultType.ADDRESSBOOK)) {
            return new AddressBookResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.EMAIL_ADDRESS)) {
            return new EmailAddressResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.PRODUCT)) {
            // Product, text and ISBN handlers are the only ones also given the unparsed result
            // alongside the parsed one.
            return new ProductResultHandler(activity, result, rawResult);
        } else if (type.equals(ParsedResultType.URI)) {
            return new URIResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.WIFI)) {
            return new WifiResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.TEXT)) {
            return new TextResultHandler(activity, result, rawResult);
        } else if (type.equals(ParsedResultType.GEO)) {
            return new GeoResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.TEL)) {
            return new TelResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.SMS)) {
            return new SMSResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.CALENDAR)) {
            return new CalendarResultHandler(activity, result);
        } else if (type.equals(ParsedResultType.ISBN)) {
            return new ISBNResultHandler(activity, result, rawResult);
        } else {
            // Types with no branch above are shown by the text handler; every branch builds a new
            // handler, so the method never returns null.
            return new TextResultHandler(activity, result, rawResult);
        }
    }

    private static ParsedResult parseResult(Result rawResult) {
        return ResultParser.parseResult(rawResult);
    }

}
