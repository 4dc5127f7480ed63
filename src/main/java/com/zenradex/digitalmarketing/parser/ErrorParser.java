/*
 * Turns the "error" member of a service reply into an Error model with code, name and data, or
 * returns null when the reply has no such member.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.Error;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser implements IParser<Error> {
    @Override
    public Error parse(JSONObject jsonObject) {
        Error serviceError = null;
        if (jsonObject.has("error")){
            serviceError = new Error();
            try {
                // Going through toString lets the member arrive either as a nested object or as
                // JSON text.
                JSONObject error = new JSONObject(jsonObject.get("error").toString());
                serviceError.setCode(error.getInt("code"));
                serviceError.setName(error.getString("name"));
                serviceError.setData(error.getInt("data"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return serviceError;
    }
}
