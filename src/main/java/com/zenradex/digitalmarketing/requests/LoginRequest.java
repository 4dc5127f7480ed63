/*
 * Logs a user in with an email and an already hashed password, saves the session, and then either
 * notifies a listener or finishes the login flow itself. The payload is built once in the
 * constructor from final fields. On reply, the JSON is parsed into a User; the raw user JSON, the
 * login flag, the password and the email are saved; and the avatar is updated before any callback.
 * With no listener, the app state is marked as logged in and a GetProgressRequest is chained, and
 * its completion opens ModulePageActivity.
 */
package com.zenradex.digitalmarketing.requests;

import android.app.Activity;
import android.content.Intent;

import com.zenradex.digitalmarketing.activities.BaseActivity;
import com.zenradex.digitalmarketing.activities.ModulePageActivity;
import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.UserParser;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class LoginRequest extends RequestContext {
    private final String email;
    private final String shaPassword;
    private final boolean isExplicit;
    private RequestListener<User> onUserRequest;
    private JSONUtils data;

    public LoginRequest(String email, String shaPassword, boolean isExplicit) {
        this.email = email;
        this.shaPassword = shaPassword;
        this.isExplicit = isExplicit;
        data = getData();
    }

    public LoginRequest(String email, String shaPassword, boolean isExplicit, RequestListener<User> onUserRequest) {
        this(email, shaPassword, isExplicit);
        setOnUserRequest(onUserRequest);
    }

    public void setOnUserRequest(RequestListener<User> onUserRequest) {
        this.onUserRequest = onUserRequest;
    }

    private JSONUtils getData() {
        JSONUtils data = new JSONUtils();

        data.put("email", this.email);
        data.put("password", this.shaPassword);
        data.put("isExplicit", this.isExplicit);
        return data;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.LOGIN, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                UserParser userParser = new UserParser();
                final User user = userParser.parse(jsonResult);

                // These saves run before the listener branch, so both paths leave the stored
                // credentials and the login flag set.
                SaveUtils.saveString("user", jsonResult.toString());
                SaveUtils.saveBoolean("isLogin", true);
                SaveUtils.saveString("password", shaPassword);
                SaveUtils.saveString("email", email);

                ImageUtils.updateAvatar(user);

                if (onUserRequest != null) {
                    onUserRequest.onCompleted(user);
                } else {
                    // No listener: log in, load progress and open the module page
                    appManager.setIsLoggedIn(true);
                    appManager.setCurrentUser(user);
                    new GetProgressRequest(new RequestListener<Progress>() {
                        @Override
                        public void onCompleted(Progress progress) {
                            appManager.setProgress(progress);

                            // The activity is looked up when progress arrives, not when the login
                            // started, so it is whichever screen is in front at that moment.
                            Activity mContext = BaseActivity.getCurrentActivity();
                            // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                            // ModulePageActivity in the task. Finishing the current activity then
                            // takes it off the back stack.
                            Intent intent = new Intent(mContext, ModulePageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intent);
                            mContext.finish();
                        }
                    }).execute();
                }


            }
        });
    }

}
