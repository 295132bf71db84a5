/*
 * Drives SetActivity and the screens reachable from it under Robolectric, asserting on texts,
 * toasts, dialogs and the intents each tap starts. The tests use AppHarness's helpers and its
 * server, and the AppSetting singleton's login state, which the first test sets through
 * logInByPhone and clears by confirming logout. Intents are read with getNextStartedActivity right
 * after the tap that starts them, because that call hands them back one at a time in start order.
 * Cache clearing and the version check finish after the tap returns, so their results are awaited
 * with waitUntil.
 */
package com.ralvibex.zyh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvibex.zyh.activity.AboutUsActivity;
import com.ralvibex.zyh.activity.CancleAccountInfoActivity;
import com.ralvibex.zyh.activity.CustomerServiceActivity;
import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.activity.MyWebViewActivity;
import com.ralvibex.zyh.activity.SetActivity;
import com.ralvibex.zyh.utils.AppSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHarness {

    @Test
    public void settingsChecksTheVersionOpensItsScreensAndLogsOut() {
        // Started before any login, the screen keeps the logout entry hidden; it is tapped later
        // once logged in, and is hidden again after logout is confirmed.
        assertFalse(start(SetActivity.class).findViewById(R.id.id_logout).isShown());

        server.setVersion("1", false); // the data file's version, which this app has
        // The login comes before start, so the screen built below belongs to a logged-in user and
        // offers the logout entry tapped at the end.
        logInByPhone("13800000000");
        SetActivity set = start(SetActivity.class);
        // The version row reads "v" plus the version name, 1.0 here, the same number the about
        // screen shows as "版本 1.0".
        assertEquals("v1.0", text(set, R.id.version_name));
        tap(set, R.id.id_check_version_ll);
        // The reply arrives after tap returns, so the test waits for the toast saying the app is
        // already up to date instead of checking at once.
        waitUntil("the version reply", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        tap(set, R.id.id_switch_rl);
        // getNextStartedActivity removes the intent it returns, so each started screen is read
        // straight after its own tap; the notification row must open the system notification
        // settings for this package.
        Intent notify = shadowOf(set).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals(set.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // ids and screens are read in step: the i-th tap must start the i-th screen. For example,
        // i = 1 taps the delete-account row and expects CancleAccountInfoActivity.
        int[] ids = {R.id.id_kefu_ll, R.id.id_delete_account_info, R.id.id_aboutus_ll};
        Class<?>[] screens = {CustomerServiceActivity.class, CancleAccountInfoActivity.class, AboutUsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(set, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        }

        tap(set, R.id.id_logout);
        // The logout dialog asks whether to log out and clear cached data; 取消 must leave the login
        // in place.
        assertTrue(viewWithText(dialogView(latestDialog()), "退出登录将清除缓存信息，是否确认退出？") != null);
        tapText(dialogView(latestDialog()), "取消");
        assertTrue(AppSetting.getInstance().isLogin());
        // Confirming with 确定 logs out, hides the logout entry again and opens LoginRegistActivity.
        tap(set, R.id.id_logout);
        tapText(dialogView(latestDialog()), "确定");
        assertFalse(AppSetting.getInstance().isLogin());
        assertFalse(set.findViewById(R.id.id_logout).isShown());
        assertEquals(LoginRegistActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws IOException, InterruptedException {
        Context app = app();
        // 2000 bytes go into the internal cache and 1000 into a folder inside the external cache,
        // so clearing has to reach both places and nested folders.
        write(new File(app.getCacheDir(), "a.tmp"), 2000);
        File dir = new File(app.getExternalCacheDir(), "img");
        dir.mkdirs();
        write(new File(dir, "b.tmp"), 1000);
        SetActivity set = start(SetActivity.class);
        // 3000 bytes in all is 3000 / 1024 = 2.9297, shown with two decimals as 2.93KB.
        assertEquals("2.93KB", text(set, R.id.cache_size));

        tap(set, R.id.id_clear_cache_ll);
        assertTrue(viewWithText(dialogView(latestDialog()), "清理中...") != null);
        waitUntil("the clearing", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // An empty cache shows as 0K, not 0.00KB, and the img folder itself must be gone, since
        // the external listing below is expected to be empty.
        assertEquals("0K", text(set, R.id.cache_size));
        assertFalse(latestDialog().isShowing());
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);

        // a file written while it clears is left: the dialog still closes, showing the size left
        ShadowToast.reset();
        // The toast was reset above so that waitUntil waits for this clearing's toast rather than
        // seeing the first one; the half-second sleep lets the clearing begin before c.tmp is
        // written.
        tap(set, R.id.id_clear_cache_ll);
        Thread.sleep(500);
        write(new File(app.getCacheDir(), "c.tmp"), 2048);
        waitUntil("the second clearing", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // 2048 / 1024 is exactly 2, shown as 2.00KB.
        assertEquals("2.00KB", text(set, R.id.cache_size));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void customerServiceCallsAfterConsentAndCopiesTheWeChatId() {
        Application app = RuntimeEnvironment.getApplication();
        CustomerServiceActivity service = start(CustomerServiceActivity.class);
        // The second number asks for confirmation first; with CALL_PHONE not yet granted,
        // confirming leads to a permission request instead of a call.
        tap(service, R.id.id_phone2);
        assertTrue(viewWithText(dialogView(latestDialog()), "是否拨打 10000000002") != null);
        tapText(dialogView(latestDialog()), "确定");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(service).getLastRequestedPermission().requestedPermissions);
        // Robolectric does not answer the request, so a denial is passed to the callback by hand
        // with request code 1; the screen must then toast to enable the permission in settings and
        // offer a 去设置 dialog.
        service.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请到设置中开启权限", ShadowToast.getTextOfLatestToast());
        assertTrue(viewWithText(dialogView(latestDialog()), "去设置") != null);

        // With CALL_PHONE granted, confirming the first number must start ACTION_CALL at once with
        // a tel: URI and no new request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(service, R.id.id_phone1);
        tapText(dialogView(latestDialog()), "确定");
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10000000001", call.getDataString());

        // A long press on the WeChat row must put servicewx01 on the clipboard and toast 复制成功!.
        service.findViewById(R.id.id_wx).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("servicewx01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webScreenShowsTheTitleAndLoadsTheUrl() {
        LoginRegistActivity entry = start(LoginRegistActivity.class);
        tap(entry, R.id.tv_yinsi);
        MyWebViewActivity web = follow(entry, MyWebViewActivity.class);
        assertEquals("隐私政策", text(web, R.id.id_base_title_title));
        // ShadowWebView records the last URL passed to loadUrl, so this checks the page requested,
        // not a rendered one.
        assertEquals("https://yszc.company.example/yinsi.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutUsShowsTheAppNameAndVersion() {
        SetActivity set = start(SetActivity.class);
        tap(set, R.id.id_aboutus_ll);
        AboutUsActivity about = follow(set, AboutUsActivity.class);
        // The about screen shows the app name and the version as 版本 plus the version name.
        assertEquals("知音课堂", text(about, R.id.tv_app_name));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }

    /**
     * The view with this id must be a TextView on the activity: another view type gives a
     * ClassCastException, and an id that is not found gives a NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the length counts for the cache sizes, so the file holds that many zero bytes;
     * try-with-resources closes the stream even when the write fails.
     */
    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
