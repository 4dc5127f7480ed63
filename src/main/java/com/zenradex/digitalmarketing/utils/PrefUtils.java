/*
 * Gives access to the app's private SharedPreferences, created on first use from the application
 * context and kept in a static field for later calls.
 */
package com.zenradex.digitalmarketing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenradex.digitalmarketing.SoloApp;

public class PrefUtils {
    private static SharedPreferences prefs;

    public static SharedPreferences prefs() {
        if (prefs == null) {
            prefs = SoloApp.getContext().getSharedPreferences(SoloApp.getPrefsName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Each call returns a new Editor, and its changes take effect only after apply or commit.
     */
    public static SharedPreferences.Editor editor() {
        return prefs().edit();
    }
}
