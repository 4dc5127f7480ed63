package com.zenradex.digitalmarketing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.StandInServer;

/**
 * Runs the app as Android would under Robolectric, against the stand-in server: the device has an
 * ANDROID_ID, replies arrive on the main looper, and a started activity is built from its Intent.
 */
public final class AppRunner {

    /**
     * One server at a time; startServer stops the previous one before starting the next.
     */
    private static StandInServer server;

    private AppRunner() {
    }

    /** A fresh stand-in server (new sessions, users and progress) serving the given course. */
    public static Backend startServer(String courseFile, boolean launchPopups) throws Exception {
        // Stopped first so that no earlier server is left running while this one starts.
        stopServer();
        // Reset before the Backend is built, so the new server meets a device with an id and no
        // app state left from before.
        freshProcess();
        Backend backend = new Backend(courseFile, launchPopups);
        server = StandInServer.forApp(backend).start();
        return backend;
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next, where a device starts a
     * new process: the app's singletons (storage, the Volley queue, AppManager) are made anew over
     * this test's application, on a device with an id.
     */
    public static void freshProcess() throws Exception {
        // A device has an id; Robolectric's starts without one.
        Settings.Secure.putString(SoloApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // SaveUtils' preferences are pointed at this test's application, replacing the previous
        // test's object.
        java.lang.reflect.Field preferences = com.zenradex.digitalmarketing.utils.SaveUtils.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, SoloApp.getContext().getSharedPreferences(SoloApp.getContext().getPackageName(), android.content.Context.MODE_PRIVATE));
        java.lang.reflect.Field prefs = com.zenradex.digitalmarketing.utils.PrefUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // Cleared so that PrefUtils holds nothing from the previous test.
        prefs.set(null, null);
        java.lang.reflect.Field volley = com.zenradex.digitalmarketing.network.RequestVolley.class.getDeclaredField("instance");
        volley.setAccessible(true);
        // Only when one was built: its queue is stopped so its threads no longer deliver to an
        // earlier test, and the next getInstance() builds a new one.
        if (volley.get(null) != null) {
            java.lang.reflect.Field queue = com.zenradex.digitalmarketing.network.RequestVolley.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((com.android.volley.RequestQueue) queue.get(volley.get(null))).stop();
            volley.set(null, null);
        }
        AppManager.clearInstance();
        // The app sets these statics while it runs; false is their value when a process starts.
        AppManager.fromDialog = false;
        AppManager.lessonCompleted = false;
        AppManager.isBigImageExist = false;
        AppManager.isMoving = false;
        // No activity from the previous test stays current.
        com.zenradex.digitalmarketing.activities.BaseActivity.setCurrentActivity(null);
    }

    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // Ten seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            // The looper's clock follows the real one, so delayed work comes due as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                // Real time passes too, so Volley's network threads can answer while the main
                // looper idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait at once instead of being swallowed.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start another and builds that one, shown. */
    public static Activity next(Activity from) {
        return show(nextIntent(from));
    }

    /** Waits for the activity to start another, and gives the Intent it started it with. */
    public static Intent nextIntent(Activity from) {
        final Intent[] started = new Intent[1];
        // The array carries the Intent out of the lambda. getNextStartedActivity() removes what it
        // returns, so each started Intent is given once.
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Taps a view as a finger does. The app's CustomButtons report a click only once their ripple
     * has grown across the button, frame by frame, so those are drawn until it has.
     */
    public static void tap(android.view.View view) {
        // Pending layout and posted work run first, so the view has its size and its handlers.
        settle();
        // Other views take the click directly, and no touch events are sent.
        if (!(view instanceof com.zenradex.digitalmarketing.views.CustomButton)) {
            view.performClick();
            return;
        }
        // A view that was never laid out has width 0, so it could not be hit nor its ripple drawn.
        if (view.getWidth() == 0)
            layOut(view);
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // DOWN and UP at the same time and place make a tap, not a long press or a drag.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // A canvas the button's size; drawing is what advances the ripple.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Drawn 200 times; the click comes only once the ripple has crossed the button, which must
        // happen within these frames.
        for (int frame = 0; frame < 200; frame++)
            view.draw(canvas);
    }

    /** The view a person taps to reach the text: the parent of the TextView showing it. */
    public static android.view.View findWithText(Activity activity, String text) {
        // The search starts from this window's decor view, so dialogs in other windows are not
        // seen.
        android.view.View found = findWithText((android.view.ViewGroup) activity.getWindow().getDecorView(), text);
        if (found == null)
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
        return found;
    }

    private static android.view.View findWithText(android.view.ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            android.view.View child = parent.getChildAt(i);
            // A hidden view is skipped with all it contains, since a person cannot tap it.
            if (child.getVisibility() != android.view.View.VISIBLE)
                continue;
            // contentEquals compares the whole text, so a partial text does not match. The
            // TextView's parent is returned, not the TextView.
            if (child instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) child).getText()))
                return (android.view.View) child.getParent();
            if (child instanceof android.view.ViewGroup) {
                android.view.View found = findWithText((android.view.ViewGroup) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The shown TextView whose text contains the given part. */
    public static android.widget.TextView textViewContaining(Activity activity, String part) {
        // Breadth first, so the match nearest the root wins, unlike findWithText's depth-first
        // order.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view.getVisibility() != android.view.View.VISIBLE)
                continue;
            // A substring match on the plain text, spans dropped.
            if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(part))
                return (android.widget.TextView) view;
            if (view instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
        }
        throw new AssertionError("no text with \"" + part + "\" on " + activity.getClass().getSimpleName());
    }

    /** A new session on the server in which the account has signed in. */
    public static String sessionOf(Backend backend, String email, String password) throws Exception {
        // The device authenticates without a session, then signs in with the password's hash as
        // the app sends it.
        String session = backend.handle("AuthenticateDevice", null, new org.json.JSONObject()).getString("sessionID");
        backend.handle("Login", session, new org.json.JSONObject().put("email", email)
                .put("password", Backend.passwordHash(password)));
        return session;
    }

    /** A session on the server in which the account has signed in, as the app keeps it. */
    public static void signedIn(Backend backend, String email, String password) throws Exception {
        // Stored as the app's "sessionId" string, where the app keeps its session.
        com.zenradex.digitalmarketing.utils.SaveUtils.saveString("sessionId", sessionOf(backend, email, password));
    }

    /** Runs the step and gives what was printed meanwhile, such as the stand-in server's log of requests. */
    public static String printedWhile(Runnable step) {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // Autoflush is on, so every println is in the buffer before it is read.
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            step.run();
        } finally {
            // Restored even when the step throws, so later tests print as usual.
            System.setOut(out);
        }
        // Decoded with the platform's default charset.
        return printed.toString();
    }

