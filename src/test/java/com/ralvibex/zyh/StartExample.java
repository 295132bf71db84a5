/*
 * Runs the app's opening path and prints one line per screen as "[ActivityName] text | text".
 * Right after SplashActivity starts, the privacy dialog has to be the latest dialog. Its 同意 has to
 * lead to LoginRegistActivity, whose 先逛逛 leads to MainActivity. MainActivity's list fills from the
 * server, and its rows are printed once it has items and has been laid out.
 */
package com.ralvibex.zyh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvibex.zyh.activity.LoginRegistActivity;
import com.ralvibex.zyh.activity.MainActivity;
import com.ralvibex.zyh.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test: README's start command runs it). Starts the API server stand-in,
 * launches SplashActivity as the host would, agrees to the privacy dialog, and prints each screen
 * it reaches until MainActivity's home list has come from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends AppHarness {

    @Test
    public void start() {
        System.out.println("API server stand-in at " + server.baseUrl());
        SplashActivity splash = start(SplashActivity.class);
        show(splash);
        Dialog privacy = latestDialog();
        System.out.println("[dialog] " + describe(dialogView(privacy)));
        tapText(dialogView(privacy), "同意");

        LoginRegistActivity entry = follow(splash, LoginRegistActivity.class);
        show(entry);
        tapText(entry.getWindow().getDecorView(), "先逛逛");

        MainActivity main = follow(entry, MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The home list fills only after the server answers, so the run waits for the adapter to
        // hold items before laying the list out.
        waitUntil("the home list", () -> list.getAdapter().getItemCount() > 0);
        settle();
        // Measured at an exact width of 1080 and an unbounded height, the list is laid out with
        // room for its items, so the child views read below exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        show(main);
        System.out.println("Home list from the server:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  - " + describe(list.getChildAt(i)));
        }
    }

    private static void show(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] "
                + describe(activity.getWindow().getDecorView()));
    }

    /**
     * Joins the trimmed, non-empty texts of the TextViews that texts returns under root with " |
     * ", turning line breaks into spaces. For texts "A\nB", "  " and "C" the result is "A B | C".
     */
    private static String describe(View root) {
        StringBuilder out = new StringBuilder();
        for (TextView t : texts(root)) {
            String s = t.getText().toString().trim();
            if (!s.isEmpty()) {
                out.append(out.length() == 0 ? "" : " | ").append(s.replace('\n', ' '));
            }
        }
        return out.toString();
    }
}
