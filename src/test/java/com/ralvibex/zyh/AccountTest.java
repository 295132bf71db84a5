/*
 * Drives the account centre and the screens it opens under Robolectric, against the local server
 * held in the inherited server field. Most tests first check that a guest tapping a guarded entry
 * gets the login dialog. They then register a fresh user through RegistActivity and go on as that
 * user. Static state is shared across tests: mains collects MainActivity controllers for
 * closeMainScreens to destroy, and nextPhone keeps phone numbers unique. recordWeChat replaces the
 * shared WeChat api with a proxy that records the requests sent to it.
 */
package com.ralvibex.zyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.ralvibex.zyh.activity.*;
import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.fragment.AudioPlayFragment;
import com.ralvibex.zyh.fragment.DownloadManagerFragment;
import com.ralvibex.zyh.fragment.HistoryRecordFragment;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.Constants;
import com.ralvibex.zyh.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The account centre and the screens it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHarness {
    /**
     * The text of the login-required dialog, which dialogShows looks for after a guest taps a
     * guarded entry.
     */
    private static final String LOGIN_TIP = "登录账号，享受更多功能";
    /**
     * Every MainActivity built by main() is kept here, so closeMainScreens can destroy it after
     * the test.
     */
    private static final List<ActivityController<MainActivity>> mains = new ArrayList<>();
    /**
     * Never reset, so each registration in a run gets a new number; the first call to phone()
     * gives "13660000001".
     */
    private static int nextPhone;

    @Test
    public void accountCentreShowsTheUserAndOpensEachEntry() {
        MainActivity guest = accountTab(main());
        assertEquals("点击登录", text(guest, R.id.nv_me_user_name_tv));
        tap(guest, R.id.history_ll);
        assertTrue(dialogShows(LOGIN_TIP));

        String uid = register("账户甲");
        // Thirty days ahead, in epoch seconds. It is multiplied by 1000 below, because
        // SimpleDateFormat takes milliseconds.
        long end = System.currentTimeMillis() / 1000 + 30 * 86400;
        server.setMemberEnd(uid, end);
        MainActivity main = accountTab(main());
        waitUntil("member status", () -> text(main, R.id.tv_limit).startsWith("会员有效期"));
        assertEquals("账户甲", text(main, R.id.nv_me_user_name_tv));
        assertEquals("会员有效期： " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(end * 1000),
                text(main, R.id.tv_limit));
        // ids and screens are parallel arrays; both sharing entries lead to ShareRecordActivity.
        int[] ids = {R.id.set_rl, R.id.nv_me_user_info, R.id.iv_pay, R.id.jihuo_ll, R.id.id_share_record_ll,
                R.id.share_ll, R.id.invite_iv};
        Class<?>[] screens = {SetActivity.class, MyInfoActivity.class, ToBeVipActivity.class,
                ActivateMemberActivity.class, ShareRecordActivity.class, ShareRecordActivity.class,
                InviteFriendsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(main, ids[i]);
            // getNextStartedActivity removes the intent it returns, so each tap's intent is
            // checked in turn.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(main, R.id.history_ll);
        assertNotNull(fragment(main, HistoryRecordFragment.class));
        // Back pops the history fragment before the download entry is tapped.
        main.onBackPressed();
        tap(main, R.id.download_ll);
        assertNotNull(fragment(main, DownloadManagerFragment.class));
    }

    @Test
    public void historyListsWhatThePlayerSavedAndOpensThePlayer() {
        register("历史甲");
        MainActivity main = accountTab(main());
        tap(main, R.id.history_ll);
        HistoryRecordFragment history = fragment(main, HistoryRecordFragment.class);
        // A freshly registered user has no history, so the empty view shows.
        waitUntil("no history", () -> history.getView().findViewById(R.id.id_nocontent).isShown());
        history.getView().findViewById(R.id.id_back_rl).performClick();
        assertNull(fragment(main, HistoryRecordFragment.class));
        // Closing the fragment must also unregister its RefreshReceiver.
        assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof HistoryRecordFragment.RefreshReceiver));

        String title = "高效能人士的时间管理";
        // 845_000 ms is 14 minutes 5 seconds, which the history row must show as "共14:05".
        AudioPlayFragment player = openCourse(main, title, "2", 845_000);
        player.getView().findViewById(R.id.pause).performClick();
        player.getView().findViewById(R.id.id_back_rl).performClick();
        // Waits for the request sent on leaving the player to be answered, so the history entry
        // exists before the list is opened.
        serverReplies();
        assertNull(fragment(main, AudioPlayFragment.class));

        tap(main, R.id.history_ll);
        RecyclerView rv = fragment(main, HistoryRecordFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil("the history list", () -> rv.getAdapter().getItemCount() > 0);
        // Gives the list a real size so its rows are created and can be searched by text.
        layout(rv);
        View row = (View) viewWithText(rv, title).getParent();
        assertTrue(((TextView) row.findViewById(R.id.item_save_desc)).getText().toString().endsWith("共14:05"));
        pastDoubleTapGuard();
        tapText(rv, title);
        AudioPlayFragment again = fragment(main, AudioPlayFragment.class);
        waitUntil("the course again", () -> title.equals(((TextView) again.getView().findViewById(R.id.id_title)).getText().toString()));
    }

    @Test
    public void cancelAccountDeletesDownloadsAndTheUser() throws IOException {
        CancleAccountInfoActivity guest = start(CancleAccountInfoActivity.class);
        tap(guest, R.id.tv_confirm);
        assertTrue(dialogShows(LOGIN_TIP));

        String phone = phone();
        String uid = register(phone, "注销甲");
        // One day of membership, so the player allows the download.
        server.setMemberEnd(uid, System.currentTimeMillis() / 1000 + 86400);
        MainActivity main = main();
        waitUntil("member", () -> AppSetting.getInstance().getVipLimit());
        String title = "人类简史导读";
        AudioPlayFragment player = openCourse(main, title, "3", 1_020_000);
        player.getView().findViewById(R.id.download_ll).performClick();
        // The download manager is keyed by title; the file is checked only after the status
        // reaches FINISH.
        waitUntil("the download", () -> DownloadManager.getInstance().get(title) != null
                && DownloadManager.getInstance().get(title).status == Progress.FINISH);
        File file = new File(DownloadManager.getInstance().get(title).filePath);
        assertTrue(file.exists());

        // the server cannot be reached: the user is told, and keeps the account and the downloads
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(MyApplication.API_BASE_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        CancleAccountInfoActivity failed = start(CancleAccountInfoActivity.class);
        confirmCancel(failed);
        waitUntil("the failure", () -> "注销失败".equals(ShadowToast.getTextOfLatestToast()));
        // Restored straight after the failure; closeMainScreens resets it again in case an
        // assertion stops the test earlier.
        System.setProperty(MyApplication.API_BASE_PROPERTY, server.baseUrl());
        assertFalse(latestDialog().isShowing());
        assertTrue(file.exists());
        assertTrue(AppSetting.getInstance().isLogin());

        SetActivity set = start(SetActivity.class);
        tap(set, R.id.id_delete_account_info);
        CancleAccountInfoActivity cancel = follow(set, CancleAccountInfoActivity.class);
        confirmCancel(cancel);
        // Lets the cancel flow's queued work run before the downloads are checked.
        settle();
        assertNull(DownloadManager.getInstance().get(title));
        assertFalse(file.exists());
        waitUntil("logged out", () -> !AppSetting.getInstance().isLogin());
        assertEquals(LoginRegistActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());

        PhoneLoginActivity login = start(PhoneLoginActivity.class);
        type(login, R.id.phone_et, phone);
        tap(login, R.id.get_code_btn);
        // Asks the server for a code for the cancelled phone; serverReplies then makes sure that
        // reply is handled before the code is typed.
        waitUntil("a new code", () -> server.lastCode(phone) != null);
        serverReplies();
        type(login, R.id.code_et, server.lastCode(phone));
        tap(login, R.id.login_btn);
        // The server no longer knows the phone, which shows the account was removed there and not
        // only locally.
        waitUntil("the refusal", () -> "该手机号未注册，请先注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myInfoShowsTheUserAndEditNameStoresTheNewName() {
        String phone = phone();
        register(phone, "姓名甲");
        MainActivity main = accountTab(main());
        // Lets the account tab's user-info request finish, so the info screen has data to show.
        serverReplies();
        tap(main, R.id.nv_me_user_info);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records started intents, so the intent is replayed into a built
        // activity.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
        assertEquals("姓名甲", text(info, R.id.tv_name));
        assertEquals(phone, text(info, R.id.tv_phone));
        // register confirms the city picker without changing it, and that default is what the
        // server is expected to return.
        assertEquals("北京市", text(info, R.id.tv_city));

        tap(info, R.id.id_name_rl);
        Intent edit = shadowOf(info).getNextStartedActivity();
        ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, edit).setup().get();
        assertEquals("还可以输入17个字", text(modify, R.id.modify_info_count));
        // A whitespace-only name counts as empty.
        type(modify, R.id.modify_info, "  ");
        tapText(modify.getWindow().getDecorView(), "保存");
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.modify_info, "姓名甲");
        tapText(modify.getWindow().getDecorView(), "保存");
        assertEquals("姓名未做修改，无法提交", ShadowToast.getTextOfLatestToast());
        // The two expected counts below come from the screen's own counting; they are not a plain
        // character count.
        type(modify, R.id.modify_info, "姓名乙abcd");
        assertEquals("还可以输入15个字", text(modify, R.id.modify_info_count));
        tapText(modify.getWindow().getDecorView(), "保存");
        waitUntil("saved", modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Even a cancelled result must leave the info screen showing the saved name.
        shadowOf(info).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals("姓名乙abcd", text(info, R.id.tv_name));

        // A new main screen loads the name from the server, proving the change was stored there.
        MainActivity later = accountTab(main());
        serverReplies();
        assertEquals("姓名乙abcd", text(later, R.id.nv_me_user_name_tv));
    }

    @Test
    public void shareRecordListsInvitesOrNothing() {
        // This account is expected to exist on the server with three invites.
        logInByPhone("13800000000");
        ShareRecordActivity inviter = start(ShareRecordActivity.class);
        RecyclerView rv = inviter.findViewById(R.id.recyclerView);
        waitUntil("the invites", () -> rv.getAdapter().getItemCount() == 3);
        layout(rv);
        assertEquals("您的第1位好友2025-03-02接受您的邀请，双方都免费获赠7天VIP会期",
                ((TextView) rv.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        register("分享甲");
        ShareRecordActivity fresh = start(ShareRecordActivity.class);
        waitUntil("no content", () -> fresh.findViewById(R.id.id_nocontent).isShown());
        assertEquals("暂无分享记录", text(fresh, R.id.id_nocontent));
    }

    @Test
    public void inviteFriendsShowsTwoCardsAndSharesToWeChat() {
        InviteFriendsActivity guest = start(InviteFriendsActivity.class);
        tap(guest, R.id.share_btn);
        assertTrue(dialogShows(LOGIN_TIP));

        register("邀请甲");
        List<BaseReq> sent = recordWeChat();
        InviteFriendsActivity invite = start(InviteFriendsActivity.class);
        // The slide view's first child is the pager that holds the cards.
        ViewGroup pager = (ViewGroup) ((ViewGroup) invite.findViewById(R.id.slideview)).getChildAt(0);
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            View card = pager.getChildAt(i);
            assertEquals("我是邀请甲", ((TextView) card.findViewById(R.id.title_tv)).getText().toString());
            waitUntil("the QR code", () -> ((ImageView) card.findViewById(R.id.iv_code)).getDrawable() != null);
            waitUntil("the card's background", () -> ((ImageView) card.findViewById(R.id.id_coursebg)).getDrawable() != null);
        }
        tap(invite, R.id.share_btn);
        // The share button opens a popup window, read here through the application's shadow.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.id_qun_share_rl).performClick();
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // This entry must share to the timeline scene with a non-empty thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void membershipPaysThroughWeChatAndAsksTheStatusAgain() {
        ToBeVipActivity guest = start(ToBeVipActivity.class);
        assertTrue(guest.findViewById(R.id.tv_login).isShown());
        tap(guest, R.id.tv_bottom);
        assertTrue(dialogShows(LOGIN_TIP));

        register("会员甲");
        MainActivity main = accountTab(main());
        TextView status = main.findViewById(R.id.tv_limit);
        // A new user starts with no membership.
        waitUntil("member status", () -> "暂无会员权益".equals(status.getText().toString()));
        serverReplies();
        // A TextWatcher fires even when setText writes the same text, so it detects the status
        // being fetched again while the text stays unchanged.
        AtomicInteger statusUpdates = new AtomicInteger();
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { statusUpdates.incrementAndGet(); }
            public void afterTextChanged(Editable s) { }
        });

        List<BaseReq> sent = recordWeChat();
        ToBeVipActivity vip = start(ToBeVipActivity.class);
        assertFalse(vip.findViewById(R.id.tv_login).isShown());
        SubsamplingScaleImageView longImage = vip.findViewById(R.id.imageview);
        // Waits until the long image has been decoded, taller than it is wide.
        waitUntil("the long image", () -> longImage.getSHeight() > longImage.getSWidth() && longImage.getSWidth() > 0);
        tap(vip, R.id.tv_bottom);
        waitUntil("the pay request", () -> !sent.isEmpty());
        PayReq pay = (PayReq) sent.get(0);
        assertEquals(Constants.WX_APP_ID, pay.appId);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertTrue(pay.prepayId.startsWith("wx") && !pay.sign.isEmpty());
        assertTrue(vip.outTradeNo.startsWith("ZYH"));

        WXPayEntryActivity entry = start(WXPayEntryActivity.class);
        PayResp reply = new PayResp();
        reply.errCode = 0;
        // Calling onResp directly plays WeChat's reply; a PayResp reports COMMAND_PAY_BY_WX as its
        // type.
        entry.onResp(reply);
        assertTrue(entry.isFinishing());
        waitUntil("the status asked again", () -> statusUpdates.get() > 0);
        // The status is fetched again but stays the same, because the server has recorded no
        // payment.
        assertEquals("暂无会员权益", status.getText().toString());

        WXPayEntryActivity cancelled = start(WXPayEntryActivity.class);
        PayResp back = new PayResp();
        back.errCode = -2;
        cancelled.onResp(back);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activationNeedsLoginAndACodeAndIsRefused() {
        ActivateMemberActivity guest = start(ActivateMemberActivity.class);
        type(guest, R.id.et_code, "ABC123");
        tap(guest, R.id.btn_submit);
        assertTrue(dialogShows(LOGIN_TIP));

        logInByPhone("13800000000");
        ActivateMemberActivity activate = start(ActivateMemberActivity.class);
        // A blank code is refused locally with a toast before any request.
        type(activate, R.id.et_code, " ");
        tap(activate, R.id.btn_submit);
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        type(activate, R.id.et_code, "ABC123");
        tap(activate, R.id.btn_submit);
        waitUntil("the refusal", () -> "激活码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activate.isFinishing());
        // After the refusal the screen stays open and no membership is granted.
        assertFalse(AppSetting.getInstance().getVipLimit());
    }

    /** Ends the main screens, so that their players stop saving history into later tests. */
    @After
    public void closeMainScreens() {
        for (ActivityController<MainActivity> c : mains) {
            // The calls follow the lifecycle order, ending each screen and its players.
            c.pause().stop().destroy();
        }
        mains.clear();
        // Resets the API base even when a test failed before restoring it.
        System.setProperty(MyApplication.API_BASE_PROPERTY, server.baseUrl());
    }

    private static MainActivity main() {
        mains.add(Robolectric.buildActivity(MainActivity.class).setup());
        return mains.get(mains.size() - 1).get();
    }

    private static String phone() {
        // "13660" plus the counter padded to six digits.
        return String.format("13660%06d", ++nextPhone);
    }

    private static String register(String name) {
        return register(phone(), name);
    }

    /** Registers a new user through the app's register screen; the user is then logged in. */
    private static String register(String phone, String name) {
        MyApplication.initAppSetting();
        RegistActivity reg = start(RegistActivity.class);
        type(reg, R.id.name_et, name);
        tap(reg, R.id.city_tv);
        // Confirms the city picker's preselected city.
        dialogView(latestDialog()).findViewById(R.id.citypicker_confirm).performClick();
        type(reg, R.id.phone_et, phone);
        tap(reg, R.id.get_code_btn);
        waitUntil("the code for " + phone, () -> server.lastCode(phone) != null);
        // Makes sure the code request's reply has been handled before the code is read and typed.
        serverReplies();
        type(reg, R.id.code_et, server.lastCode(phone));
        tap(reg, R.id.regist_btn);
        // A successful registration finishes RegistActivity; the user id is then read from
        // AppSetting.
        waitUntil("registered", reg::isFinishing);
        return AppSetting.getUserId();
    }

    /** Opens the course in the main screen's player, as the last-played card does; the player once it shows the course. */
    private static AudioPlayFragment openCourse(MainActivity main, String title, String id, int durationMs) {
        // Gives ShadowMediaPlayer a duration for the course's audio URL, with no preparation
        // delay, so the player can report it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/audio/" + id + ".wav"),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        main.showAudioFragment(title, id, "1");
        AudioPlayFragment player = fragment(main, AudioPlayFragment.class);
        waitUntil("the course", () -> title.equals(((TextView) player.getView().findViewById(R.id.id_title)).getText().toString()));
        return player;
    }

    private static void confirmCancel(CancleAccountInfoActivity cancel) {
        tap(cancel, R.id.tv_confirm);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits until every request sent so far has been answered and its reply handled. */
    private static void serverReplies() {
        okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        // OkHttp counts both running and queued calls; once both reach zero, settle lets the
        // callbacks posted to the main thread run.
        waitUntil("server replies", () -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        settle();
    }

    private static MainActivity accountTab(MainActivity main) {
        // Under Robolectric the tab indicators get no click listener (ShadowTabHost): select the tab
        // the way a tap on "我的" does.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Lets the tab switch and its fragment finish before the caller reads views.
        settle();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean dialogShows(String text) {
        // The latest dialog must be showing and must contain the text.
        return ShadowDialog.getLatestDialog().isShowing() && viewWithText(dialogView(latestDialog()), text) != null;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isAdded skips fragments that have been removed but are still listed.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        // null means no such fragment is attached, which the assertNull checks rely on.
        return null;
    }

    private static void layout(View v) {
        // An exact 1080px width and at most 1920px of height; the view is then laid out at its
        // measured height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** WeChat is not installed here: its part, receiving the app's requests, is recorded. */
    private static List<BaseReq> recordWeChat() {
        IWXAPI real = MyApplication.wxApi;
        List<BaseReq> sent = new ArrayList<>();
        // sendReq is recorded and answers true as success; every other call is forwarded to the
        // real api.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
                    if ("sendReq".equals(m.getName())) {
                        sent.add((BaseReq) args[0]);
                        return true;
                    }
                    return m.invoke(real, args);
                });
        return sent;
    }
}
