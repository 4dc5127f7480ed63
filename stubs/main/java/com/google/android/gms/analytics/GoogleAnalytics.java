// Stand-in for Google Analytics (Play services): a plain stand-in that sends no hits anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(int configResId) {
        // This stub ignores configResId, from which Analytics reads the tracker's settings.
        return new Tracker();
    }
}
