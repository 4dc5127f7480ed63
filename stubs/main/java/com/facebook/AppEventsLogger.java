// Stand-in for the Facebook SDK 3 AppEventsLogger: logs no app events.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
