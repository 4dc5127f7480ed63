/*
 * Sends a sign-up request with the email, name and password, and handles the server's reply. The
 * reply is parsed into a user, and the raw reply JSON, a login flag, the password and the email
 * are saved locally. Then either the optional listener gets the user, or the app marks itself
 * logged in and replaces the login screen with the module screen. The request body is built once
 * in the constructor. The listener is read only when the reply arrives, so it has to be set before
 * then to take over.
 */
package com.zenradex.digitalmarketing.requests;

import android.app.Activity;
import android.content.Intent;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.activities.LoginPageActivity;
import com.zenradex.digitalmarketing.activities.ModulePageActivity;
import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.UserParser;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class SignUpRequest extends RequestContext {
    private final String email;
    private final String name;
    private final String password;
    private JSONUtils data;
    private RequestListener<User> OnSignUpRequest;

    public SignUpRequest(String email, String name, String password) {
        this.email = email;
        this.name = name;
        this.password = password;
        // The body is built once from the final fields, so later calls to execute all send the
        // same values.
        this.data = getData();
    }

    private JSONUtils getData() {
        JSONUtils data = new JSONUtils();
        data.put("email", this.email);
        data.put("name", this.name);
        data.put("password", this.password);

        return data;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.SIGN_UP, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                UserParser userParser = new UserParser();
                User user = userParser.parse(jsonResult);
                // The whole reply JSON is stored under "user", not a re-serialised copy of the
                // parsed user.
                SaveUtils.saveString("user", jsonResult.toString());
                SaveUtils.saveBoolean("isLogin", true);
                SaveUtils.saveString("password", password);
                SaveUtils.saveString("email", email);

                // When a listener is set, the caller takes over: AppManager is not updated and no
                // screen change happens here.
                if (OnSignUpRequest != null) {
                    OnSignUpRequest.onCompleted(user);
                } else {
                    AppManager.getInstance().setIsLoggedIn(true);
                    AppManager.getInstance().setCurrentUser(user);
                    Activity activity = LoginPageActivity.getCurrentActivity();
                    Intent intent = new Intent(activity, ModulePageActivity.class);
                    // Finishing the login activity after starting the module page keeps the back
                    // button from returning to the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }

            }
        });
    }

    public void setOnSignUpRequest(RequestListener<User> OnSignUpRequest) {
        this.OnSignUpRequest = OnSignUpRequest;
    }
}
