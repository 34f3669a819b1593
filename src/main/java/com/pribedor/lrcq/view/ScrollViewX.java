package com.pribedor.lrcq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scrolling, and its stop once the position has rested for a moment.
 */
public class ScrollViewX extends ScrollView {
    private static final long STOP_DELAY = 100;

    private OnScrollListener mOnScrollListener;

    private final Runnable mStopCheck = new Runnable() {
        @Override
        public void run() {
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStopped();
            }
        }
    };

    public ScrollViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the content cannot scroll further down (also when it fits without scrolling).
     */
    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(x, y, oldX, oldY);
            mOnScrollListener.onScrolling();
        }
        removeCallbacks(mStopCheck);
        postDelayed(mStopCheck, STOP_DELAY);
    }

    public interface OnScrollListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onScrollStopped();

        void onScrolling();
    }
}