    /** Starts the app and follows it to the module map. */
    public static Activity moduleMap() {
        // setup() runs create, start, resume and visible, as a launch does.
        Activity main = Robolectric.buildActivity(com.zenradex.digitalmarketing.activities.MainActivity.class).setup().get();
        return next(main);
    }

    /** Lets the screen settle: pending layout passes and short animations run. */
    public static void settle() {
        // 100 ms of looper time, not real time; longer animations may still be running.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Lays the window out again, as the next frame would after views were shown or hidden. */
    private static void layOut(android.view.View view) {
        android.view.View root = view.getRootView();
        // Remeasured at exactly the window's current size.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(root.getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(root.getHeight(), android.view.View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** The texts a person sees on the activity's screen, in layout order. */
    public static java.util.List<String> visibleTexts(Activity activity) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts a person sees within one view. */
    public static java.util.List<String> visibleTexts(android.view.View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(android.view.View view, java.util.List<String> texts) {
        // A hidden view and everything inside it are left out.
        if (view.getVisibility() != android.view.View.VISIBLE)
            return;
        if (view instanceof android.widget.TextView) {
            CharSequence text = ((android.widget.TextView) view).getText();
            // Empty texts are skipped; the order is depth first, as the views sit in the tree.
            if (text != null && text.length() > 0)
                texts.add(text.toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collectTexts(group.getChildAt(i), texts);
        }
    }

    /** Builds the activity an Intent names, as Android starts it. */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) {
        try {
            // Only explicit Intents work here: getComponent() is null for an Intent that names no
            // component.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The Intent is passed along so that getIntent() in the activity sees its extras.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
