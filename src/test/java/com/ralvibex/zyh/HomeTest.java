/*
 * Robolectric tests of MainActivity's home tab with no user logged in, run against the server's
 * content. home() starts the activity and waits for the server's data to fill both lists, so each
 * test begins from the same loaded screen. One test checks the list texts, the toast for a
 * coming-soon item, a pull-to-refresh driven by synthetic touch events, and the login prompt that
 * a course opens. The other finds each banner page as a user would see it and checks the screen
 * that it opens.
 */
package com.ralvibex.zyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.activity.MyWebViewActivity;
import com.ralvibex.zyh.activity.ToBeVipActivity;
import com.ralvibex.zyh.fragment.AudioPlayFragment;
import com.ralvibex.zyh.widget.AutoSlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab of MainActivity, logged out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHarness {

    /**
     * Waits for exactly 3 items in the main list and 2 in the coming-soon list. The settle
     * afterwards lets any further replies, such as the banner, land before the test starts
     * tapping.
     */
    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        RecyclerView soon = main.findViewById(R.id.recyclerView2);
        waitUntil("both home lists", () -> list.getAdapter().getItemCount() == 3
                && soon.getAdapter().getItemCount() == 2);
        settle();
        return main;
    }

    private static void drag(View v, int action, float y) {
        // Down time and event time are both "now". x is fixed at 100, so only y varies between
        // steps, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        // The event goes through dispatchTouchEvent, so the layout's own intercept and touch
        // handling see the whole gesture.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void listsComingSoonRefreshAndLoginPrompt() {
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        assertTrue(viewWithText(root, "人类简史导读") != null);
        assertTrue(viewWithText(root, "上线时间 :2025-10-01") != null);

        tapText(root, "心理学与生活");
        assertEquals("即将上线，敬请期待", ShadowToast.getTextOfLatestToast());

        View layout = main.findViewById(R.id.swipeToLoadLayout);
        View target = main.findViewById(R.id.swipe_target);
        // Down at y 100, move to 400 and up: a 300 px pull, enough to start a refresh.
        drag(layout, MotionEvent.ACTION_DOWN, 100);
        drag(layout, MotionEvent.ACTION_MOVE, 400);
        drag(layout, MotionEvent.ACTION_UP, 400);
        // Right after release the target is still shifted down for the refresh header. It returns
        // to 0 once the refresh reply arrives, which the wait below detects.
        assertTrue("refreshing", target.getTranslationY() > 0);
        waitUntil("the refreshed list", () -> target.getTranslationY() == 0);

        tapText(root, "经济学的思维方式");
        View prompt = dialogView(latestDialog());
        assertTrue(viewWithText(prompt, "登录账号，享受更多功能") != null);
        // Tapping the prompt's login button should start the login entry screen.
        tapText(prompt, "马上登录");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginRegistActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bannerPagesOpenWebPagePlayerAndMembership() {
        MainActivity main = home();
        AutoSlideView banner = main.findViewById(R.id.homebanner);
        waitUntil("the banner", () -> banner.getChildCount() > 0
                && ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The server's banner has three pages, which the three taps below use.
        assertEquals(3, pager.getAdapter().getCount());

        // Page 0 opens the web screen, and the url it passes is the server's base address plus
        // /page.
        page(pager, 0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/page", web.getStringExtra("url"));

        page(pager, 2).performClick();
        assertEquals(ToBeVipActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Page 1 is tapped last, because it puts the player fragment over the activity's content,
        // and the test closes it at the end.
        page(pager, 1).performClick();
        settle();
        // The player is added to android.R.id.content, so it is looked up there instead of in the
        // tab layout.
        Fragment player = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(player instanceof AudioPlayFragment && player.isVisible());
        waitUntil("the course in the player", () -> viewWithText(player.getView(), "高效能人士的时间管理") != null);
        main.onBackPressed(); // closes the player, which stops its history timer
        settle();
    }

    /** The page a user sees after swiping the banner to the given position. */
    private static View page(ViewPager pager, int position) {
        // smoothScroll is false, so the pager jumps straight to the page and scrollX is final once
        // it settles.
        pager.setCurrentItem(position, false);
        settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages as children, so a child's index is not its
            // position. The page in view is the one whose left edge equals scrollX: with pages at
            // 0, W and 2W, position 2 gives scrollX 2W.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page at " + position);
    }
}
