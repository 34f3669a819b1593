// A plain stand-in for the SwipeToLoadLayout library's SwipeToLoadLayout, not the real one.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a header (id swipe_refresh_header), a target (id swipe_target) and a footer (id
 * swipe_load_more_footer); without those ids the children are taken in that order. The target
 * fills the layout; the header sits hidden above it and the footer hidden below it. While
 * refreshing the header is shown and the target pushed down by its height; while loading more the
 * footer is shown and the target pushed up. Setting refreshing / loading more on calls the listener
 * on the main thread right after (so a listener set just after the call still gets it), if still
 * on. A pull down past the header's height while the target cannot scroll up starts a refresh; a
 * pull up past the footer's height while it cannot scroll down starts loading more.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_TRIGGER_DP = 64;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mDefaultTrigger;

    private View mHeader;
    private View mTarget;
    private View mFooter;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    private float mDownY;
    private boolean mDragging;
    private int mDragOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTrigger = (int) (DEFAULT_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = childById("swipe_refresh_header");
        mTarget = childById("swipe_target");
        mFooter = childById("swipe_load_more_footer");
        if (mTarget == null && getChildCount() == 1) {
            mTarget = getChildAt(0);
        } else if (mTarget == null && getChildCount() == 3) {
            mHeader = getChildAt(0);
            mTarget = getChildAt(1);
            mFooter = getChildAt(2);
        }
        showOffset();
    }

    private View childById(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * This stub moves the target to its refreshing or loading position at once and only posts the
     * listener call; the library scrolls there with an animation and calls the listener when that
     * scroll ends.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == mRefreshing) {
            return;
        }
        mRefreshing = refreshing;
        showOffset();
        if (refreshing) {
            mMainHandler.removeCallbacks(mCallRefresh);
            mMainHandler.post(mCallRefresh);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == mLoadingMore) {
            return;
        }
        mLoadingMore = loadingMore;
        showOffset();
        if (loadingMore) {
            mMainHandler.removeCallbacks(mCallLoadMore);
            mMainHandler.post(mCallLoadMore);
        }
    }

    private final Runnable mCallRefresh = new Runnable() {
        @Override
        public void run() {
            if (mRefreshing && mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        }
    };

    private final Runnable mCallLoadMore = new Runnable() {
        @Override
        public void run() {
            if (mLoadingMore && mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    };

    /**
     * How far the target is moved: down (positive) for the header, up (negative) for the footer.
     */
    private int offset() {
        if (mDragging) {
            return mDragOffset;
        }
        if (mRefreshing) {
            return height(mHeader);
        }
        if (mLoadingMore) {
            return -height(mFooter);
        }
        return 0;
    }

    /**
     * Here the header and footer are only shown, hidden and placed by the next layout. The library
     * also passes drag and release progress to header and footer views that implement its trigger
     * callbacks, and this stub never calls those.
     */
    private void showOffset() {
        if (mHeader != null) {
            mHeader.setVisibility((mDragging ? mDragOffset > 0 : mRefreshing) ? VISIBLE : INVISIBLE);
        }
        if (mFooter != null) {
            mFooter.setVisibility((mDragging ? mDragOffset < 0 : mLoadingMore && !mRefreshing) ? VISIBLE : INVISIBLE);
        }
        requestLayout();
    }

    private static int height(View view) {
        return view == null ? 0 : view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (mTarget != null) {
            mTarget.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mHeader != null) {
            measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
        }
        if (mFooter != null) {
            measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int offset = offset();
        if (mHeader != null) {
            int headerTop = top - height(mHeader) + Math.max(offset, 0);
            mHeader.layout(left, headerTop, left + mHeader.getMeasuredWidth(), headerTop + height(mHeader));
        }
        if (mTarget != null) {
            mTarget.layout(left, top + offset, left + mTarget.getMeasuredWidth(), top + offset + height(mTarget));
        }
        if (mFooter != null) {
            int footerTop = bottom + Math.min(offset, 0);
            mFooter.layout(left, footerTop, left + mFooter.getMeasuredWidth(), footerTop + height(mFooter));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mDownY);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    startDragIfPulled(dy);
                }
                if (mDragging) {
                    int offset = (int) (dy * DRAG_RATE);
                    if ((offset > 0 && !canRefresh()) || (offset < 0 && !canLoadMore())) {
                        offset = 0;
                    }
                    mDragOffset = offset;
                    showOffset();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int pulled = mDragOffset;
                    mDragging = false;
                    mDragOffset = 0;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= trigger(mHeader)) {
                        setRefreshing(true);
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && -pulled >= trigger(mFooter)) {
                        setLoadingMore(true);
                    }
                    showOffset();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDragIfPulled(float dy) {
        if ((dy > mTouchSlop && canRefresh()) || (dy < -mTouchSlop && canLoadMore())) {
            mDragging = true;
            mDragOffset = 0;
        }
    }

    private boolean canRefresh() {
        return !mRefreshing && !mLoadingMore && mTarget != null && !mTarget.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return !mRefreshing && !mLoadingMore && mTarget != null && !mTarget.canScrollVertically(1);
    }

    private int trigger(View view) {
        int height = height(view);
        return height > 0 ? height : mDefaultTrigger;
    }
}
