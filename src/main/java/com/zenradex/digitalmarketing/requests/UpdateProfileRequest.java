/*
 * Sends a profile update with name, email and password. The raw reply JSON goes to an optional
 * listener, and nothing is stored locally here.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

import org.json.JSONObject;

public class UpdateProfileRequest extends RequestContext {
    private JSONUtils data;

    private RequestListener<JSONObject> onUpdateProfileListener;

    public UpdateProfileRequest(String name, String email, String password) {
        data = new JSONUtils();
        data.put("name", name);
        data.put("email", email);
        // The password goes under the key "newPassword", not "password" as in sign-up.
        data.put("newPassword", password);
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.UPDATE_PROFILE, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                // With no listener set, the reply is received and discarded.
                if (onUpdateProfileListener != null) {
                    onUpdateProfileListener.onCompleted(jsonResult);
                }
            }
        });
    }

    public void setOnUpdateProfileListener(RequestListener<JSONObject> onUpdateProfileListener) {
        this.onUpdateProfileListener = onUpdateProfileListener;
    }
}
