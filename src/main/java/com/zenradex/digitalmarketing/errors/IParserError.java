/*
 * Declares a callback for JSON that failed to parse, which may throw JSONException.
 */
package com.zenradex.digitalmarketing.errors;

import org.json.JSONException;
import org.json.JSONObject;

public interface IParserError {
    void onParseError(JSONObject jsonObject) throws JSONException;
}
