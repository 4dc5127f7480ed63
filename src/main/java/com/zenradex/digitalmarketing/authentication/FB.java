package com.zenradex.digitalmarketing.authentication;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Facebook sign-in and posting for one activity. authenticate calls back with the session's access
 * token (null when the sign-in failed); postImage and postLink call back with a Boolean that tells
 * whether the post went through. The activity forwards its onActivityResult to the active session.
 */
public class FB {

    /**
     * Receives a String token, or null, from authenticate, and a Boolean from the posting methods.
     */
    public interface Callback {
        void call(Object data);
    }

    private final Activity activity;

    public FB(Activity activity) {
        this.activity = activity;
    }

    public void authenticate(final Callback callback) {
        Session session = Session.getActiveSession();
        // An already open session answers at once, without showing a sign-in.
        if (session != null && session.isOpened()) {
            callback.call(session.getAccessToken());
            return;
        }
        Session.openActiveSession(activity, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Intermediate states are ignored; the callback fires only when the session is
                // opened or closed.
                if (!state.isOpened() && !state.isClosed()) {
                    return;
                }
                // A closed session, or any exception, gives null.
                callback.call(state.isOpened() && exception == null ? session.getAccessToken() : null);
            }
        });
    }

    /**
     * Posts with whatever session is active, so authenticate comes first.
     */
    public void postImage(String message, Bitmap image, Callback callback) {
        Request request = Request.newUploadPhotoRequest(Session.getActiveSession(), image, reportTo(callback));
        request.getParameters().putString("message", message);
        request.executeAsync();
    }

    public void postLink(String message, Bundle params, Callback callback) {
        // Posts params to the user's feed.
        Request.newPostRequest(Session.getActiveSession(), "me/feed", params, reportTo(callback)).executeAsync();
    }

    private static Request.Callback reportTo(final Callback callback) {
        return new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                // True when the Graph response carries no error.
                callback.call(response.getError() == null);
            }
        };
    }
}
