/*
 * Asks the server to reset the user's progress, with no payload, and passes the raw JSON reply to
 * the listener. The listener is called without a check, so it must be non-null. No locally saved
 * progress is changed here.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;

import org.json.JSONObject;

public class ResetRequest extends RequestContext {

    private RequestListener<JSONObject> onReset;

    public ResetRequest(RequestListener<JSONObject> onReset) {
        this.onReset = onReset;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.RESET_PROGRESS);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                onReset.onCompleted(jsonResult);
            }
        });
    }

}
