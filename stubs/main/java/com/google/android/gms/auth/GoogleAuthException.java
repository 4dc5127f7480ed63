// Stand-in for Google sign-in (Play services): the exception GoogleAuthUtil throws.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
