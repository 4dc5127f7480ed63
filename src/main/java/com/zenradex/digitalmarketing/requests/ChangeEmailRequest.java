/*
 * Asks the server to change the account email. The payload of current email, new email and stored
 * password value is built once, at construction. On the response, the saved user, email and
 * password are updated and the app is marked as logged in. The parsed user is then handed to the
 * listener.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.UserParser;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class ChangeEmailRequest extends RequestContext {

    private final String email;
    private final String shaPassword;
    private RequestListener<User> onChangeEmailListener;
    private JSONUtils data;


    public ChangeEmailRequest(String email, String newEmail) {
        this.email = email;
        // The stored password is read once here, not when execute runs, and this same value is
        // saved back after the response.
        this.shaPassword = SaveUtils.getString("password");

        data = new JSONUtils();
        data.put("email", email);
        data.put("newEmail", newEmail);
        data.put("password", shaPassword);
    }

    public ChangeEmailRequest(String email, String newEmail, RequestListener<User> onChangeEmailListener) {
        this(email, newEmail);
        this.onChangeEmailListener = onChangeEmailListener;
    }

    /**
     * Lets the listener be set after construction, because it is read only when the response
     * arrives.
     */
    public void setOnChangeEmailListener(RequestListener<User> onChangeEmailListener) {
        this.onChangeEmailListener = onChangeEmailListener;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.CHANGE_EMAIL, data);

        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {

                UserParser userParser = new UserParser();
                User user = userParser.parse(jsonResult);
                // On success the response replaces the stored user, and the new email is saved for
                // the next automatic sign-in.
                SaveUtils.saveString("user", jsonResult.toString());
                // The new email is read back from the payload, so it is always the value given to
                // the constructor.
                SaveUtils.saveString("email", data.optString("newEmail"));
                SaveUtils.saveString("password", shaPassword);
                appManager.setIsLoggedIn(true);


                if (onChangeEmailListener != null) {
                    onChangeEmailListener.onCompleted(user);
                }
            }
        });
    }

}
