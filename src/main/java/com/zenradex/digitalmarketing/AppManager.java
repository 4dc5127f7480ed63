/*
 * Holds app-wide state and helpers for the course app. A lazily created singleton keeps the
 * current user, course, progress and login flag, while static fields keep the context,
 * preferences, analytics tracker, session id, drawer views and quiz and lesson flags that
 * activities read and write directly. initMenu fills the side drawer of the activity passed to it
 * and routes taps to other activities, and openCloseDrawer and the info-bar touch listener then
 * act on the drawer views it stored. Logout closes the Facebook session, asks the server to log
 * out when online, then trims saved preferences, resets progress and returns to the module page.
 */
package com.zenradex.digitalmarketing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zenradex.digitalmarketing.activities.CertificatePageActivity;
import com.zenradex.digitalmarketing.activities.ForumActivity;
import com.zenradex.digitalmarketing.activities.GlossaryPageActivity;
import com.zenradex.digitalmarketing.activities.LeaderboardPageActivity;
import com.zenradex.digitalmarketing.activities.LessonPageActivity;
import com.zenradex.digitalmarketing.activities.LoadingActivity;
import com.zenradex.digitalmarketing.activities.LoginPageActivity;
import com.zenradex.digitalmarketing.activities.ModulePageActivity;
import com.zenradex.digitalmarketing.activities.QuizPage;
import com.zenradex.digitalmarketing.activities.QuizQuestionPageActivity;
import com.zenradex.digitalmarketing.activities.QuizVideoPageActivity;
import com.zenradex.digitalmarketing.activities.SettingsActivity;
import com.zenradex.digitalmarketing.activities.SimilarCoursesPageActivity;
import com.zenradex.digitalmarketing.activities.WritePostActivity;
import com.zenradex.digitalmarketing.adapters.MenuAdapter;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.MenuItem;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.requests.LogoutRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.DeviceInfo;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Most state is static, so it lives as long as the process. Only the instance part is swapped by
 * clearInstance and setInstance, while the constructor rewrites several static fields every time
 * it runs.
 */
public class AppManager
{
    /**
     * Intent extra key that internetFailed puts on the LoadingActivity intent, with LOGOUT_FAILED
     * as its value.
     */
    public static final String LOGOUT_STATE = "AppManager.logout";
    public static final int LOGOUT_OK = 0;
    public static final int LOGOUT_FAILED = 1;
    public static final int TIME_OUT_LIMIT = 10;
    private static boolean fromSuccessfullShortcut;
    private static SharedPreferences sPref;
    private static SharedPreferences.Editor sPrefEditor;
    private static String secret;
    private static String appName;
    /**
     * Reassigned by every construction; getUniqueId(), dpToPx(double), isConnectedToInternet,
     * Logout and initMenu read it, so getInstance must have run before any of them.
     */
    private static Context mContext;
    /**
     * Kept only in memory here, separate from the "sessionId" entry that the logout code keeps in
     * SaveUtils.
     */
    private static String sessionId = null;
    private static ActionBarDrawerToggle mDrawerToggle;
    /**
     * Drawer views of the last activity passed to initMenu or to the setters; openCloseDrawer and
     * ifLeftMenuOpenThenClose act on whatever these hold.
     */
    private static DrawerLayout mDrawerLayout;
    private static ListView mDrawerList;
    private static Lesson shortcutLesson;
    private static boolean unlockModules;
    private static int unlockedModulesindex;
    private static int currentLesson = 0;
    private static Boolean isCorrectWrongPopup;
    private static int quizType;
    private static boolean _isPortrait;
    public static boolean isHeader = false;
    public static boolean keyboardIsShown = false;
    public static boolean isAnswerParentRelativeLayout = false;
    public static int PlaceItemParentID = 20;
    public static int GridItemParentID = 10;
    public static int GridItemImageID = 30;
    public static boolean canDoJump = false;
    public static boolean canMakeBigger = false;
    public static boolean isMoving = false;
    public static boolean isBigImageExist = false;
    public static Tracker t;
    public static int moduleCount = 0;
    public static InputMethodManager imm;
    public static boolean fromDialog = false;
    public static boolean lessonCompleted = false;
    public static boolean CourseIsUpdated = false;
    /**
     * Created on the first getInstance call and replaced by clearInstance or setInstance.
     */
    private static AppManager instance = null;
    /**
     * One cached tracker per TrackerName, filled on demand by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    private DeviceInfo devInf;
    private User currentUser;
    /**
     * Boxed flag, set to false on construction and again by Logout.
     */
    private Boolean isLoggedIn;
    private Course course;
    private int completesCount;
    private int courseId;
    /**
     * Null until setProgress runs; from then on it is never null, since setProgress swaps null for
     * an empty Progress.
     */
    private Progress progress;
    public int scrollPosition;
    private int pointsAfterShorcut;

