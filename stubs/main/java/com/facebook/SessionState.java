// Stand-in for the Facebook SDK 3 SessionState (Facebook sign-in, a service that is not rebuilt):
// the states that the stand-in Session reports to its StatusCallback.
package com.facebook;

public enum SessionState {
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
