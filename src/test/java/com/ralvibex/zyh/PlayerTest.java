/*
 * Tests the audio player fragment as opened from the main screen's home list or banner, for
 * members and non-members. Helpers register a user through the register screen and start
 * MainActivity through the static controller mainCtl. They then advance the main looper by whole
 * seconds so that position, timers and history saves move in step. startMain registers a 612000 ms
 * media entry for each course URL, which fixes the durations the tests read. savedAt asks the
 * server directly for the saved history, apart from the app's own requests. After each test,
 * mainCtl is destroyed and cleared.
 */
package com.ralvibex.zyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okserver.OkDownload;
import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.activity.RegistActivity;
import com.ralvibex.zyh.activity.SetActivity;
import com.ralvibex.zyh.activity.ToBeVipActivity;
import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.fragment.AudioPlayFragment;
import com.ralvibex.zyh.utils.AES;
import com.ralvibex.zyh.utils.AppSetting;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** The player (AudioPlayFragment) opened from the home list, for members and non-members. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppHarness {
    /**
     * Set by startMain and read by popup and the tests. It is null between tests once endMain has
     * run.
     */
    static ActivityController<MainActivity> mainCtl;

    /** Ends the main screen, so the player's history timer stops saving into later tests. */
    @After
    public void closeMain() {
        endMain();
    }

    /**
     * Runs pause, stop and destroy in lifecycle order. The null check makes it a no-op for tests
     * that never started the main screen.
     */
    static void endMain() {
        if (mainCtl != null) {
            mainCtl.pause().stop().destroy();
            mainCtl = null;
        }
    }

    @Test
    public void memberPlaysSeeksAndSetsSpeedTimerAndShares() {
        String uid = register("13770080001");
        // Membership ends 86400 s (one day) from now, counted in epoch seconds.
        server.setMemberEnd(uid, System.currentTimeMillis() / 1000 + 86400);
        View p = openPlayer(0, true);
        assertEquals("经济学的思维方式", text(p, R.id.id_title));
        assertTrue(text(p, R.id.id_content).startsWith("本课从机会成本"));
        // 612000 ms registered by startMain is 612 s, shown as 10:12.
        assertEquals("10:12", text(p, R.id.totalDuration));
        assertEquals(View.GONE, p.findViewById(R.id.tv_tips).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.tv_bottom).getVisibility());

        // openPlayer stopped at the first whole second, so 4 s of looper time gives 00:05; while
        // paused, 3 more seconds leave it there.
        assertEquals("00:01", text(p, R.id.currentPosition));
        play(4);
        assertEquals("00:05", text(p, R.id.currentPosition));
        tap(p, R.id.pause);
        play(3);
        assertEquals("00:05", text(p, R.id.currentPosition));
        assertTrue(p.findViewById(R.id.play).isShown());
        // a call that comes after the user's pause leaves it paused
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(p.findViewById(R.id.play).isShown());
        // leaving the screen saves the position
        mainCtl.pause().stop();
        waitUntil("history on stop", () -> savedAt("1").equals("00:05"));
        mainCtl.start().resume();

        tap(p, R.id.play);
        // a call pauses playback, which goes on when the call ends
        call(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(p.findViewById(R.id.play).isShown());
        call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(p.findViewById(R.id.pause).isShown());
        // Forward jumps 15 s: 00:05 + 15 + 1 s of play = 00:21. Backward then gives 00:21 − 15 + 1
        // = 00:07.
        tap(p, R.id.fast_forword);
        play(1);
        assertEquals("00:21", text(p, R.id.currentPosition));
        tap(p, R.id.fast_backward);
        play(1);
        assertEquals("00:07", text(p, R.id.currentPosition));
        // 6 * 60000 = 360000 ms, so after one more second the position reads 06:0x.
        tapSeekBar(p, 6 * 60000);
        play(1);
        assertTrue(text(p, R.id.currentPosition).startsWith("06:0"));
        // saved every 3 s while playing
        waitUntil("history every 3 s", () -> savedAt("1").startsWith("06:0"));

        tap(p, R.id.speed_ll);
        tapText(popup(), "1.5倍");
        assertEquals("1.5", text(p, R.id.tv_beisu));
        tap(p, R.id.id_alarm_ll);
        tapText(popup(), "15分钟");
        play(1);
        // A 15-minute timer, one second in, shows 14 minutes and 50 to 59 seconds; the regex
        // allows for the exact tick.
        assertTrue(text(p, R.id.alarm_time).matches("14分5\\d秒"));
        tap(p, R.id.tv_look);
        assertEquals("收起", text(p, R.id.tv_look));

        tap(p, R.id.share_ll);
        View card = popup();
        assertTrue(card.findViewById(R.id.course_share_card).isShown());
        // WeChat is not installed here: the SDK refuses the request, and the card closes
        card.findViewById(R.id.id_wx_share_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(card.isShown());

        // a call pauses playback, the player is closed, then the call ends: nothing plays
        call(TelephonyManager.CALL_STATE_RINGING);
        MainActivity main = mainCtl.get();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        call(TelephonyManager.CALL_STATE_IDLE);
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.playing_ll).getVisibility());
    }

    @Test
    public void nonMemberHearsFiveMinutesOnly() {
        register("13770080002");
        View p = openPlayer(1, false);
        assertTrue(ShadowToast.showedToast("非会员可试听五分钟"));
        assertTrue(p.findViewById(R.id.tv_tips).isShown());
        tap(p, R.id.download_ll);
        assertEquals("成为会员，可下载音频", ShadowToast.getTextOfLatestToast());
        tap(p, R.id.id_alarm_ll);
        assertEquals("成为会员，享受更多功能", ShadowToast.getTextOfLatestToast());
        tap(p, R.id.tv_look);
        assertEquals("成为会员，可查看全部文稿", ShadowToast.getTextOfLatestToast());
        assertEquals("查看全部", text(p, R.id.tv_look));

        // 360000 ms lies past the 300000 ms limit, so the seek is refused with a toast and
        // playback stays paused.
        tapSeekBar(p, 6 * 60000);
        assertEquals("您只能试听五分钟", ShadowToast.getTextOfLatestToast());
        assertTrue(p.findViewById(R.id.play).isShown());
        // 4:58 = 298000 ms lies inside the limit and plays; 3 s later it is stopped at exactly
        // 05:00.
        tapSeekBar(p, 4 * 60000 + 58000);
        assertTrue(p.findViewById(R.id.pause).isShown());
        play(3);
        assertTrue(p.findViewById(R.id.play).isShown());
        assertEquals("05:00", text(p, R.id.currentPosition));
        tap(p, R.id.play);
        assertEquals("成为会员，享受更多功能", ShadowToast.getTextOfLatestToast());
        tap(p, R.id.fast_forword);
        play(2);
        assertEquals("05:00", text(p, R.id.currentPosition));
        assertTrue(p.findViewById(R.id.play).isShown());

        tap(p, R.id.tv_bottom);
        assertEquals(ToBeVipActivity.class.getName(),
                shadowOf(mainCtl.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginFromThePlayersPromptAsksTheMemberStateAgain() {
        String phone = "13770080003";
        String uid = register(phone);
        server.setMemberEnd(uid, System.currentTimeMillis() / 1000 + 86400);
        SetActivity set = start(SetActivity.class);
        tap(set, R.id.id_logout);
        tapText(dialogView(latestDialog()), "确定");

        // logged out, the course banner still opens the player, which asks to log in
        MainActivity main = startMain();
        ViewGroup slides = main.findViewById(R.id.homebanner);
        waitUntil("the banners", () -> slides.getChildCount() > 0 && ((ViewPager) slides.getChildAt(0)).getAdapter() != null);
        ViewPager pager = (ViewPager) slides.getChildAt(0);
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        View p = player(main);
        waitUntil("the login prompt", () -> viewWithText(dialogView(latestDialog()), "马上登录") != null);
        assertTrue(p.findViewById(R.id.tv_tips).isShown());
        tapText(dialogView(latestDialog()), "马上登录");
        follow(main, LoginRegistActivity.class);
        logInByPhone(phone);
        waitUntil("the member view", () -> !p.findViewById(R.id.tv_tips).isShown());
        assertEquals(View.GONE, p.findViewById(R.id.tv_bottom).getVisibility());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void call(int state) {
        // Sets the shadow call state; the idle then runs the app's call-state callbacks.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        ShadowLooper.idleMainLooper();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets playback run for the given seconds. */
    static void play(int seconds) {
        // Advances the main looper's clock by that many seconds and runs everything posted in that
        // time, including the player's progress updates.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** A tap on the seek bar at the given position (ms). */
    private static void tapSeekBar(View player, int ms) {
        SeekBar bar = player.findViewById(R.id.seekbar);
        // x maps ms linearly onto the track between the paddings. For example, with a max of
        // 612000 and a 1000 px track, 360000 ms lands at left padding + 588.2 px.
        int w = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + w * (float) ms / bar.getMax();
        // A down and an up at the same x make a tap at that point rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The popup window shown last over the main screen. */
    static View popup() {
        // Popup windows are added to the window manager as views of their own; the last one in the
        // list is the newest.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(mainCtl.get().getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** The position the server keeps in the logged-in user's history (PlayHistoryList) for the course. */
    static String savedAt(String courseId) {
        // Builds the same request form the app uses: the JSON with action, user and device is
        // AES-encrypted into the para form field.
        JSONObject req = new JSONObject().fluentPut("action", "PlayHistoryList")
                .fluentPut("user_id", AppSetting.getUserId()).fluentPut("device_num", AppSetting.uniqueid);
        Request post = new Request.Builder().url(server.baseUrl())
                .post(new FormBody.Builder().add("para", AES.encrypt(req.toJSONString())).build()).build();
        // A separate OkHttpClient has its own dispatcher, so this request is not counted by the
        // OkGo dispatcher that tests wait on.
        try (okhttp3.Response r = new OkHttpClient().newCall(post).execute()) {
            JSONArray list = JSON.parseObject(AES.decrypt(r.body().string())).getJSONArray("list");
            // Returns the first matching course's play_time, or "" if the list is missing or has
            // no such course. Any failure becomes an AssertionError that fails the test.
            for (int i = 0; list != null && i < list.size(); i++) {
                if (courseId.equals(list.getJSONObject(i).getString("course_id"))) {
                    return list.getJSONObject(i).getString("play_time");
                }
            }
            return "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user through the register screen (logged in afterwards); returns its id. */
    static String register(String phone) {
        MyApplication.initAppSetting();
        RegistActivity reg = start(RegistActivity.class);
        type(reg, R.id.name_et, "听众");
        tap(reg, R.id.city_tv);
        // Accepts the city picker's preset choice.
        tapText(dialogView(latestDialog()), "确定");
        type(reg, R.id.phone_et, phone);
        tap(reg, R.id.get_code_btn);
        // The code is read back from the server instead of from a message.
        waitUntil("the code", () -> server.lastCode(phone) != null);
        type(reg, R.id.code_et, server.lastCode(phone));
        tap(reg, R.id.regist_btn);
        waitUntil("register", reg::isFinishing);
        // Registration ends by finishing the screen; the stored user id is then that of the new,
        // logged-in user.
        return AppSetting.getUserId();
    }

    static MainActivity startMain() {
        OkDownload.getInstance().getTaskMap().clear(); // tasks other tests left without their records
        // Courses 1 to 3 each last 612000 ms, with a 100 ms preparation delay.
        for (int id = 1; id <= 3; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/audio/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(612000, 100));
        }
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        return mainCtl.get();
    }

    /** Starts MainActivity and taps the home list's row (once the member state is known); the player's view. */
    static View openPlayer(int row, boolean member) {
        MainActivity main = startMain();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Also waits until the member flag equals member, so the player opens with the expected
        // member state.
        waitUntil("the home list", () -> list.getAdapter().getItemCount() > 0
                && AppSetting.getInstance().getVipLimit() == member);
        // Lays the list out 1080 px wide so its rows exist as children for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(row).performClick();
        View p = player(main);
        waitUntil("the course", () -> text(p, R.id.id_title).length() > 0);
        // on to the first second of playback, so later steps see whole seconds
        for (int i = 0; i < 30 && text(p, R.id.currentPosition).equals("00:00"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return p;
    }

    static View player(MainActivity main) {
        // Runs pending work first so fragment transactions have been committed. The view of the
        // first visible AudioPlayFragment is returned; if there is none, the test fails.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioPlayFragment && f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no player");
    }
}
