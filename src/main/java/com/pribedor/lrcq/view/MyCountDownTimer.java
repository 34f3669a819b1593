/*
 * Counts down on the main thread. start records an end time from elapsedRealtime and posts a
 * message to a main-looper Handler. The Handler works out the time left, calls onTick and reposts
 * itself until the end time has passed, then calls onFinish. A cancelled flag is shared under the
 * object's lock by cancel, start and the handler. The handler checks it both before and after
 * onTick, so a cancel made inside onTick stops further messages.
 */
package com.pribedor.lrcq.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时：与 android.os.CountDownTimer 相同的用法，回调在主线程；在 onTick 里调用 cancel() 也能停止。
 */
public abstract class MyCountDownTimer {
    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public final synchronized MyCountDownTimer start() {
        mCancelled = false;
        // A zero or negative duration finishes at once on the caller's thread, with no tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first message has no delay, so the first tick reports nearly the full duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Holding the timer's lock here keeps cancel and start from changing the state in the
            // middle of a tick.
            synchronized (MyCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                    return;
                }
                long tickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                // Checked again because onTick may itself call cancel; without this check, a new
                // message would be queued after cancel had removed the old ones.
                if (mCancelled) {
                    return;
                }
                long delay;
                if (millisLeft < mCountdownInterval) {
                    // With less than one interval left, it waits exactly the remainder, so the
                    // next message comes at the end time and calls onFinish.
                    delay = millisLeft;
                } else {
                    // The time onTick took comes off the wait; a tick longer than the interval
                    // skips to the next one.
                    delay = mCountdownInterval - (SystemClock.elapsedRealtime() - tickStart);
                    // For example, with an interval of 1000 and an onTick that took 2300 ms, the
                    // delay starts at -1300, becomes -300 and then 700.
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                }
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };
}
