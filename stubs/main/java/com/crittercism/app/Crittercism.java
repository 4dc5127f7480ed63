// Stand-in for the Crittercism crash-reporting agent: the served 5.0.6 jar rejects the app id that
// SoloApp passes and would fail every start. It reports nothing.
package com.crittercism.app;

import android.content.Context;

public final class Crittercism {

    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
    }
}
