/*
 * Asks the server to disconnect a named service and passes the raw JSON response to an optional
 * listener.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

import org.json.JSONObject;

public class DisconnectServiceRequest extends RequestContext {

    private RequestListener<JSONObject> onDisconnectListener;

    /**
     * This runs before the constructor body, so the constructor can put the service name into it.
     */
    private JSONUtils data = new JSONUtils();

    public DisconnectServiceRequest(String serviceName) {
        // The name is upper-cased before sending, so mail and Mail produce the same payload; a
        // null name throws NullPointerException.
        data.put("service", serviceName.toUpperCase());
    }

    public DisconnectServiceRequest(String serviceName, RequestListener<JSONObject> onDisconnectListener) {
        this(serviceName);
        setOnDisconnectListener(onDisconnectListener);
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.DISCONNECT_SERVICE, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                // Without a listener, the response is dropped.
                if (onDisconnectListener != null) {
                    onDisconnectListener.onCompleted(jsonResult);
                }
            }
        });
    }

    public void setOnDisconnectListener(RequestListener<JSONObject> onDisconnectListener) {
        this.onDisconnectListener = onDisconnectListener;
    }
}
