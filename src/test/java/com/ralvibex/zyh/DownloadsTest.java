package com.ralvibex.zyh;

import static com.ralvibex.zyh.PlayerTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okserver.OkDownload;
import com.ralvibex.zyh.activity.DownloadManagerActivity;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.application.MyApplication;
import com.ralvibex.zyh.fragment.AccountCenterFragment;
import com.ralvibex.zyh.fragment.DownloadManagerFragment;
import com.ralvibex.zyh.fragment.DownloadingFragment;
import com.ralvibex.zyh.utils.MyUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Downloads started in the player, handled in the downloads screen of the account centre. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends AppHarness {
    private static final String TITLE = "经济学的思维方式";

    @After
    public void forgetTasks() {
        PlayerTest.endMain();
        System.setProperty(MyApplication.API_BASE_PROPERTY, server.baseUrl());
        OkDownload.getInstance().getTaskMap().clear();
    }

    @Test
    public void failedDownloadIsRestartedPausedResumedPlayedOfflineAndRemoved() throws Exception {
        byte[] wav;
        try (InputStream in = new URL(server.baseUrl() + "/audio/1.wav").openStream()) {
            wav = in.readAllBytes();
        }
        failedDownloadInPlayer("13770080011", 0);
        MainActivity main = PlayerTest.mainCtl.get();
        main.onBackPressed();
        View dm = downloads(main);
        View row = row(dm);
        assertEquals(TITLE, text(row, R.id.name));
        assertEquals("下载出错", text(row, R.id.netSpeed));
        assertTrue(row.findViewById(R.id.restart).isShown());

        // restarted over a host that stalls after 10000 bytes, then paused
        ServerSocket host = new ServerSocket(0);
        AtomicBoolean sent = stall(host, wav);
        useHost(host.getLocalPort());
        row.findViewById(R.id.restart).performClick();
        File file = new File(main.getExternalFilesDir("").getAbsolutePath() + "/zyh/" + MyUtils.makeMd5(TITLE));
        waitUntil("the first part", () -> sent.get() && file.length() == 10000 && "暂停".equals(text(row(dm), R.id.start)));
        useHost(-1);
        row(dm).findViewById(R.id.start).performClick();
        assertEquals("继续", text(row(dm), R.id.start));
        assertEquals("暂停中", text(row(dm), R.id.netSpeed));
        assertEquals("31.21%", text(row(dm), R.id.tvProgress));

        // resumed from where it stopped; finished, it leaves the downloading tab
        row(dm).findViewById(R.id.start).performClick();
        waitUntil("the end", () -> row(dm) == null && ShadowToast.showedToast("下载完成")
                && "音频已下载结束".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(wav, Files.readAllBytes(file.toPath()));
        host.close();

        dm.findViewById(R.id.btn_downloaded).performClick();
        assertEquals(TITLE, text(row(dm), R.id.name));
        assertEquals("下载完成", text(row(dm), R.id.netSpeed));
        assertFalse(row(dm).findViewById(R.id.restart).isShown());

        // offline (the network reported off, nothing listening at the server's address): the course comes
        // from the reply kept when the player first opened it, and the finished file plays (its 2 s come
        // from the file, not the 10:12 of the server's)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(2000, 100));
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        useHost(host.getLocalPort());
        pastDoubleTapGuard();
        row(dm).findViewById(R.id.start).performClick();
        View local = PlayerTest.player(main);
        waitUntil("the course", () -> TITLE.equals(text(local, R.id.id_title)));
        PlayerTest.play(1);
        assertEquals("00:02", text(local, R.id.totalDuration));
        assertEquals("完成", text(local, R.id.tv_progress));
        assertTrue(local.findViewById(R.id.pause).isShown());

        main.onBackPressed();
        row(dm).findViewById(R.id.remove).performClick();
        assertNull(row(dm));
        assertFalse(file.exists());
    }

    @Test
    public void playerClosedDuringItsDownloadIsNotToldOfTheEnd() throws Exception {
        View p = failedDownloadInPlayer("13770080012", 1);
        MainActivity main = PlayerTest.mainCtl.get();
        // paused, the player closes for good when the user goes back
        p.findViewById(R.id.pause).performClick();
        main.onBackPressed();
        View dm = downloads(main);
        ShadowToast.reset();
        row(dm).findViewById(R.id.restart).performClick();
        waitUntil("the end", () -> row(dm) == null);
        settle();
        assertFalse(ShadowToast.showedToast("下载完成"));
    }

    @Test
    public void downloadManagerScreenBackShowsTheEarlierTabThenLeaves() {
        DownloadManagerActivity dm = start(DownloadManagerActivity.class);
        tap(dm, R.id.btn_downloaded);
        dm.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dm.findViewById(R.id.left_line).isShown());
        assertFalse(dm.findViewById(R.id.right_line).isShown());
        assertTrue(dm.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DownloadingFragment);
        dm.onBackPressed();
        assertTrue(dm.isFinishing());
    }

    /** A member opens the home list's row in the player and downloads it while the host cannot be reached. */
    private static View failedDownloadInPlayer(String phone, int row) throws IOException {
        String uid = PlayerTest.register(phone);
        server.setMemberEnd(uid, System.currentTimeMillis() / 1000 + 86400);
        View p = PlayerTest.openPlayer(row, true);
        ServerSocket host = new ServerSocket(0);
        host.close();
        useHost(host.getLocalPort());
        p.findViewById(R.id.download_ll).performClick();
        waitUntil("the failure", () -> "出错".equals(text(p, R.id.tv_progress)));
        useHost(-1);
        return p;
    }

    /** The downloads screen, opened from the account centre. */
    private static View downloads(MainActivity main) {
        // Robolectric's TabHost does not wire the tab taps: switch the tab as the tap would
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        fragment(main, AccountCenterFragment.class).getView().findViewById(R.id.download_ll).performClick();
        return fragment(main, DownloadManagerFragment.class).getView();
    }

    /** Points the app's requests at a local port, or back at the server (-1). */
    private static void useHost(int port) {
        System.setProperty(MyApplication.API_BASE_PROPERTY, port < 0 ? server.baseUrl() : "http://127.0.0.1:" + port);
    }

    /** Answers one request with the first 10000 bytes of the audio, then stalls until the client leaves. */
    private static AtomicBoolean stall(ServerSocket host, byte[] wav) {
        AtomicBoolean sent = new AtomicBoolean();
        Thread t = new Thread(() -> {
            try (Socket s = host.accept()) {
                byte[] request = new byte[8192];
                if (!new String(request, 0, s.getInputStream().read(request)).contains("/audio/")) {
                    throw new IOException("not the download");
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + wav.length + "\r\n\r\n").getBytes());
                out.write(wav, 0, 10000);
                out.flush();
                sent.set(true);
                s.getInputStream().read();
            } catch (IOException ignored) {
                // the client went away
            }
        });
        t.setDaemon(true);
        t.start();
        return sent;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first row of the downloads screen's shown tab, null when that list is empty. */
    private static View row(View downloads) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = downloads.findViewById(R.id.container).findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildCount() == 0 ? null : list.getChildAt(0);
    }
}
