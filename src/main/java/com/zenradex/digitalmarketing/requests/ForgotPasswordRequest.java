/*
 * Sends a forgot-password request that carries the given email, and passes the raw JSON reply
 * unchanged to the listener when one is set. The payload is built once in the constructor, so
 * every execute call sends the same email. The listener may be given in the constructor or later
 * through the setter, but it must be in place before the reply arrives. A null listener is
 * allowed, and the reply is then dropped.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

import org.json.JSONObject;

public class ForgotPasswordRequest extends RequestContext {

    private JSONUtils data;
    private RequestListener<JSONObject> onForgotPasswordListener;


    public ForgotPasswordRequest(String email) {
        data = new JSONUtils();
        data.put("email", email);
    }

    public ForgotPasswordRequest(String email, RequestListener<JSONObject> onForgotPasswordListener) {
        this(email);
        setOnForgotPasswordListener(onForgotPasswordListener);
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.FORGOT_PASSWORD, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                if (onForgotPasswordListener != null) {
                    onForgotPasswordListener.onCompleted(jsonResult);
                }
            }
        });
    }

    public void setOnForgotPasswordListener(RequestListener<JSONObject> onForgotPasswordListener) {
        this.onForgotPasswordListener = onForgotPasswordListener;
    }

}
