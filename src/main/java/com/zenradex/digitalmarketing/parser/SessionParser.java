/*
 * Reads the session id from the "sessionID" member of a reply, returning null when it is missing
 * or cannot be read as a string.
 */
package com.zenradex.digitalmarketing.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionParser implements IParser<String> {
    @Override
    public String parse(JSONObject jsonObject) {
        String string = null;
        try {
            string = jsonObject.getString("sessionID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }
}
