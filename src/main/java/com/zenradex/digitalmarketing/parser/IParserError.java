/*
 * Callback given a reply object, which may throw JSONException out of it.
 */
package com.zenradex.digitalmarketing.parser;

import org.json.JSONException;
import org.json.JSONObject;

public interface IParserError {
    void onParseError(JSONObject jsonObject) throws JSONException;
}
