/*
 * Shared base for the Robolectric tests. It starts one ApiServer per JVM on a free port and points
 * the app at it through a system property. It drives the main looper while polling with short real
 * sleeps, because the server's replies are posted to that looper. Helpers find shown text views by
 * exact trimmed text, tap, type and check the activity that was started next. logInByPhone chains
 * these helpers into the whole phone login, and it relies on startServer having run first.
 */
package com.ralvibex.zyh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;



import apiserver.ApiServer;

import com.ralvibex.zyh.activity.PhoneLoginActivity;
import com.ralvibex.zyh.application.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Shared test support: the API server stand-in in this JVM, waiting, finding and tapping views. */
public abstract class AppHarness {
    /**
     * Static, so every test class in the JVM reuses the same server; it stays null until the first
     * startServer call.
     */
    protected static ApiServer server;

    /**
     * Runs before each subclass's tests. The null check keeps a single server, but the property is
     * set again on every call, so a class that redirected it starts out pointed back at the
     * server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port; baseUrl() then reports the one actually
            // bound.
            server = new ApiServer(0).start();
        }
        System.setProperty(MyApplication.API_BASE_PROPERTY, server.baseUrl());
    }

    /** Runs the main looper (server replies arrive there) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 15 s of real time, and nanoTime is used because it is monotonic.
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            // The looper is idled before the check, so a reply that is already queued counts
            // without any sleep. The sleep gives the server's threads real time to deliver the
            // next reply.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // fail throws, so reaching this line ends the test.
        fail("timed out waiting for " + what);
    }

    /** Lets pending server calls land without waiting for anything in particular. */
    public static void settle() {
        // This is a fixed pause with no condition: 15 rounds of 20 ms make about 300 ms, and one
        // more idle at the end runs whatever arrived during the last sleep.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps less than 1 s apart (by the wall clock) are taken as one (AppSetting.isFastClick). */
    public static void pastDoubleTapGuard() {
        try {
            // This is a real sleep and not looper time. The extra 100 ms over the 1 s guard keeps
            // timer granularity from merging two taps.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and shown.
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Returns the controller instead of the activity, so the caller can drive later lifecycle
     * steps itself.
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The activity that the given one started next, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        // The screen is built from the captured intent, so the activity receives the extras that
        // the app put there.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    public static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * A depth-first walk that keeps only views whose isShown() is true, which includes their
     * ancestors' visibility. Buttons and EditTexts are TextViews too, so they are collected as
     * well.
     */
    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first match in depth-first order, comparing trimmed text exactly, or null when
     * nothing shown matches.
     */
    public static View viewWithText(View root, String text) {
        for (TextView t : texts(root)) {
            if (text.equals(t.getText().toString().trim())) {
                return t;
            }
        }
        return null;
    }

    /** Taps the shown view whose text is exactly the given one (or its clickable parent). */
    public static void tapText(View root, String text) {
        View v = viewWithText(root, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        // Labels often sit inside a clickable row, so the loop climbs to the nearest clickable
        // ancestor. It stops at the top view when none is clickable and clicks that view.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling runs the work that the click posted, such as fragment transactions and toasts,
        // before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    public static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull(v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The id must name an EditText. Nothing is idled here, because a tap usually follows and reads
     * the text.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static Dialog latestDialog() {
        // The dialog created most recently, which may already be dismissed; callers check
        // isShowing where it matters.
        return ShadowDialog.getLatestDialog();
    }

    public static View dialogView(Dialog dialog) {
        // The root of the dialog's window, which viewWithText and tapText can search.
        return dialog.getWindow().getDecorView();
    }

    /** Logs in through the app's phone login screen as a user that the server knows. */
    public static void logInByPhone(String phone) {
        MyApplication.initAppSetting();
        PhoneLoginActivity login = start(PhoneLoginActivity.class);
        type(login, R.id.phone_et, phone);
        tap(login, R.id.get_code_btn);
        // The code comes from an asynchronous request; the wait ends once the server has recorded
        // a code for this phone.
        waitUntil("the code for " + phone, () -> server.lastCode(phone) != null);
        // Lets the code reply's own UI handling finish before the code is typed.
        settle();
        type(login, R.id.code_et, server.lastCode(phone));
        tap(login, R.id.login_btn);
        // A successful login finishes the screen, so isFinishing marks the point where the app has
        // stored the login.
        waitUntil("login", login::isFinishing);
    }

    public static android.app.Application app() {
        // The Application that Robolectric created for the current test.
        return RuntimeEnvironment.getApplication();
    }
}
