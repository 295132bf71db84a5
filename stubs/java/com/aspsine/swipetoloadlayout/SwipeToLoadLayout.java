// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeToLoadLayout).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds the child whose id is named swipe_target and lays it out to fill. Pulling the target down
 * while it is scrolled to its top moves it down by half the finger travel; letting go after at
 * least twice REFRESH_HEIGHT_DP of travel shows the refreshing state and calls onRefresh.
 * setRefreshing / setLoadingMore show or clear the states (the target stays moved down while
 * refreshing, up while loading more).
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int REFRESH_HEIGHT_DP = 50;

    private View mTarget;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    private boolean mDragging;
    private String mHint;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (REFRESH_HEIGHT_DP * density);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only swipe_target is looked up here; the library also takes the views with the ids
        // swipe_refresh_header and swipe_load_more_footer, which show the pull state, while this
        // stub draws a fixed text hint itself in dispatchDraw.
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        mTarget = findViewById(id);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        updateTarget();
    }

    public void setLoadingMore(boolean loadingMore) {
        mLoadingMore = loadingMore;
        updateTarget();
    }

    private void updateTarget() {
        if (mRefreshing) {
            moveTarget(mRefreshHeight, "正在刷新...");
        } else if (mLoadingMore) {
            moveTarget(-mRefreshHeight, "正在加载...");
        } else {
            moveTarget(0, null);
        }
    }

    private void moveTarget(float offset, String hint) {
        mHint = hint;
        if (mTarget != null) {
            mTarget.setTranslationY(offset);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mTarget != null) {
            int w = Math.max(0, width - getPaddingLeft() - getPaddingRight());
            int h = Math.max(0, height - getPaddingTop() - getPaddingBottom());
            mTarget.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mTarget != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            mTarget.layout(left, top, left + mTarget.getMeasuredWidth(), top + mTarget.getMeasuredHeight());
        }
    }

    /**
     * Only a downward pull from the top can start here; the library also loads more when the
     * target is pulled up at its bottom and reports that to an OnLoadMoreListener, which this stub
     * lacks, so setLoadingMore is the only way into that state.
     */
    private boolean canPull() {
        return mTarget != null && mRefreshListener != null && !mRefreshing && !mLoadingMore
                && !mTarget.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canPull() && ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = canPull();
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    float pull = Math.max(0, ev.getY() - mDownY) / 2;
                    moveTarget(Math.min(pull, 2 * mRefreshHeight), pull >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    if ((ev.getY() - mDownY) / 2 >= mRefreshHeight) {
                        setRefreshing(true);
                        mRefreshListener.onRefresh();
                    } else {
                        updateTarget();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    updateTarget();
                }
                return false;
        }
        return mDragging;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHint != null && mTarget != null) {
            float offset = mTarget.getTranslationY();
            float y = offset > 0 ? getPaddingTop() + offset / 2 : getHeight() - getPaddingBottom() + offset / 2;
            canvas.drawText(mHint, getWidth() / 2f, y - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        }
    }
}