    /**
     * Re-reads the secret string and package name and reassigns the shared context, preferences,
     * keyboard manager and the public tracker t, so each new instance overwrites these statics.
     * The user starts logged out with zero completions, and course, user and progress stay null
     * until set.
     */
    public AppManager(Context context)
    {
        secret = context.getResources().getString(R.string.secret);
        appName = context.getPackageName();
        isLoggedIn = false;
        isCorrectWrongPopup = false;
        completesCount = 0;
        mContext = context;
        sPref = PrefUtils.prefs();
        sPrefEditor = PrefUtils.editor();
        t = getTracker(TrackerName.APP_TRACKER);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        t.enableAdvertisingIdCollection(true);
    }

    public static AppManager getInstance()
    {
        // Built from SoloApp's context, so the first call must come once that context is
        // available.
        if (instance == null)
            instance = new AppManager(SoloApp.getContext());
        return instance;
    }

    public static void clearInstance()
    {
        // Always builds a new instance, even when one exists, dropping the user, course, progress,
        // login flag and tracker cache; the static fields set by the constructor are reassigned as
        // well.
        instance = new AppManager(SoloApp.getContext());
    }

    /**
     * Synchronized so two callers cannot each create a tracker for the same key. Every key gets a
     * tracker built from the same R.xml.analytics configuration.
     */
    synchronized Tracker getTracker(TrackerName trackerId)
    {
        if (!mTrackers.containsKey(trackerId))
        {
            Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.analytics);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    public static int getCurrentMilliseconds()
    {
        // Returns whole seconds since the epoch, cast to int; for example 1,500,000,000,123 ms
        // gives 1,500,000,000.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String getUniqueId(Context ctx)
    {
        // Reads the Settings.Secure ANDROID_ID through the given context's content resolver.
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUniqueId()
    {
        // Same lookup through the shared context, so it needs an instance to have been constructed
        // first.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Binds the drawer of the given activity. It stores the layout and list in the static fields,
     * sizes the list, fills it from the menu_texts and menu_images arrays, and installs a click
     * handler that navigates by item id. Any exception inside is swallowed, so a failure leaves
     * the menu partly set up instead of crashing.
     */
    public static void initMenu(final Activity activity)
    {
        try
        {
            mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);
            // The fields are assigned before this check, so after an activity without a drawer
            // they hold null and openCloseDrawer does nothing.
            if (mDrawerLayout == null || mDrawerList == null)
            {
                return;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // With landscape_mode on, portrait takes half the screen width and any other
            // orientation a third. getScreenOrientation returns 0 or 8 for landscape, neither a
            // portrait value, so landscape takes the third; a 1920-pixel-wide screen gives 640.
            if (mContext.getResources().getBoolean(R.bool.landscape_mode))
            {
                if ((getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) || (getScreenOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT))
                {
                    mDrawerList.getLayoutParams().width = metrics.widthPixels / 2;
                }
                else
                {
                    mDrawerList.getLayoutParams().width = metrics.widthPixels / 3;
                }
            }
            else
            {
                // Phone layout: the screen width less the app bar height, capped at 280 dp. For
                // example 1080 px wide, a 168 px app bar and dpToPx(280) of 735 give min(912, 735)
                // = 735.
                mDrawerList.getLayoutParams().width = Math.min(metrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.app_bar_height), dpToPx(280));
            }

            String[] menuTitles = activity.getResources().getStringArray(R.array.menu_texts);
            TypedArray images = activity.getResources().obtainTypedArray(R.array.menu_images);
            TypedArray selectedImages = activity.getResources().obtainTypedArray(R.array.menu_images_selected);
            final ArrayList<MenuItem> menuList = new ArrayList<>();

            checkCurrentPositionForMenu(activity);
            for (int i = 0; i < menuTitles.length; i++)
            {
                // Each item's id is its index in menu_texts. Item 0 gets no icons (-1, -1), item 5
                // gets no icons and true as its fourth argument, and the rest take icon ids from
                // the two typed arrays, with -1 where an entry has no resource.
                if (i == 0)
                    menuList.add(new MenuItem(menuTitles[i], -1, -1, false, i));
                else if (i == 5)
                    menuList.add(new MenuItem(menuTitles[i], -1, -1, true, i));
                else
                    menuList.add(new MenuItem(menuTitles[i], images.getResourceId(i, -1), selectedImages.getResourceId(i, -1), false, i));
            }
            images.recycle();

            /*
             * Drop the Glossary entry when the course has no glossary.
             */

            if (!AppManager.getInstance().getCourse().isGlossaryEnabled())
                menuList.remove(4);
            // After the glossary entry at index 4 is removed, positions shift, but the click
            // handler reads menuList.get(position).id, so later items keep their ids. The glossary
            // check needs the course to be set; a null course throws and ends setup through the
            // catch.
            final MenuAdapter menuAdapter = new MenuAdapter(activity, menuList);

            mDrawerList.setAdapter(menuAdapter);
            mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Dispatch is on the item id rather than the tapped position. Id 5 has no
                    // branch, so tapping it does nothing.
                    int menuID = menuList.get(position).id;

                    if (menuID == 0)
                    {
                        // Item 0 only acts on the quiz question page, where it closes that page
                        // without a transition animation.
                        if (activity.getClass() == QuizQuestionPageActivity.class)
                        {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                        /* ModulesActivity Open */
                    else if (menuID == 1)
                    {
                        // Tapping the entry for the page already shown just toggles the drawer
                        // instead of starting a second copy.
                        if (activity instanceof ModulePageActivity)
                            openCloseDrawer(activity);
                        else
                        {
                            Intent newActivity = new Intent(activity, ModulePageActivity.class);
                            // CLEAR_TOP brings back an existing module page and finishes every
                            // activity above it in the task.
                            newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            newActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(newActivity);
                            activity.overridePendingTransition(0, 0);
                            if (activity.getClass() == QuizQuestionPageActivity.class)
                            {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                    }
                    /* Leaderboard open */
                    else if (menuID == 2)
                    {
                        if (activity instanceof LeaderboardPageActivity)
                            openCloseDrawer(activity);
                        else
                        {
                            Intent intent = new Intent(activity, LeaderboardPageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            // The module page stays in the back stack; any other page is finished,
                            // so these screens replace one another instead of piling up.
                            if (activity.getClass() != ModulePageActivity.class)
                            {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                    }
                    /* Others Courses open */
                    else if (menuID == 3)
                    {
                        if (activity instanceof SimilarCoursesPageActivity)
                            openCloseDrawer(activity);
                        else
                        {
                            Intent intent = new Intent(activity, SimilarCoursesPageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            if (activity.getClass() != ModulePageActivity.class)
                            {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }

                    }
                    else if (menuID == 4) //GlossaryPageActivity
                    {
                        if (activity instanceof GlossaryPageActivity)
                            openCloseDrawer(activity);
                        else
                        {
                            Intent intent = new Intent(activity, GlossaryPageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            // The glossary only finishes the quiz question page, so other pages
                            // stay beneath it in the back stack.
                            if (activity.getClass() == QuizQuestionPageActivity.class)
                            {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }

                    }

                        /* Settings open */
                    else if (menuID == 6)
                    {
                        if (activity instanceof SettingsActivity)
                            openCloseDrawer(activity);
                        else
                        {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            if (activity.getClass() != ModulePageActivity.class)
                            {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }

                    }
                    /* Rate and Review on Google Play */
                    else if (menuID == 7)
                    {
                        // Opens the store listing through the market scheme; appName holds the
                        // package name set in the constructor.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                        if (activity.getClass() == QuizQuestionPageActivity.class)
                        {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }
            });

            mDrawerList.setOnItemSelectedListener(new ListView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
        catch (Exception ex)
        {
            // Menu setup errors are ignored so the app keeps running.
        }
    }

    /**
     * Maps the activity type to the id of its menu entry, using the same ids as the click handler,
     * or -1 when it has none.
     */
    private static int checkCurrentPositionForMenu(Activity activity)
    {
        int currentPosition = -1;
        if (activity instanceof ModulePageActivity)
            currentPosition = 1;
        else if (activity instanceof LeaderboardPageActivity)
            currentPosition = 2;
        else if (activity instanceof SimilarCoursesPageActivity)
            currentPosition = 3;
        else if (activity instanceof GlossaryPageActivity) //GlossaryPageActivity
            currentPosition = 4;

        else if (activity instanceof SettingsActivity)
            currentPosition = 6;
        return currentPosition;
    }

    /**
     * Returns the installed versionName of the context's package, or an empty string when the
     * package lookup fails.
     */
    public static String getAppVersion(Context ctx)
    {
        PackageInfo pInfo = null;
        try
        {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return pInfo != null ? pInfo.versionName : "";
    }

    public static String getDeviceName()
    {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // The prefix check is case-sensitive: manufacturer "maker" with model "maker X1" gives
        // "Maker X1", and model "X1" gives "Maker X1" as well.
        return model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
    }

    /**
     * Upper-cases only the first character; null or empty input returns an empty string, and a
     * string already starting upper-case comes back unchanged.
     */
    public static String capitalize(String s)
    {
        if (s == null || s.length() == 0)
        {
            return "";
        }
        char first = s.charAt(0);
        return Character.isUpperCase(first) ? s : Character.toUpperCase(first) + s.substring(1);
    }

    /* Sign Out Process */
    public static void Logout(final Activity activity)
    {

        // Calling getInstance here also makes sure instance is non-null before the connectivity
        // check below reads it.
        getInstance().isLoggedIn = false;
        fromDialog = false;
        Session session = Session.getActiveSession();
        // With no active Facebook session, a new one is made active and then closed with its token
        // information cleared, so any cached token is wiped. An open session is closed the same
        // way, and an already closed one is left as is.
        if (session == null)
        {
            Session newSession = new Session(mContext);
            Session.setActiveSession(newSession);
            newSession.closeAndClearTokenInformation();
        }
        else
        {
            if (!session.isClosed())
            {
                session.closeAndClearTokenInformation();
            }
        }
        // Online, local cleanup waits for the server logout request and runs from its completion
        // callback. Offline, the stored session id is dropped first and cleanup runs at once.
        if (instance.isConnectedToInternet())
        {
            final LogoutRequest request = new LogoutRequest(new RequestContext.RequestListener<JSONObject>()
            {
                @Override
                public void onCompleted(JSONObject result)
                {
                    logOutProcess(activity);
                }
            });
            request.execute();
        }
        else
        {
            SaveUtils.remove("sessionId");
            logOutProcess(activity);
        }
    }

    private static void logOutProcess(Activity activity)
    {
        // Order of cleanup: preferences are trimmed, progress is replaced with an empty one, the
        // stored avatar is deleted, then the caller is replaced by the module page.
        saveLogOutState();
        getInstance().setProgress(new Progress());
        ImageUtils.deleteAvatarFromStorage();
        goToModulePage(activity);
    }

    private static void saveLogOutState()
    {
        // The course JSON and session id are read before clearAllEntries wipes every entry and are
        // written back afterwards, so only these two survive beside the reset flags. On the
        // offline path the session id was removed just before, so what is written back is whatever
        // getString yields for a missing key.
        String courseString = SaveUtils.getString("courseJson");
        String sessionID = SaveUtils.getString("sessionId");
        SaveUtils.clearAllEntries();

        SaveUtils.saveBoolean("isLogin", false);
        SaveUtils.saveString("courseJson", courseString);
        SaveUtils.saveString("sessionId", sessionID);

        // Sound, location and push switches all go back to on after logout.
        SaveUtils.saveBoolean("SOUND_IS_ON", true);
        SaveUtils.saveBoolean("LOCATION_IS_ON", true);
        SaveUtils.saveBoolean("PUSH_IS_ON", true);

    }

    private static void goToModulePage(Activity activity)
    {
        Intent intent = new Intent(activity, ModulePageActivity.class);
        // CLEAR_TOP reuses an existing module page and removes the activities above it; the caller
        // is then finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
    /* End Sign Out Process */

    public void internetFailed(Activity activity)
    {
        // Sends the user to the loading screen with the LOGOUT_FAILED marker; the calling activity
        // is not finished here.
        Intent mIntent = new Intent(activity, LoadingActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra(LOGOUT_STATE, LOGOUT_FAILED);
        activity.startActivity(mIntent);
    }

    /* Find is user connected to internet*/
    public boolean isConnectedToInternet()
    {
        // True as soon as any known network reports CONNECTED. False when there is no connectivity
        // service, no network list, or none of them is connected.
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null)
            {
                for (NetworkInfo networkInfo : info)
                {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                    {
                        isConnected = true;
                        break;
                    }
                }
            }
        }
        return isConnected;
    }
    /* End Find is user connected to internet*/

    /* Change Layout Font if it is necessary */
    public static void setFont(ViewGroup group, Typeface typeface)
    {
        try
        {

            // A null typeface falls back to the app default from Font.DEFAULT.
            if (typeface == null)
            {
                typeface = Font.DEFAULT.getTypeFace();
            }
            if (group != null)
            {
                int count = group.getChildCount();
                View v;
                for (int i = 0; i < count; i++)
                {
                    v = group.getChildAt(i);
                    // Any TextView-derived child gets the typeface, and other ViewGroups are
                    // walked recursively, so nested layouts are covered. An exception ends the
                    // walk of the group where it was thrown; it is printed, and the parent carries
                    // on with its remaining children.
                    if (v instanceof TextView)
                    {
                        ((TextView) v).setTypeface(typeface);
                    }
                    else if (v instanceof Button)
                    {
                        ((Button) v).setTypeface(typeface);
                    }
                    else if (v instanceof EditText)
                    {
                        ((EditText) v).setTypeface(typeface);
                    }
                    else if (v instanceof CheckBox)
                    {
                        ((CheckBox) v).setTypeface(typeface);
                    }
                    else if (v instanceof ViewGroup)
                    {
                        setFont((ViewGroup) v, typeface);
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }
    /* End Change Layout Font if it is necessary */

    public static void setInfoBarMenuListener(final Activity activity)
    {
        // Does nothing on screens without R.id.menu_layout.
        LinearLayout menuLayout = (LinearLayout) activity.findViewById(R.id.menu_layout);
        if (menuLayout != null)
        {
            setMenuTouchListener(menuLayout, activity);
        }
    }

    /**
     * Attaches a listener to the given view that consumes every touch.
     */
    private static void setMenuTouchListener(View view, final Activity activity)
    {
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN acts. On the activity types listed, the menu button behaves as
                // back; on all others it toggles the drawer.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (activity instanceof ForumActivity || activity instanceof ForumActivity || activity instanceof WritePostActivity || activity instanceof LoginPageActivity || activity instanceof LessonPageActivity || activity instanceof QuizVideoPageActivity || activity instanceof QuizQuestionPageActivity || activity instanceof QuizPage || activity instanceof CertificatePageActivity)
                    {
                        activity.onBackPressed();
                    }
                    else
                    {
                        openCloseDrawer(activity);
                    }
                }
                return true;
            }
        });

    }

    public static void disableMenuButton(Activity activity)
    {
        LinearLayout menuLayout = (LinearLayout) activity.findViewById(R.id.menu_layout);
        // Precondition: the activity must contain R.id.menu_layout, since the view is used without
        // a null check.
        menuLayout.setOnTouchListener(null);
    }

    @SuppressLint("RtlHardcoded")
    public static void openCloseDrawer(Activity activity)
    {
        // Skips the same activity types that use the menu button as back, and screens where no
        // drawer was found. An open left drawer is closed, otherwise it is opened, so each call
        // toggles it.
        if (mDrawerLayout != null && !(activity instanceof ForumActivity || activity instanceof ForumActivity || activity instanceof LoginPageActivity || activity instanceof WritePostActivity || activity instanceof LessonPageActivity || activity instanceof QuizVideoPageActivity || activity instanceof QuizQuestionPageActivity || activity instanceof QuizPage || activity instanceof CertificatePageActivity))
        {
            if (!ifLeftMenuOpenThenClose())
                mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    @SuppressLint("RtlHardcoded")
    public static boolean ifLeftMenuOpenThenClose()
    {
        boolean isOpen = false;
        // Returns true only when it actually closed an open left drawer. With no drawer, or a
        // closed one, it changes nothing and returns false.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            isOpen = true;

        }
        return isOpen;
    }

    public static String getSessionId()
    {
        return sessionId;
    }

    public static void setSessionId(String sessionId)
    {
        AppManager.sessionId = sessionId;
    }

    public Course getCourse()
    {
        return course;
    }

    public void setCourse(Course course)
    {
        this.course = course;
    }

    public static String getAppName()
    {
        return appName;
    }

    public static void setAppName(String appName)
    {
        AppManager.appName = appName;
    }

    public static ActionBarDrawerToggle getmDrawerToggle()
    {
        return mDrawerToggle;
    }

    public static void setmDrawerToggle(ActionBarDrawerToggle mDrawerToggle)
    {
        AppManager.mDrawerToggle = mDrawerToggle;
    }

    public static DrawerLayout getmDrawerLayout()
    {
        return mDrawerLayout;
    }

    public static void setmDrawerLayout(DrawerLayout mDrawerLayout)
    {
        AppManager.mDrawerLayout = mDrawerLayout;
    }

    public static ListView getmDrawerList()
    {
        return mDrawerList;
    }

    public static void setmDrawerList(ListView mDrawerList)
    {
        AppManager.mDrawerList = mDrawerList;
    }

    public static void setInstance(AppManager instance)
    {
        AppManager.instance = instance;
    }

    public static String getSecret()
    {
        return secret;
    }

    public static void setSecret(String secret)
    {
        AppManager.secret = secret;
    }

    public DeviceInfo getDevInf()
    {
        return devInf;
    }

    public void setDevInf(DeviceInfo devInf)
    {
        this.devInf = devInf;
    }

    public User getCurrentUser()
    {
        return currentUser;
    }

    public void setCurrentUser(User currentUser)
    {
        this.currentUser = currentUser;
    }

    public static int getCurrentLesson()
    {
        return currentLesson;
    }

    public static void setCurrentLesson(int currentLesson)
    {
        AppManager.currentLesson = currentLesson;
    }

    public Boolean getIsLoggedIn()
    {
        return isLoggedIn;
    }

    public void setIsLoggedIn(Boolean isLoggedIn)
    {
        this.isLoggedIn = isLoggedIn;
    }

    public int getCompletesCount()
    {
        return completesCount;
    }

    public void setCompletesCount(int completesCount)
    {
        this.completesCount = completesCount;
    }

    public static Context getContext()
    {
        return mContext;
    }

    public static void setContext(Context mContext)
    {
        AppManager.mContext = mContext;
    }

    public int getCourseId()
    {
        return courseId;
    }

    public void setCourseId(int courseId)
    {
        this.courseId = courseId;
    }

    public Progress getProgress()
    {
        return progress;
    }

    public void setProgress(Progress progress)
    {
        // Null is replaced by a fresh Progress, so getProgress returns a non-null value after any
        // call here.
        if (progress != null)
            this.progress = progress;
        else
            this.progress = new Progress();

    }

    public static void clearProgress(Progress progress)
    {
        progress = new Progress();
    }

    public static int getQuizType()
    {
        return quizType;
    }

    public static void setQuizType(int quizType)
    {
        AppManager.quizType = quizType;
    }

    public static boolean isIsMoving()
    {
        return isMoving;
    }

    public static void setIsMoving(boolean isMoving)
    {
        AppManager.isMoving = isMoving;
    }

    public static boolean isIsBigImageExist()
    {
        return isBigImageExist;
    }

    public static void setIsBigImageExist(boolean isBigImageExist)
    {
        AppManager.isBigImageExist = isBigImageExist;
    }

    public static Boolean getIsCorrectWrongPopup()
    {
        return isCorrectWrongPopup;
    }

    public static void setIsCorrectWrongPopup(Boolean isCorrectWrongPopup)
    {
        AppManager.isCorrectWrongPopup = isCorrectWrongPopup;
    }

    /**
     * Scales by the screen's physical horizontal dpi over the 160 baseline and rounds, so 280 dp
     * at xdpi 420 gives 735 px. This can differ from the overload below, which uses the logical
     * density and truncates. It needs the shared context set.
     */
    public static int dpToPx(double dp)
    {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round((float) dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int dpToPx(float dp, Resources rs)
    {
        // applyDimension multiplies by the logical density, and the int cast truncates, so 10.5 px
        // becomes 10.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, rs.getDisplayMetrics());
        return (int) px;
    }

    public static float dipOrDpToFloat(String dipOrDp)
    {
        float paramsValue;
        // Strips the unit and parses: "12dp" and "12dip" both give 12.0, and plain "12" also
        // parses because neither replace changes it. "dip" does not contain "dp", so it takes the
        // second branch. Unparseable text throws NumberFormatException, and null throws
        // NullPointerException.
        if (dipOrDp.indexOf("dp") != -1)
            paramsValue = Float.parseFloat(dipOrDp.replace("dp", ""));
        else
            paramsValue = Float.parseFloat(dipOrDp.replace("dip", ""));
        return paramsValue;
    }

    public static int getRelativeTop(View myView)
    {
        // Adds each view's top offset while walking up the parents until the content view,
        // including the content view's own top. A view at 10 inside a parent at 40 inside content
        // at 56 gives 106. The view must sit inside the content view, as the walk stops only
        // there.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public static int getRelativeLeft(View myView)
    {
        // Same walk as getRelativeTop, using left offsets instead.
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    public static void setConfigForOrientation(boolean isPortrait)
    {
        // Only stores the flag; nothing here changes the activity's orientation.
        _isPortrait = isPortrait;
    }

    public static boolean getConfigForOrientation()
    {
        return _isPortrait;
    }

    public static void setRequestedOrientation(Activity activity)
    {
        boolean landscapeMode = activity.getResources().getBoolean(R.bool.landscape_mode);
        // Locks portrait unless the landscape_mode resource is true, in which case the current
        // request is left alone.
        if (!landscapeMode) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setFixedOrientation(Activity activity)
    {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Devices reporting no phone radio may rotate freely. Others are set to portrait and then
        // to NOSENSOR, which replaces the first request, so the final state ignores the sensor.
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    public static int getScreenOrientation(final Activity activity)
    {
        int result;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;

        // Combines the configuration orientation with the display rotation. Landscape gives the
        // literal 0 for rotation 0 or 90 and 8 otherwise, portrait gives PORTRAIT for rotation 0
        // or 270 and REVERSE_PORTRAIT otherwise, and any other configuration gives UNSPECIFIED.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            result = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) ? 0 : 8;
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)
            {
                result = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            else
            {
                result = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        }
        else result = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        return result;
    }

    public static boolean isTablet(Context context)
    {
        // The masked screen size bucket must be LARGE or above, so XLARGE screens count too.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isKeyboardIsShown()
    {
        return keyboardIsShown;
    }

    public static void setKeyboardIsShown(boolean keyboardIsShown)
    {
        AppManager.keyboardIsShown = keyboardIsShown;
    }

    public static Lesson getShortcutLesson()
    {
        return shortcutLesson;
    }

    public static void setShortcutLesson(Lesson shortcutLesson)
    {
        AppManager.shortcutLesson = shortcutLesson;
    }

    public static boolean isUnlockModules()
    {
        return unlockModules;
    }

    public static void setUnlockModules(boolean unlockModules)
    {
        AppManager.unlockModules = unlockModules;
    }

    public static int getUnlockedModulesIndex()
    {
        return unlockedModulesindex;
    }

    public static void setUnlockedModulesIndex(int unlockedModulesIndex)
    {
        AppManager.unlockedModulesindex = unlockedModulesIndex;
    }

    public static boolean isFromSuccessfullShortcut()
    {
        return fromSuccessfullShortcut;
    }

    public static void setFromSuccessfullShortcut(boolean fromShortcut)
    {
        AppManager.fromSuccessfullShortcut = fromShortcut;
    }

    public static boolean isEmptyString(String input)
    {
        // Splitting on whitespace runs and joining the pieces strips all whitespace, so the result
        // is true only when nothing else remains. "  \t " gives true, while " a b " joins to "ab"
        // and gives false. Null input throws NullPointerException.
        String subString[] = input.split("\\s+");
        String strVal = "";
        for (String i : subString)
            strVal = strVal + i;
        if (strVal.length() == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics of the default display of the given context's window manager.
        display.getMetrics(metrics);
        return metrics;
    }

    public static void hideSoftKeyboard(Activity activity, View mPasteItem)
    {
        InputMethodManager imm;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token; a null view leaves the keyboard as it is.
        if (mPasteItem != null)
            imm.hideSoftInputFromWindow(mPasteItem.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity)
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses whatever view has focus; with no focused view nothing happens.
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static int getModuleCount()
    {
        return moduleCount;
    }

    public static void setModuleCount(int moduleCount)
    {
        AppManager.moduleCount = moduleCount;
    }

    public int getScrollPosition()
    {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition)
    {
        this.scrollPosition = scrollPosition;
    }

    public int getPointsAfterShorcut()
    {
        return pointsAfterShorcut;
    }

    public void setPointsAfterShorcut(int points)
    {
        this.pointsAfterShorcut = points;
    }

    public void destroyBitmap(Bitmap bitmapImage)
    {
        try
        {
            if (bitmapImage != null)
            {
                // The isRecycled check keeps a bitmap from being recycled twice, and a garbage
                // collection is requested after recycling. Any exception is logged under the
                // SoloError tag instead of propagating.
                if (!bitmapImage.isRecycled())
                {
                    bitmapImage.recycle();
                    System.gc();
                }
            }

        }
        catch (Exception ex)
        {
            Log.d("SoloError", ex.toString() + "ErrorFromBitmap");
        }

    }

    /**
     * Keys for the tracker cache; each key gets its own tracker, all built from the same
     * configuration.
     */
    public enum TrackerName
    {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
}
