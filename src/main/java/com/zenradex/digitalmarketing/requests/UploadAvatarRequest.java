/*
 * Uploads raw image bytes as the avatar instead of a JSON body, and forwards the raw reply JSON to
 * the listener given at construction.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;

import org.json.JSONObject;

public class UploadAvatarRequest extends RequestContext {
    private byte[] imageBytes;
    private RequestListener<JSONObject> onUpload;

    public UploadAvatarRequest(byte[] imageBytes, RequestListener<JSONObject> onUpload) {
        this.imageBytes = imageBytes;
        this.onUpload = onUpload;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.UPLOAD_AVATAR, imageBytes);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                // Called without a null check, so the constructor must receive a listener.
                onUpload.onCompleted(jsonResult);
            }
        });
    }
}
