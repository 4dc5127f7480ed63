// Stand-in for Google sign-in's GoogleAuthUtil (Play services), a sign-in service that is not
// rebuilt: the token it hands out names the account, so the app's stand-in server knows who signed in.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * Scope is ignored, unlike in Play services.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null)
            throw new GoogleAuthException("no account");
        return "google-" + accountName;
    }
}
