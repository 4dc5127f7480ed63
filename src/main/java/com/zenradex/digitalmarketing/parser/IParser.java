/*
 * Each parser maps one reply object to a typed result, and the nested listeners fire onParseError
 * from their constructors.
 */
package com.zenradex.digitalmarketing.parser;

import org.json.JSONException;
import org.json.JSONObject;

public interface IParser<T> {
    T parse(JSONObject jsonObject);

    class ParseListener implements IParserError{

        /**
         * Because onParseError runs inside the constructor, a subclass override runs before that
         * subclass's own fields are set.
         */
        public ParseListener(JSONObject jsonObject) throws JSONException { onParseError(jsonObject);}

        @Override
        public void onParseError(JSONObject jsonObject) throws JSONException {

        }
    }

    class ErrorParseListener extends ParseListener {
        public ErrorParseListener(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
        }

        /**
         * Runs the inherited hook first, then passes the same object to the given callback.
         */
        public ErrorParseListener(JSONObject jsonObject, IParserError parserError) throws JSONException {
            super(jsonObject);
            parserError.onParseError(jsonObject);
        }
    }
}
