/*
 * Robolectric tests for the splash and consent dialog, the login entry, phone login, registration,
 * WeChat login replies and an expired login, all run against the in-process server. Each test
 * checks toasts, dialogs, the screen started next and AppSetting's login state. The order of steps
 * inside a test matters, because AppSetting, MySpUtils values such as LOGIN_TYPE, and the server's
 * users and codes persist from one step to the next. next() removes and names the next started
 * screen. weChatReply feeds WXEntryActivity a SendAuth.Resp, bindPhone completes the form that
 * opens for a new identity, and post sends encrypted requests to the server as a second device
 * would.
 */
package com.ralvibex.zyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.widget.TextView;

import com.ralvibex.zyh.activity.ActivateMemberActivity;
import com.ralvibex.zyh.activity.BindPhoneActivity;
import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.activity.MyWebViewActivity;
import com.ralvibex.zyh.activity.PhoneLoginActivity;
import com.ralvibex.zyh.activity.RegistActivity;
import com.ralvibex.zyh.activity.ShareRecordActivity;
import com.ralvibex.zyh.activity.SplashActivity;
import com.ralvibex.zyh.utils.AES;
import com.ralvibex.zyh.utils.AppSetting;
import com.ralvibex.zyh.utils.MySpKey;
import com.ralvibex.zyh.utils.MySpUtils;
import com.ralvibex.zyh.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Start and consent, login entry, phone login, register, WeChat login, login expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowsTest extends AppHarness {
    /**
     * Replies are matched on this state, so a reply carrying any other state is ignored, as the
     * second weChatReply in the WeChat test checks.
     */
    private static final String LOGIN_STATE = "zyh_wx_login"; // LoginRegistActivity's SendAuth.Req state

    @Test
    public void firstRunPrivacyConsent() {
        SplashActivity splash = start(SplashActivity.class);
        // Refusing consent finishes the splash without starting another screen.
        tapText(dialogView(latestDialog()), "不同意");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Clearing the device id lets the test see consent set it again.
        AppSetting.uniqueid = null;
        MySpUtils.getInstance().set(MySpKey.LOGIN_TYPE, 1); // as an earlier login prompt leaves it
        splash = start(SplashActivity.class);
        Dialog privacy = latestDialog();
        assertNotNull(viewWithText(dialogView(privacy), "用户协议与隐私政策"));
        tapText(dialogView(privacy), "同意");
        assertFalse(privacy.isShowing());
        // With no login, consent leads to the login entry, and the check after it shows that
        // consent also resets LOGIN_TYPE to 0.
        assertEquals(LoginRegistActivity.class.getName(), next(splash));
        assertEquals(0, MySpUtils.getInstance().getInt(MySpKey.LOGIN_TYPE));
        assertNotNull("device id", AppSetting.uniqueid);
        assertTrue(splash.isFinishing());

        // Once a user is logged in, the same consent leads to MainActivity instead.
        logInByPhone("13800000000");
        splash = start(SplashActivity.class);
        tapText(dialogView(latestDialog()), "同意");
        assertEquals(MainActivity.class.getName(), next(splash));
    }

    @Test
    public void laterRunShowsSplashForTwoSecondsOrUntilSkip() {
        start(LoginRegistActivity.class); // the login entry marks the first run as done
        Dialog before = latestDialog();
        long t0 = SystemClock.uptimeMillis();
        // Built without visible(), so no frames have run yet and nothing has been started.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        SplashActivity splash = c.get();
        // An unchanged latest dialog means the splash created no new dialog.
        assertSame("no privacy dialog on later runs", before, latestDialog());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        c.visible();
        // the splash's frames run the looper clock on until its animation ends
        waitUntil("the splash's end", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The elapsed uptime covers at least 2000 ms, meaning the splash really stayed for two
        // seconds.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 2000);
        assertEquals(LoginRegistActivity.class.getName(), next(splash));

        logInByPhone("13800000000");
        c = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        SplashActivity skipped = c.get();
        Animation splashAnimation = skipped.findViewById(R.id.splash_bg).getAnimation();
        shadowOf(skipped).clearNextStartedActivities(); // the login's own MainActivity
        tap(skipped, R.id.id_jump_over);
        assertEquals(MainActivity.class.getName(), next(skipped));
        assertTrue(skipped.isFinishing());
        c.visible();
        // Letting the animation end after the skip shows that its end callback does not open a
        // second screen, which the next assert checks.
        waitUntil("the skipped splash's end", splashAnimation::hasEnded);
        assertNull("the next screen opens once", next(skipped));
    }

    @Test
    public void loginEntryNeedsAgreementAndOpensLinks() {
        LoginRegistActivity entry = start(LoginRegistActivity.class);
        // Without the agreement ticked, both login buttons only show a toast and start nothing.
        tap(entry, R.id.btn_wx);
        assertEquals("请阅读并勾选下方协议", ShadowToast.getTextOfLatestToast());
        // The reset keeps the second check from passing on the toast left by the first tap.
        ShadowToast.reset();
        tap(entry, R.id.btn_phone);
        assertEquals("请阅读并勾选下方协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());

        tap(entry, R.id.tv_fuwu);
        // follow builds the web screen, so its title and loaded url can be checked.
        MyWebViewActivity web = follow(entry, MyWebViewActivity.class);
        assertNotNull(viewWithText(web.getWindow().getDecorView(), "用户服务协议"));
        tap(entry, R.id.tv_yinsi);
        web = follow(entry, MyWebViewActivity.class);
        assertNotNull(viewWithText(web.getWindow().getDecorView(), "隐私政策"));
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().contains("yinsi"));

        // Ticks the agreement; after that the phone button opens the phone login and closes the
        // entry.
        tap(entry, R.id.checkbox);
        tap(entry, R.id.btn_phone);
        assertEquals(PhoneLoginActivity.class.getName(), next(entry));
        assertTrue(entry.isFinishing());

        // A new instance is needed because the previous one finished.
        entry = start(LoginRegistActivity.class);
        tapText(entry.getWindow().getDecorView(), "先逛逛");
        assertEquals(MainActivity.class.getName(), next(entry));
        assertTrue(entry.isFinishing());

        entry = start(LoginRegistActivity.class);
        tap(entry, R.id.id_close_page);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void phoneLoginChecksFieldsAndLogsIn() {
        PhoneLoginActivity login = start(PhoneLoginActivity.class);
        // Validation runs in a fixed order: an empty phone first, then a bad phone format from
        // either button, then an empty code.
        tap(login, R.id.login_btn);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // The number has 11 digits but still fails the format check.
        type(login, R.id.phone_et, "12345678901");
        tap(login, R.id.get_code_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Without the reset, the same toast from the get-code tap would satisfy the login button's
        // check.
        ShadowToast.reset();
        tap(login, R.id.login_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone_et, "13800000000");
        tap(login, R.id.login_btn);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.get_code_btn);
        // The toast appears only after the server's reply, so the test waits for it.
        waitUntil("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView codeBtn = login.findViewById(R.id.get_code_btn);
        assertFalse(codeBtn.isEnabled());
        assertTrue(codeBtn.getText().toString().endsWith("秒后重新发送"));
        // idleFor moves the looper clock forward by 61 s, past the 60 s countdown, without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("code can be asked again after 60 s", codeBtn.isEnabled());
        String code = server.lastCode("13800000000");
        // Types a code that is surely wrong: if the real code is 1000 this types 1001, otherwise
        // 1000.
        type(login, R.id.code_et, code.equals("1000") ? "1001" : "1000");
        tap(login, R.id.login_btn);
        waitUntil("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AppSetting.getInstance().isLogin());

        type(login, R.id.code_et, code);
        tap(login, R.id.login_btn);
        waitUntil("login", login::isFinishing);
        assertTrue(AppSetting.getInstance().isLogin());
        // The user id and name come from the server's record for this phone.
        assertEquals("1000", AppSetting.getUserId());
        assertEquals("张明", AppSetting.getInstance().getUserName());
        assertEquals(MainActivity.class.getName(), next(login));

        login = start(PhoneLoginActivity.class);
        tapText(login.getWindow().getDecorView(), "还没有账号？立即注册");
        assertEquals(RegistActivity.class.getName(), next(login));
    }

    /** A screen's login prompt sets LOGIN_TYPE 1: browsing just closes, a login goes back to the caller. */
    @Test
    public void loginFromAPromptReturnsToTheCaller() {
        // Submitting while logged out shows the login prompt, which sets LOGIN_TYPE to 1.
        ActivateMemberActivity caller = start(ActivateMemberActivity.class);
        tap(caller, R.id.btn_submit);
        tapText(dialogView(latestDialog()), "马上登录");
        LoginRegistActivity entry = follow(caller, LoginRegistActivity.class);
        tapText(entry.getWindow().getDecorView(), "先逛逛");
        assertTrue(entry.isFinishing());
        // Browsing from a prompt closes the entry without opening MainActivity.
        assertNull(shadowOf(entry).getNextStartedActivity());

        // LOGIN_TYPE is still 1 here, so after this phone login no new screen opens.
        entry = start(LoginRegistActivity.class);
        tap(entry, R.id.checkbox);
        tap(entry, R.id.btn_phone);
        PhoneLoginActivity login = follow(entry, PhoneLoginActivity.class);
        type(login, R.id.phone_et, "13800000000");
        tap(login, R.id.get_code_btn);
        waitUntil("code", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code_et, server.lastCode("13800000000"));
        tap(login, R.id.login_btn);
        waitUntil("login", login::isFinishing);
        assertTrue(AppSetting.getInstance().isLogin());
        assertNull("back to the caller", shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerChecksEachFieldThenLogsIn() {
        // A number that the server does not know yet, so it takes the registration path.
        String phone = "13900001001";
        RegistActivity reg = start(RegistActivity.class);
        tap(reg, R.id.regist_btn);
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.name_et, "陈新");
        tap(reg, R.id.regist_btn);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        // The default choice gives province and city joined without a separator, as the next
        // assert shows.
        pickCity(reg);
        assertEquals("北京市北京市", ((TextView) reg.findViewById(R.id.city_tv)).getText().toString());
        tap(reg, R.id.regist_btn);
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // Six digits fail the format check.
        type(reg, R.id.phone_et, "139000");
        tap(reg, R.id.regist_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_et, phone);
        tap(reg, R.id.regist_btn);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        tap(reg, R.id.get_code_btn);
        waitUntil("code", () -> server.lastCode(phone) != null);
        type(reg, R.id.code_et, server.lastCode(phone));
        tap(reg, R.id.regist_btn);
        // The screen finishing is the sign that registration succeeded and logged the user in.
        waitUntil("sign", reg::isFinishing);
        assertTrue(AppSetting.getInstance().isLogin());
        assertEquals("陈新", AppSetting.getInstance().getUserName());
        assertEquals(MainActivity.class.getName(), next(reg));

        logInByPhone(phone); // the server now knows the user
        assertEquals("陈新", AppSetting.getInstance().getUserName());
    }

    @Test
    public void weChatLoginBindsPhoneOnceThenLogsInDirectly() {
        LoginRegistActivity entry = start(LoginRegistActivity.class);
        tap(entry, R.id.checkbox);
        tap(entry, R.id.btn_wx);
        // Robolectric has no WeChat app installed, so the button only shows the not-installed
        // toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WXEntryActivity wx = weChatReply(-2, null, LOGIN_STATE); // the user cancels in WeChat
        assertNull(shadowOf(wx).getNextStartedActivity());
        wx = weChatReply(0, "wx-user-5001", "another-request"); // not this login's reply
        assertNull(shadowOf(wx).getNextStartedActivity());
        assertFalse(AppSetting.getInstance().isLogin());

        // The first reply for an openid opens the bind form, and the openid reaches it as an
        // intent extra.
        BindPhoneActivity bind = bindPhone(weChatReply(0, "wx-user-5001", LOGIN_STATE), "13900005001");
        assertEquals("wx-user-5001", bind.getIntent().getStringExtra("openid"));
        assertTrue(AppSetting.getInstance().isLogin());
        String userId = AppSetting.getUserId();
        assertEquals(MainActivity.class.getName(), next(bind));
        assertTrue("login entry closed by the broadcast", entry.isFinishing());

        entry = start(LoginRegistActivity.class);
        // Once the identity is bound, the same openid logs in directly as the same user and goes
        // to MainActivity.
        wx = weChatReply(0, "wx-user-5001", LOGIN_STATE);
        assertEquals(MainActivity.class.getName(), next(wx));
        // Lets the login reply's remaining work finish before the user id is read.
        settle();
        assertEquals(userId, AppSetting.getUserId());
        assertTrue(entry.isFinishing());

        // a new identity from a login prompt: back to the caller, no second MainActivity
        MySpUtils.getInstance().set(MySpKey.LOGIN_TYPE, 1); // as the prompt sets it
        // A new openid binds a new user. With LOGIN_TYPE at 1, nothing opens after binding.
        bind = bindPhone(weChatReply(0, "wx-user-5002", LOGIN_STATE), "13900005002");
        assertNull(next(bind));
        assertNotEquals(userId, AppSetting.getUserId());
    }

    @Test
    public void loginElsewhereExpiresThisLogin() throws Exception {
        String phone = "13800000000";
        logInByPhone(phone);
        // Asks for a code, then logs the same phone in with a different device_num, as another
        // device would. The next request from this app should then show the expired dialog.
        post("{\"action\":\"Code\",\"type\":\"2\",\"phone\":\"" + phone + "\"}");
        post("{\"action\":\"Login\",\"phone\":\"" + phone + "\",\"code\":\"" + server.lastCode(phone)
                + "\",\"device_num\":\"another-phone\"}");

        // Any screen that makes a request will do; the wait below detects the dialog its reply
        // brings up.
        ShareRecordActivity screen = start(ShareRecordActivity.class);
        waitUntil("the expired dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && viewWithText(dialogView(latestDialog()), "登录凭证已失效，请重新登录") != null);
        tapText(dialogView(latestDialog()), "重新登录");
        // Re-login clears the login state, leaves the user id empty, closes the screen and opens
        // the login entry.
        assertFalse(AppSetting.getInstance().isLogin());
        assertEquals("", AppSetting.getUserId());
        assertTrue(screen.isFinishing());
        assertEquals(LoginRegistActivity.class.getName(), next(screen));
    }

    private static String next(Activity from) {
        // Removes the next started intent from the queue and names its class, or gives null when
        // nothing was started.
        Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Opens the city picker from the form's city field and confirms its default choice. */
    private static void pickCity(Activity form) {
        tap(form, R.id.city_tv);
        // Confirms the picker's default choice without changing it.
        tapText(dialogView(latestDialog()), "确定");
    }

    /** WeChat's host part: the auth reply it hands to WXEntryActivity, with the request's state. */
    private static WXEntryActivity weChatReply(int errCode, String code, String state) {
        // The full lifecycle runs before onResp, as it would when the SDK starts this activity.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        // Called directly with the reply that the SDK would deliver.
        wx.onResp(resp);
        // The activity finishes after handling the reply, including any login request that the
        // reply started, so waiting for that covers both.
        waitUntil("WxLogin", wx::isFinishing);
        return wx;
    }

    /** Fills and submits the bind form that a WeChat reply for a new identity opened. */
    private static BindPhoneActivity bindPhone(WXEntryActivity wx, String phone) {
        // follow also asserts that the reply opened the bind form and not some other screen.
        BindPhoneActivity bind = follow(wx, BindPhoneActivity.class);
        type(bind, R.id.name_et, "微信用户");
        pickCity(bind);
        type(bind, R.id.bind_phone_username_et, phone);
        tap(bind, R.id.bind_phone_get_code_btn);
        waitUntil("code", () -> server.lastCode(phone) != null);
        type(bind, R.id.bind_phone_code_et, server.lastCode(phone));
        tap(bind, R.id.bind_phone_submit_btn);
        // The form finishing means binding succeeded; settle then lets the login that follows it
        // land.
        waitUntil("bind", bind::isFinishing);
        settle();
        return bind;
    }

    /** Another phone speaking the server's protocol directly. */
    private static void post(String json) throws Exception {
        // Requests go to the server's root path as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is one form field, para, holding the JSON encrypted with AES and then
            // URL-encoded. The reply is AES-encrypted JSON too.
            out.write(("para=" + URLEncoder.encode(AES.encrypt(json), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(AES.decrypt(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)));
        // A result of "0" is expected, and on failure the message shows the whole decrypted reply.
        assertEquals(reply.toString(), "0", reply.getString("result"));
    }
}
