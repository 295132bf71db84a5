/*
 * Drives the main screen in Robolectric against the harness's server. Each test starts
 * MainActivity (or the splash or settings screen) and waits on dialogs, toasts, views or OkGo's
 * HTTP dispatcher. It then checks what was shown, started or finished. State such as the
 * advertised version is set on the shared server before the screen starts. The version test puts
 * version 1 back in a finally block, so later starts see no update dialog.
 */
package com.ralvibex.zyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.lzy.okgo.OkGo;
import com.ralvibex.zyh.activity.InviteFriendsActivity;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.activity.SetActivity;
import com.ralvibex.zyh.activity.SplashActivity;
import com.ralvibex.zyh.service.XService;
import com.ralvibex.zyh.fragment.AudioPlayFragment;
import com.ralvibex.zyh.widget.FirstLoginAlert;
import com.ralvibex.zyh.widget.NotificationAlertView;

import java.io.File;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The main screen and push. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHarness {
    private static final String PHONE = "13800000000";
    /**
     * The home-list title that playAndLeave taps. It is paired there with the media info for
     * /audio/3.wav, and the last-played card and now-playing bar are checked against it.
     */
    private static final String COURSE = "人类简史导读";

    /** Waits until no server call is in flight and its reply has been handled. */
    private static void quiet() {
        // Counts only requests sent through OkGo's shared client. Running and queued counts must
        // both be zero before settle lets the posted reply callbacks run on the main thread.
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitUntil("the server replies", () -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0);
        settle();
    }

    /**
     * A dialog other than before must be showing. Passing the previous step's dialog keeps one
     * that is still tracked from being taken for the new one; null accepts any showing dialog.
     */
    private static Dialog dialogAfter(Dialog before) {
        waitUntil("a dialog", () -> latestDialog() != null && latestDialog() != before && latestDialog().isShowing());
        return latestDialog();
    }

    private static boolean shows(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Server version 2 offers an update. Commit downloads in the background while the screen stays
     * open. A forced update finishes the activity on cancel or on back.
     */
    @Test
    public void versionCheckNewerVersionDownloadsAndForcedUpdateCloses() {
        try {
            server.setVersion("2", false);
            MainActivity main = start(MainActivity.class);
            Dialog update = dialogAfter(null);
            assertEquals("1. 修复已知问题\n2. 优化播放体验", ((TextView) update.findViewById(R.id.tv_msg)).getText().toString());
            update.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
            waitUntil("the download toast", () -> "正在后台下载".equals(ShadowToast.getTextOfLatestToast()));
            File apk = new File(app().getExternalFilesDir(null), "app.apk");
            // 200 * 1024 = 204800 bytes, the size of the APK the server serves. Waiting for the
            // exact length means the file is complete, not just created.
            waitUntil("the APK from the server", () -> apk.length() == 200 * 1024);
            assertFalse(update.isShowing());
            assertFalse(main.isFinishing());

            server.setVersion("2", true);
            MainActivity forced = start(MainActivity.class);
            Dialog force = dialogAfter(update);
            force.findViewById(R.id.versionchecklib_version_dialog_cancel).performClick();
            // Runs the finish posted from the click before isFinishing is checked.
            ShadowLooper.idleMainLooper();
            assertTrue(forced.isFinishing());

            MainActivity backed = start(MainActivity.class);
            dialogAfter(force).onBackPressed(); // the back key on the forced update
            ShadowLooper.idleMainLooper();
            assertTrue(backed.isFinishing());
        } finally {
            server.setVersion("1", false);
        }
    }

    /**
     * Shows the first-login alert on the first start and the notification alert on the second; the
     * third start shows no alert at all.
     */
    @Test
    public void sameVersionShowsFirstLoginAlertThenNotificationAlert() {
        server.setVersion("1", false);
        // With notifications switched off in the shadow, the second start has the notification
        // alert to show.
        shadowOf(app().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        logInByPhone(PHONE);
        MainActivity main = start(MainActivity.class);
        waitUntil("the first-login alert", () -> latestDialog() instanceof FirstLoginAlert);
        Dialog first = latestDialog();
        assertTrue(viewWithText(dialogView(first), "欢迎来到知音课堂") != null);
        first.findViewById(R.id.id_iv).performClick();
        assertFalse(first.isShowing());
        assertEquals(InviteFriendsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        start(MainActivity.class);
        Dialog alert = dialogAfter(first);
        assertTrue(alert instanceof NotificationAlertView);
        assertTrue(viewWithText(dialogView(alert), "开启消息通知") != null);
        alert.findViewById(R.id.id_close_rl).performClick();
        assertFalse(alert.isShowing());

        start(MainActivity.class);
        // Waits for all server replies, so any dialog that depended on one would already be
        // showing. The same object still being latest means no new dialog was shown.
        quiet();
        assertSame("no alert again within 12 hours", alert, latestDialog());
    }

    /**
     * The first press only toasts and starts a two-second window.
     */
    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the window by 100 ms. The second press therefore toasts again (two
        // toasts) instead of leaving, and the third press, inside the new window, finishes.
        Thread.sleep(2100); // the app reads the wall clock
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Opens the course from the home list, lets it play, pauses and goes back (the player saves the history). */
    private static void playAndLeave(MainActivity main) {
        // Registers the course URL with ShadowMediaPlayer, with a 1020000 ms duration (17:00) and
        // a preparation delay of 0.
        String url = server.baseUrl() + "/audio/3.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1020000, 0));
        waitUntil("the home list", () -> viewWithText(main.getWindow().getDecorView(), COURSE) != null);
        tapText(main.getWindow().getDecorView(), COURSE);
        waitPlaying(main);
        tap(main, R.id.pause);
        main.onBackPressed();
        quiet();
    }

    private static void waitPlaying(MainActivity main) {
        waitUntil("the player playing", () -> player(main) != null && player(main).isVisible()
                && ((AudioPlayFragment) player(main)).isPlaying() && main.findViewById(R.id.pause).isShown());
    }

    /**
     * The player is added into the activity's root content container; null until it is.
     */
    private static Fragment player(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Playing and leaving shows the last-played card. Reopening from it and then leaving while
     * playing swaps the card for the now-playing bar, which leads back to the player.
     */
    @Test
    public void lastPlayedCardOpensPlayerAndNowPlayingBarReturnsToIt() {
        logInByPhone(PHONE);
        MainActivity main = start(MainActivity.class);
        View card = main.findViewById(R.id.record_cv);
        View bar = main.findViewById(R.id.playing_ll);
        playAndLeave(main);
        assertTrue(shows(card) && !shows(bar));
        assertEquals(COURSE, ((TextView) main.findViewById(R.id.record_title)).getText().toString());

        pastDoubleTapGuard();
        tap(main, R.id.record_ll);
        waitPlaying(main);
        main.onBackPressed();
        settle();
        assertTrue(shows(bar) && !shows(card) && !player(main).isVisible());
        assertEquals(COURSE, ((TextView) main.findViewById(R.id.tv_title)).getText().toString());

        tap(main, R.id.playing_ll);
        waitPlaying(main);
        tap(main, R.id.pause);
        main.onBackPressed();
        quiet();
    }

    @Test
    public void closedLastPlayedCardStaysHidden() {
        logInByPhone(PHONE);
        playAndLeave(start(MainActivity.class));
        SetActivity set = start(SetActivity.class);
        tap(set, R.id.id_logout);
        tapText(dialogView(latestDialog()), "确定");
        logInByPhone(PHONE);

        // Built through a controller rather than start, so the same activity can be paused and
        // resumed below.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View card = c.get().findViewById(R.id.record_cv);
        waitUntil("the last played course from the server", () -> shows(card));
        assertEquals(COURSE, ((TextView) c.get().findViewById(R.id.record_title)).getText().toString());
        tap(c.get(), R.id.record_close);
        assertFalse(shows(card));

        c.pause().resume();
        quiet();
        assertFalse("hidden after onResume", shows(card));
        MainActivity again = start(MainActivity.class);
        quiet();
        assertFalse("hidden after a restart", shows(again.findViewById(R.id.record_cv)));
    }

    @Test
    public void pushRegisteredAtConsentAndAliasSetForLoggedInUser() {
        SplashActivity splash = start(SplashActivity.class);
        assertNull(shadowOf(app()).getNextStartedService());
        tapText(dialogView(latestDialog()), "同意");
        Intent push = shadowOf(app()).getNextStartedService();
        assertEquals(XService.class.getName(), push.getComponent().getClassName());
        assertNull(push.getStringExtra(JPushInterface.EXTRA_ALIAS));

        logInByPhone(PHONE);
        start(MainActivity.class);
        Intent alias = shadowOf(app()).getNextStartedService();
        assertEquals(XService.class.getName(), alias.getComponent().getClassName());
        assertEquals("1000", alias.getStringExtra(JPushInterface.EXTRA_ALIAS));
        // Lets remaining requests finish so they don't run into the next test.
        quiet();
    }
}
