/*
 * Logs in with an access token from an external service, plus a secret for services that need one.
 * The reply is parsed into a user, the reply JSON, a login flag and the user's email are saved,
 * and the avatar is updated. After that, either the optional listener gets the user, or the app
 * marks itself logged in. In the second case it fetches the user's progress before switching from
 * the login screen to the module screen. The listener is read only when the reply arrives, so it
 * must be set before then.
 */
package com.zenradex.digitalmarketing.requests;

import android.app.Activity;
import android.content.Intent;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.activities.LoginPageActivity;
import com.zenradex.digitalmarketing.activities.ModulePageActivity;
import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.enums.Service;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.UserParser;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class SocialAuthenticationWithAccessTokenRequest extends RequestContext {
    private JSONUtils data;

    private RequestListener<User> OnAccessTokenListener;

    public SocialAuthenticationWithAccessTokenRequest(Service service, String accessToken) {
        data = new JSONUtils();
        // The service is sent as the text of its toString() value.
        data.put("service", service.toString());
        data.put("accessToken", accessToken);
    }

    public SocialAuthenticationWithAccessTokenRequest(Service service, String accessToken, String accessTokenSecret) {
        // Chaining to the two-argument constructor first creates the body with service and
        // accessToken, so the secret is added to that same object.
        this(service, accessToken);
        data.put("accessTokenSecret", accessTokenSecret);
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.AUTHENTICATION_ACCESS_TOKEN, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                UserParser userParser = new UserParser();
                User user = userParser.parse(jsonResult);

                // Unlike sign-up, no password is saved, and the email comes from the parsed reply
                // rather than from user input.
                SaveUtils.saveString("user", jsonResult.toString());
                SaveUtils.saveBoolean("isLogin", true);
                SaveUtils.saveString("email", user.getEmail());
                ImageUtils.updateAvatar(user);

                if (OnAccessTokenListener != null) {
                    OnAccessTokenListener.onCompleted(user);
                } else {
                    AppManager.getInstance().setIsLoggedIn(true);
                    AppManager.getInstance().setCurrentUser(user);
                    // Navigation waits for the progress reply, so AppManager already holds the
                    // progress when the module page starts.
                    new GetProgressRequest(new RequestListener<Progress>() {
                        @Override
                        public void onCompleted(Progress result) {
                            AppManager.getInstance().setProgress(result);
                            Activity activity = LoginPageActivity.getCurrentActivity();
                            Intent intent = new Intent(activity, ModulePageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            // Finishing the login activity keeps the back button from returning to
                            // it.
                            activity.finish();
                        }
                    }).execute();
                }
            }
        });
    }

    public void setOnAccessTokenListener(RequestListener<User> OnAccessTokenRequest) {
        this.OnAccessTokenListener = OnAccessTokenRequest;
    }
}
