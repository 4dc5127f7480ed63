/*
 * Startup screen that brings the app from launch to its first content page. onCreate applies
 * fonts, starts the loading animation, builds the GCM manager and device info, then begins a chain
 * of requests. Authentication leads to the course request. Once a course is held, initApplication
 * restores a user from storage, logs in with saved credentials, or continues anonymously. Each
 * path ends with progress in AppManager, then a launch-action request. That request either shows
 * launch popups one by one through onActivityResult or opens the group or module page. Each
 * request is kept in requestContext so a back press cancels whichever one is current.
 */
package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.ErrorType;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.errors.ErrorContext;
import com.zenradex.digitalmarketing.errors.OperationFaultError;
import com.zenradex.digitalmarketing.gcm.GcmManager;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.LaunchPopup;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Module;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.network.LocationService;
import com.zenradex.digitalmarketing.parser.UserParser;
import com.zenradex.digitalmarketing.requests.AuthenticateRequest;
import com.zenradex.digitalmarketing.requests.CourseRequest;
import com.zenradex.digitalmarketing.requests.GetProgressRequest;
import com.zenradex.digitalmarketing.requests.LaunchActionRequest;
import com.zenradex.digitalmarketing.requests.LocationRequest;
import com.zenradex.digitalmarketing.requests.LoginRequest;
import com.zenradex.digitalmarketing.requests.PushProgressRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.DeviceInfo;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise results coming back from
     * LaunchPopupActivity.
     */
    private static final int REQUEST_CODE_LAUNCH_POPUP = 1;

    /**
     * Extra key under which one LaunchPopup is handed to LaunchPopupActivity.
     */
    public static final String LAUNCH_POPUPS_DATA = "com.zenradex.app.activities.MainActivity.launchResultPopup";
    /**
     * Extra key goToPage uses to forward launchPageParam to the destination page.
     */
    public static final String NAVIGATE_PAGE = "com.zenradex.app.activities.MainActivity.navigatePage";
    private int currentApiVersion;
    /**
     * Static flag shared by all instances; setUpdatedCourse sets it to true when the server
     * returns a course, and nothing in this class clears it.
     */
    public static boolean isUpdateIcon = false;

    private AppManager appManager = AppManager.getInstance();
    /**
     * Stays null below API 9 or when the GcmManager constructor throws, so every use checks for
     * null first.
     */
    private GcmManager gcm = null;

    /**
     * Index into launchPopupsList of the popup now on screen; onActivityResult advances it.
     */
    private int popupLaunchCounter = 0;
    /**
     * Assigned only when LaunchActionRequest returns a non-empty list.
     */
    private ArrayList<LaunchPopup> launchPopupsList;
    private RequestContext requestContext; // cancelled on back press
    /**
     * Filled from a popup that returns RESULT_PAGE; only goToPage passes it on, goToGroupPage does
     * not.
     */
    private String launchPageParam = null;
    LocationService userLocation;

    // Location section
    private double latitude;
    private double longitude;
    private Date date;

    /**
     * Registers this instance as BaseActivity's current activity at construction, before onCreate
     * runs.
     */
    public MainActivity() {
        BaseActivity.setCurrentActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Catch fatal errors and start again
        try {
            // Order matters: initPage records the API level that initGsm tests, and setFont
            // creates userLocation, which the thread started by sendLocation reads.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main);
            initPage();
            setFont();
            loadingAnimation();
            initGsm();
            setDeviceInfo();
            AppManager.setRequestedOrientation(this);

            sendAuthenticateRequest();
            sendLocation();
        } catch (Exception exception) {
            // Any exception during startup relaunches MainActivity with CLEAR_TOP and finishes
            // this instance, so startup runs again from the beginning.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void initPage() {
        currentApiVersion = Build.VERSION.SDK_INT;
    }

    private void setFont() {
        // userLocation is created here, so getLatitude and getLongitude only work after setFont
        // has run.
        userLocation = new LocationService(this);
        TextView solTextView = (TextView) findViewById(R.id.zenraDexPartOne);
        solTextView.setTypeface(Font.ROBOTO_REGULAR.getTypeFace());
        TextView learnTextView = (TextView) findViewById(R.id.zenraDexPartTwo);
        learnTextView.setTypeface(Font.ROBOTO_REGULAR.getTypeFace());
        TextView loadingText = (TextView) findViewById(R.id.splash_loading_Text);
        learnTextView.setTypeface(Font.ROBOTO_REGULAR.getTypeFace());
        loadingText.setTypeface(Font.ROBOTO_REGULAR.getTypeFace());
    }

    private void loadingAnimation() {
        ImageView imageAnim = (ImageView) findViewById(R.id.loading_popup_image_view);
        LoadingUtils.startLoading(imageAnim);
    }

    private void initGsm() {
        // GCM is set up only on API 9 and above; a constructor exception is swallowed and leaves
        // gcm null.
        if (currentApiVersion >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                gcm = new GcmManager(this.getResources().getString(R.string.GCM_sender_id), this);
            } catch (Exception e) {
            }
        }
    }

    private void setDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo(this);
        appManager.setDevInf(deviceInfo);
    }

    /**
     * First link of the startup chain: the session id is stored before the course request is sent,
     * and requestContext is replaced so a back press cancels the request now in flight.
     */
    private void sendAuthenticateRequest() {
        requestContext = new AuthenticateRequest(new RequestContext.RequestListener<String>() {
            @Override
            public void onCompleted(String sessionId) {
                setSessionId(sessionId);
                sendCourseRequest();
            }
        });
        requestContext.execute();
    }

    private void setSessionId(String sessionId) {
        AppManager.setSessionId(sessionId);
    }

    private void sendCourseRequest() {
        // Falls back step by step: a server course is installed as updated; a null result uses the
        // saved course; with none saved, a second CourseRequest is sent with 0 as its extra
        // argument, and its result goes to setCourse unchecked.
        requestContext = new CourseRequest(new RequestContext.RequestListener<Course>() {
            @Override
            public void onCompleted(Course course) {
                if (course != null) {
                    setUpdatedCourse(course);
                } else {
                    Course savedCourse = SaveUtils.getSavedCourse();
                    if (savedCourse != null) {
                        setCourse(savedCourse);
                    } else {
                        requestContext = new CourseRequest(new RequestContext.RequestListener<Course>() {
                            @Override
                            public void onCompleted(Course course) {
                                setCourse(course);
                            }
                        }, 0);
                        requestContext.execute();
                    }
                }
            }
        });
        requestContext.execute();
    }

    /**
     * Stores the new course version under "courseVers" and raises isUpdateIcon before installing
     * the course.
     */
    private void setUpdatedCourse(Course course) {
        isUpdateIcon = true;
        SaveUtils.saveInt("courseVers", course.getVersion());
        setCourse(course);
    }

    private void setCourse(Course course) {
        // Every course path ends here; initApplication must follow the course being set, because
        // the navigation code later reads appManager.getCourse().
        appManager.setCourse(course);
        initApplication();
    }

    /**
     * Chooses among three paths. A stored user that parses means no login request. Otherwise the
     * isLogin flag with non-empty saved email and SHA password sends a login request. The flag
     * with either value empty resolves an OperationFaultError with code 1. Without the flag the
     * app continues anonymously.
     */
    private void initApplication() {
        initSettings();
        sendGsmRegistrationIdToBackend();
        saveCurrentMilliseconds();

        User user = getStoredUser();
        if (user != null) {
            loggedInWithoutRequest(user);
        } else if (isLogIn()) {
            String email = SaveUtils.getSavedEmail();
            String password = SaveUtils.getSavedShaPassword();
            if (!password.equals("") && !email.equals("")) {
                loggedInRequest(email, password);
            } else {
                int wrongCredentials = 1;
                ErrorContext serviceError = new OperationFaultError(wrongCredentials);
                serviceError.resolveError();
            }
        } else {
            notLoggedIn();
        }
    }

    private void initSettings() {
        SharedPreferences sPref = PrefUtils.prefs();
        SharedPreferences.Editor prefEditor = PrefUtils.editor();

        // Each toggle defaults to true only when it is absent, so a choice the user already made
        // is kept; each put is committed on its own.
        if (!sPref.contains("SOUND_IS_ON")) {
            prefEditor.putBoolean("SOUND_IS_ON", true);
            prefEditor.commit();
        }
        if (!sPref.contains("LOCATION_IS_ON")) {
            prefEditor.putBoolean("LOCATION_IS_ON", true);
            prefEditor.commit();
        }
        if (!sPref.contains("PUSH_IS_ON")) {
            prefEditor.putBoolean("PUSH_IS_ON", true);
            prefEditor.commit();
        }

        try {
            // Clears notification id 1; any failure here is ignored so startup continues.
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(ns);
            notificationManager.cancel(1);
        } catch (Exception exception) {
        }
    }

    private void sendGsmRegistrationIdToBackend() {
        // This checks the API level and whether gcm was created, since the constructor may have
        // thrown on level 9 or higher.
        if (currentApiVersion >= Build.VERSION_CODES.GINGERBREAD && gcm != null) {
            gcm.sendRegistrationIdToBackend(); // Send GSM id to backend
        }
    }

    private void saveCurrentMilliseconds() {
        // Saves AppManager.getCurrentMilliseconds() as an int under "MILLISECONDS".
        SaveUtils.saveInt("MILLISECONDS", AppManager.getCurrentMilliseconds());
    }

    /**
     * Returns null when the saved "user" string fails to parse as JSON; otherwise returns whatever
     * UserParser produces.
     */
    private User getStoredUser() {
        User user = null;
        try {
            String savedUser = SaveUtils.getString("user");
            JSONObject userJSON = new JSONUtils(savedUser);
            UserParser userParser = new UserParser();
            user = userParser.parse(userJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    private boolean isLogIn() {
        return SaveUtils.getBoolean("isLogin");
    }

    private void loggedInWithoutRequest(final User user) {
        final MainActivity mainActivity = this;
        // A PushProgressRequest runs first; only after it completes is the stored user installed,
        // the avatar refreshed and server progress fetched.
        requestContext = new PushProgressRequest(new RequestContext.RequestListener<JSONObject>() {
            @Override
            public void onCompleted(JSONObject result) {
                mainActivity.setUser(user);
                ImageUtils.updateAvatar(user);
                // Saved progress is installed at once so AppManager holds progress until
                // GetProgressRequest replaces it.
                mainActivity.setProgress(SaveUtils.getSavedProgress());
                mainActivity.setProgressRequest();
            }
        });
        requestContext.execute();
    }

    private void setProgressRequest() {
        // Shared tail of both logged-in paths: the fetched progress replaces what AppManager
        // holds, then launch actions are requested.
        requestContext = new GetProgressRequest(new RequestContext.RequestListener<Progress>() {
            @Override
            public void onCompleted(Progress progress) {
                setProgress(progress);
                sendLaunchActionRequestAndStartApplication();
            }
        });
        requestContext.execute();
    }

    private void loggedInRequest(final String email, final String password) {
        final MainActivity mainActivity = this;
        // The login starts only after the push request completes. loginRequest stays local, so
        // while it runs requestContext still refers to the push request.
        requestContext = new PushProgressRequest(new RequestContext.RequestListener<JSONObject>() {
            @Override
            public void onCompleted(JSONObject result) {
                LoginRequest loginRequest = new LoginRequest(email, password, true);
                loginRequest.setOnUserRequest(new RequestContext.RequestListener<User>() {
                    @Override
                    public void onCompleted(User user) {
                        mainActivity.setUser(user);
                        mainActivity.setProgressRequest();
                    }
                });
                loginRequest.execute();
            }
        });
        requestContext.execute();
    }

    private void setUser(User user) {
        appManager.setIsLoggedIn(true);
        appManager.setCurrentUser(user);
    }

    private void setProgress(Progress progress) {
        appManager.setProgress(progress);
    }

    private void notLoggedIn() {
        // The push request has no listener and is not awaited; saved progress is installed and
        // navigation continues at once.
        requestContext = new PushProgressRequest();
        requestContext.execute();
        Progress progress = SaveUtils.getSavedProgress();
        setProgress(progress);
        sendLaunchActionRequestAndStartApplication();
    }

    private void sendLaunchActionRequestAndStartApplication() {
        requestContext = new LaunchActionRequest(new RequestContext.RequestListener<ArrayList<LaunchPopup>>() {
            @Override
            public void onCompleted(ArrayList<LaunchPopup> result) {
                // A non-empty popup list starts the popup sequence; otherwise navigation goes
                // straight to a page.
                if (result != null && !result.isEmpty()) {
                    launchPopupsList = result;
                    // popupLaunchCounter is reset here. It indexes this list, and
                    // onActivityResult advances it one popup at a time.
                    popupLaunchCounter = 0;
                    goToLaunchPopup(launchPopupsList.get(popupLaunchCounter));
                } else {
                    // With groups, the group page opens on the module holding the most recent
                    // lesson; without groups, the module page opens.
                    if (appManager.getCourse().getGroups() != null) {
                        Progress progress = appManager.getProgress();

                        // Last progress LessonID

                        List<LessonProgress> allLessonProgresses = progress.getAllStatistics();
                        // This takes the last entry of the progress statistics as the most recent
                        // lesson; without progress no lesson matches and no group is preselected.
                        int lastProgressLessonID = allLessonProgresses.isEmpty() ? -1
                                : allLessonProgresses.get(allLessonProgresses.size() - 1).getLessonId();

                        // Find the module holding that lesson

                        int moduleId = -1;
                        // Lesson ids are searched module by module, and the labelled break leaves
                        // both loops at the first match. Example: statistics ending with lesson 9,
                        // where module 2 holds lesson 9, gives moduleId 2. With no match moduleId
                        // stays -1.
                        List<Module> modules = appManager.getCourse().getAllModules();
                        moduleLoop:
                        for (Module module : modules) {
                            for (Lesson lesson : module.getAllLessons()) {
                                if (lesson.getId() == lastProgressLessonID) {
                                    moduleId = module.getId();
                                    break moduleLoop;
                                }
                            }
                        }

                        // moduleId may be -1 here, and it is passed to GroupActivity unchanged.
                        goToGroupPage(moduleId);
                    } else {
                        goToModulePage();
                    }
                }
            }
        });
        requestContext.execute();
    }

    private void goToLaunchPopup(LaunchPopup launchPopup) {
        // Each popup runs as its own activity for result, so onActivityResult decides what follows
        // it.
        Intent intent = new Intent(this, LaunchPopupActivity.class);
        intent.putExtra(LAUNCH_POPUPS_DATA, launchPopup);
        startActivityForResult(intent, REQUEST_CODE_LAUNCH_POPUP);
    }

    private void goToModulePage() {
        goToPage(ModulePageActivity.class);
    }

    private void goToGroupPage(int moduleId) {
        // CLEAR_TOP with SINGLE_TOP and finish() remove the startup screen from the back stack.
        Intent intent = new Intent(this, GroupActivity.class);
        intent.putExtra("moduleId", moduleId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void goToPage(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // The popup's page parameter is attached only when a popup supplied one.
        if (launchPageParam != null) {
            intent.putExtra(NAVIGATE_PAGE, launchPageParam);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Offline, only the internet error dialog is shown and the popup sequence does not move
        // on.
        if (appManager.isConnectedToInternet()) {
            if (requestCode == REQUEST_CODE_LAUNCH_POPUP) {
                // Cancelling a popup closes the startup screen. OK moves to the next popup; with
                // three popups the counter goes 0 to 1 and 1 to 2, showing each in turn, and at 3
                // it equals the size, so the course chain runs again.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else if (resultCode == RESULT_OK) {
                    popupLaunchCounter++;
                    if (popupLaunchCounter < launchPopupsList.size()) {
                        goToLaunchPopup(launchPopupsList.get(popupLaunchCounter));
                    } else {
                        sendCourseRequest();
                    }
                } else if (resultCode == LaunchPopupActivity.RESULT_PAGE) { // popup asks to navigate to a page
                    // A page request saves the popup's parameter and reruns the course chain,
                    // skipping any remaining popups; goToPage later forwards the parameter.
                    launchPageParam = data.getStringExtra("com.zenradex.app.activities.LaunchPopupActivity.param");
                    sendCourseRequest();
                }
            }
        } else {
            DialogUtils.show(ErrorType.INTERNET_ERROR);
        }
    }

    @Override
    protected void onResume() {
        // gcm may be null, so Play Services are checked only when the manager exists; app
        // activation is then logged with the Facebook app id before super.onResume.
        if (gcm != null) {
            gcm.checkPlayServices();
        }
        AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Cancels only the request last stored in requestContext.
        if (requestContext != null) {
            requestContext.cancelRequest();
        }
        super.onBackPressed();
    }

    // Location Section
    public double getLatitude() {
        // Both coordinates come from the LocationService created in setFont.
        return userLocation.getLatitude();
    }

    public double getLongitude() {
        return userLocation.getLongitude();
    }

    public Date getDate() {
        return date;
    }

    private void sendLocation() {
        // Runs only when online and LOCATION_IS_ON is true, which counts as true when unset. The
        // LocationRequest is built and executed on a new background thread with the current
        // coordinates and the date field.
        if (AppManager.getInstance().isConnectedToInternet() && PrefUtils.prefs().getBoolean("LOCATION_IS_ON", true)) {
            Thread locationThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LocationRequest locationRequest = new LocationRequest(getLatitude(), getLongitude(), getDate(), MainActivity.this);
                    locationRequest.execute();
                }
            });
            locationThread.start();
        }
    }
}
