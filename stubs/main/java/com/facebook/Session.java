// Stand-in for the Facebook SDK 3 Session (Facebook sign-in, a service that is not rebuilt):
// opening succeeds at once, and an open session's access token names the stand-in test account,
// so the app's stand-in server knows who signed in.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Session {

    /** The account every open session belongs to. */
    public static final String ACCOUNT = "facebook.user@example.com";

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private boolean opened;
    private boolean closed;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens a new active session and reports it to the callback. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        // This stub ignores allowLoginUI and always opens, unlike the SDK, which opens nothing
        // without a cached token when it is false.
        Session session = new Session(activity);
        session.opened = true;
        setActiveSession(session);
        if (callback != null)
            callback.call(session, SessionState.OPENED, null);
        return session;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }

    public String getAccessToken() {
        return opened ? "facebook-" + ACCOUNT : null;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return opened;
    }

    public void closeAndClearTokenInformation() {
        opened = false;
        closed = true;
    }
}
