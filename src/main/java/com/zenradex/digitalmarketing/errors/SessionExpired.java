/*
 * Handles an expired session by clearing the stored session id and authenticating again. It passes
 * the authentication response on to the listener registered on this handler.
 */
package com.zenradex.digitalmarketing.errors;

import com.zenradex.digitalmarketing.requests.AuthenticateRequest;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class SessionExpired extends ErrorContext {

    @Override
    public void resolveError() {
        // Stores the text null, not a null reference, as the session id.
        SaveUtils.saveString("sessionId", "null");
        new AuthenticateRequest(new OnErrorListener() {
            @Override
            public void onResponse(JSONObject response) {
                // onErrorListener must be set through setOnErrorListener before the response
                // arrives.
                onErrorListener.onResponse(response);
            }
        }).execute();
    }
}
