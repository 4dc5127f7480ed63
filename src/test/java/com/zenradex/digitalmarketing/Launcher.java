package com.zenradex.digitalmarketing;

import android.app.Activity;

import com.zenradex.digitalmarketing.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.Socket;

/**
 * Starts the app as a user does, from its launcher activity, under Robolectric (its host) against
 * the stand-in server (started here when none is listening), follows each screen the app opens and
 * prints the one it settles on: the activity and its visible texts.
 *
 *     mvn -q test-compile exec:java
 */
public final class Launcher {

    public static void main(String[] args) {
        // JUnit runs Start so that RobolectricTestRunner supplies the Android host, which main
        // alone has no access to.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Exit status is 0 only when every test passed, so a calling script can tell the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {

        @Test
        public void start() throws Exception {
            boolean listening;
            // Only probes whether a server already listens on port 8089; try-with-resources closes
            // the socket at once.
            try (Socket ignored = new Socket("localhost", 8089)) {
                listening = true;
            } catch (java.io.IOException e) {
                listening = false;
            }
            // A server already listening is reused; otherwise one is started here with the
            // "course" data.
            if (listening)
                AppRunner.freshProcess();
            else
                AppRunner.startServer("course", false);
            Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Follows whatever screen the launcher activity opens, so the printed one is where the
            // app settles.
            screen = AppRunner.next(screen);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : AppRunner.visibleTexts(screen))
                System.out.println("  " + text);
            AppRunner.stopServer();
        }
    }
}
