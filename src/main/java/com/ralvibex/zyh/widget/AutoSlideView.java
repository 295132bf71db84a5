/*
 * FrameLayout that stacks a ViewPager over a row of indicator dots and can advance the pages on a
 * timer. The call order is init, then setData, then optionally setBallView and startScroll. init
 * builds the pager and the dot row that the other methods use, and setData fills both from one
 * list. The timer is a main-looper Handler that reposts slideRunnable. Every page change, from the
 * timer or a swipe, updates the selected dot.
 */
package com.ralvibex.zyh.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging row of the given views with indicator dots. startScroll pages on every few seconds;
 * with loop the last page goes back to the first, without it the paging stops at the last page.
 */
public class AutoSlideView extends FrameLayout {

    /**
     * Milliseconds between automatic steps, and also the delay before the first step.
     */
    private static final long SLIDE_INTERVAL = 3000L;

    private ViewPager viewPager;
    private LinearLayout ballLayout;
    /**
     * Starts empty, so startScroll does nothing before setData. init and setData replace this list
     * rather than changing it.
     */
    private List<View> views = new ArrayList<>();
    private boolean loop;
    /**
     * Tied to the main looper, so slide steps always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with 3 pages: from page 2, next is 3. With loop it wraps to 0. Without loop
            // the runnable returns without reposting, so the timer stops until startScroll is
            // called again.
            int next = viewPager.getCurrentItem() + 1;
            if (next >= views.size()) {
                if (!loop) {
                    return;
                }
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            // Reposts itself, so one startScroll keeps paging until cancel or the end of a
            // non-looping run.
            handler.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public AutoSlideView(Context context) {
        super(context);
    }

    public AutoSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears what an earlier init/setData built.
     */
    public void init(boolean loop) {
        // Stops any pending step before viewPager is replaced, since the runnable reads whichever
        // pager the field holds when it runs.
        cancel();
        this.loop = loop;
        removeAllViews();
        views = new ArrayList<>();
        viewPager = new ViewPager(getContext());
        // Views created in code have no id, so the pager gets a generated one that is unique in
        // the app.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ballLayout = new LinearLayout(getContext());
        ballLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(ballLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectBall(position);
            }
        });
    }

    /**
     * The dots sit at the bottom right, rightMargin pixels from the right edge and bottomMargin
     * pixels from the bottom.
     */
    public void setData(List<View> list, int ballRes, int ballSize, int rightMargin, int bottomMargin) {
        // Copies the list, so later changes to the caller's list do not reach the pager. viewPager
        // is null until init has run, so init must come first.
        views = new ArrayList<>(list);
        viewPager.setAdapter(new SlideAdapter(views));
        ballLayout.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            ImageView ball = new ImageView(getContext());
            ball.setImageResource(ballRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ballSize, ballSize);
            // The gap between dots equals one dot size. For example, 3 dots of 10 px span 10 + 10
            // + 10 + 10 + 10 = 50 px.
            if (i > 0) {
                lp.leftMargin = ballSize;
            }
            ballLayout.addView(ball, lp);
        }
        // The cast holds because init added ballLayout to this FrameLayout with
        // FrameLayout.LayoutParams.
        LayoutParams ballLp = (LayoutParams) ballLayout.getLayoutParams();
        ballLp.rightMargin = rightMargin;
        ballLp.bottomMargin = bottomMargin;
        ballLayout.setLayoutParams(ballLp);
        // Selects the first dot. ballRes has to change with the selected state for the current dot
        // to look different.
        selectBall(0);
    }

    /**
     * Moves the dots to the bottom centre.
     */
    public void setBallView() {
        LayoutParams ballLp = (LayoutParams) ballLayout.getLayoutParams();
        // Keeps the bottomMargin from setData; only the horizontal placement changes.
        ballLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ballLp.rightMargin = 0;
        ballLayout.setLayoutParams(ballLp);
    }

    public void startScroll() {
        cancel();
        // With one page or none there is nothing to slide to, so no timer starts.
        if (views.size() > 1) {
            handler.postDelayed(slideRunnable, SLIDE_INTERVAL);
        }
    }

    public void cancel() {
        handler.removeCallbacks(slideRunnable);
    }

    public int getCurrentSlidePos() {
        // Returns 0 before init, when there is no pager yet.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    private void selectBall(int position) {
        for (int i = 0; i < ballLayout.getChildCount(); i++) {
            ballLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private static class SlideAdapter extends PagerAdapter {
        private final List<View> views;

        SlideAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            // A View can have only one parent. One still attached elsewhere, for example to the
            // pager an earlier init built, is detached first, because addView would throw
            // otherwise.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view stays in the list and is added again when its page comes back into range.
            container.removeView((View) object);
        }
    }
}
