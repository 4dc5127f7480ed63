/*
 * Sends a logout request with no payload and passes the raw JSON reply to the listener given at
 * construction. The listener is called without a check, so it must be non-null. No locally saved
 * session data is changed here.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;

import org.json.JSONObject;

public class LogoutRequest extends RequestContext {

    private RequestListener<JSONObject> onLogout;

    public LogoutRequest(RequestListener<JSONObject> onLogout) {

        this.onLogout = onLogout;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.LOGOUT);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                onLogout.onCompleted(jsonResult);
            }
        });
    }
}
