/*
 * A JSONObject whose put overloads catch JSONException, print its stack trace and return null
 * instead of throwing. Callers can build JSON without try/catch, but a failed put returns null
 * rather than this instance. The other constructors pass straight to JSONObject; those taking a
 * tokener, a name subset or a string still throw JSONException on bad input.
 */
package com.zenradex.digitalmarketing.utils;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtils extends JSONObject {
    private Context mContext;

    public JSONUtils() {
    }

    public JSONUtils(Context context) {
        mContext = context;
    }

    public JSONUtils(Map copyFrom) {
        super(copyFrom);
    }

    public JSONUtils(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }

    public JSONUtils(JSONObject copyFrom, String[] names) throws JSONException {
        super(copyFrom, names);
    }

    public JSONUtils(String json) throws JSONException {
        super(json);
    }

    /**
     * On success super.put returns this object, so chained puts work; after a failure the null
     * result would break the next call in a chain.
     */
    @Override
    public JSONObject put(String name, boolean value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject put(String name, int value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * JSONObject rejects NaN and infinite doubles, which then take the null-returning path.
     */
    @Override
    public JSONObject put(String name, double value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject put(String name, Object value) {
        JSONObject jsonObject = null;
        try {
            jsonObject = super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
