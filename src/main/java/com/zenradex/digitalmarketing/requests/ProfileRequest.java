/*
 * Fetches the current user's profile page, parses the reply with a new ProfileParser and delivers
 * the resulting ProfilePage to the listener. No payload is sent. The listener is called without a
 * null check, so it must be provided.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.ProfilePage;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.ProfileParser;

import org.json.JSONObject;

public class ProfileRequest extends RequestContext {

    private RequestListener<ProfilePage> onProfileRequest;

    public ProfileRequest(RequestListener<ProfilePage> onProfileRequest) {
        this.onProfileRequest = onProfileRequest;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.PROFILE);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                ProfileParser profileParser = new ProfileParser();
                ProfilePage profilePage = profileParser.parse(jsonResult);
                onProfileRequest.onCompleted(profilePage);
            }
        });
    }

}
