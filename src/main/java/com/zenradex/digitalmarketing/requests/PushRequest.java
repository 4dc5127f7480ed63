/*
 * Sends the given JSON object as a push-notification request and ignores the reply. The listener
 * is empty, so completion is never reported to a caller.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;

import org.json.JSONObject;

public class PushRequest extends RequestContext {

    private JSONObject data;

    public PushRequest(JSONObject data) {
        this.data = data;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.PUSH_NOTIFICATION, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {

            }
        });
    }

}
