/*
 * Runs one Robolectric test from main: start brings up the HTTP server from StubServer, points the
 * vision and feedback URL properties at it, builds whatever activity the manifest launches, lets
 * queued main-thread work run, and then walks the window's view tree to print the visible text.
 * The server is stopped whether or not the launch succeeds. The exit status tells a script whether
 * the run passed.
 */
package com.dradaza.ocrscanner.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaza.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, the host it runs in here: the stand-in server first, then the
 * manifest's launcher activity, and prints the screen it reaches. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore lets the @RunWith runner set up the Android environment; calling
        // start() directly would have no application or looper.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Status 0 only when start passed; any failure or exception gives 1, after each failure's
        // trace has been printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        HttpServer server = StubServer.start(0);
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set before the activity is built, so code that reads these properties while starting up
        // sees this server; PostDataTool reads ocr.feedback.url on each call.
        System.setProperty("ocr.vision.url", root);
        System.setProperty("ocr.feedback.url", root + "feedback");
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // getLaunchIntentForPackage gives null when the manifest has no launcher activity,
            // which makes the next line throw and the test fail.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and making it visible.
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Runs the tasks already posted to the main looper, so the printed screen shows
            // anything they change.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        } finally {
            // Done in finally so the server is released even when the launch throws.
            StubServer.stop(server);
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with all its children, and
     * a TextView subclass such as a Button is printed only when its text is not empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
