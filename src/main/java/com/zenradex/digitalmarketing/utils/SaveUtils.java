/*
 * Keeps app settings in one private SharedPreferences file named after the package and reads them
 * back through static helpers keyed by strings. Writes use apply() on API levels above FROYO and
 * commit() otherwise, and reads return an empty string, false or 0 when a key is absent. The
 * getSaved* helpers build on getString: each reads JSON text under a fixed key and hands the
 * parsed JSONObject to the matching parser. getSavedShaPassword moves a value stored under "pass"
 * into a hashed value under "password".
 */
package com.zenradex.digitalmarketing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenradex.digitalmarketing.SoloApp;
import com.zenradex.digitalmarketing.authentication.XAuth;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.parser.CourseParser;
import com.zenradex.digitalmarketing.parser.ProgressParser;
import com.zenradex.digitalmarketing.parser.UserParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveUtils {
    private static final String TAG = "SaveUtils";
    /**
     * Doubles as the preferences file name; SoloApp.getContext() is called while the class
     * initializes, so the first use of SaveUtils must happen once that call returns a usable
     * context.
     */
    public static final String APP_PREFERENCES = SoloApp.getContext().getPackageName();
    private static final int currentApiVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Shared by every method, and each write opens its own editor, so separate save calls are
     * never grouped into one transaction.
     */
    private static SharedPreferences preferences = SoloApp.getContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    public static void saveString(String key, String value) {
        // apply() exists only from API 9, one level above FROYO; it queues the disk write and
        // returns at once, while the commit() fallback writes synchronously.
        if (currentApiVersion > android.os.Build.VERSION_CODES.FROYO) {
            preferences.edit().putString(key, value).apply();
        } else {
            preferences.edit().putString(key, value).commit();
        }
    }

    public static String getString(String key) {
        // A missing key yields an empty string, which the getSaved* helpers read as nothing
        // stored.
        return preferences.getString(key, "");
    }

    public static void saveBoolean(String key, boolean value) {
        if (currentApiVersion > android.os.Build.VERSION_CODES.FROYO) {
            preferences.edit().putBoolean(key, value).apply();
        } else {
            preferences.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void saveInt(String key, int value) {
        if (currentApiVersion > android.os.Build.VERSION_CODES.FROYO) {
            preferences.edit().putInt(key, value).apply();
        } else {
            preferences.edit().putInt(key, value).commit();
        }
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void remove(String key) {
        if (currentApiVersion > android.os.Build.VERSION_CODES.FROYO) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().remove(key).commit();
        }
    }

    /**
     * Drops every key in the file, including the saved course, progress, user and credentials.
     */
    public static void clearAllEntries() {
        if (currentApiVersion > android.os.Build.VERSION_CODES.FROYO) {
            preferences.edit().clear().apply();
        } else {
            preferences.edit().clear().commit();
        }
    }

    /**
     * Returns null when "courseJson" is missing or empty, or when its text fails to parse; the
     * JSONException is only printed.
     */
    public static Course getSavedCourse() {
        String savedJsonCourse = SaveUtils.getString("courseJson");
        Course course = null;
        if (!savedJsonCourse.equals("")) {
            try {
                final CourseParser courseParser = new CourseParser();
                JSONObject savedCourse = new JSONObject(savedJsonCourse);
                course = courseParser.parse(savedCourse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return course;
    }

    /**
     * Same pattern as getSavedCourse, reading "statisticJson" through ProgressParser.
     */
    public static Progress getSavedProgress() {
        String savedProgress = SaveUtils.getString("statisticJson");
        Progress progress = null;
        if (!savedProgress.equals("")) {
            try {
                final ProgressParser progressParser = new ProgressParser();
                JSONObject progressJson = new JSONObject(savedProgress);
                progress = progressParser.parse(progressJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return progress;
    }

    /**
     * Same pattern again for the "user" key and UserParser.
     */
    public static User getSavedUser() {
        User user = null;
        String savedUser = SaveUtils.getString("user");
        if (!savedUser.equals("")) {
            try {
                final UserParser userParser = new UserParser();
                JSONObject userJson = new JSONObject(savedUser);
                user = userParser.parse(userJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    public static String getSavedEmail() {
        return SaveUtils.getString("email");
    }

    /**
     * When "pass" holds a value, it is passed through XAuth.sha1Password, the result is stored
     * under "password" and "pass" is blanked, so every later call takes the first branch and just
     * returns "password". With neither key set, the result is an empty string.
     */
    public static String getSavedShaPassword() {
        String pass;
        if (SaveUtils.getString("pass").equals("") || SaveUtils.getString("pass") == null) {
            pass = SaveUtils.getString("password");
        } else {
            pass = SaveUtils.getString("pass");
            pass = XAuth.sha1Password(pass);
            SaveUtils.saveString("password", pass);
            SaveUtils.saveString("pass", "");
        }
        return pass;
    }
}
