/*
 * Draws a count of remaining seconds centered on a clock-shaped background and counts it down with
 * a timer. Layout attributes choose the background and text size. setAllSeconds must be given a
 * non-zero value before startCountTime, which otherwise returns without starting. Each tick lowers
 * mDownTimeSeconds and redraws, and the finish callback forces the count to 0 and notifies the
 * OnTimeListener. completeCountTime and stopCountTime both cancel the timer and zero the count;
 * only the first redraws, and only the second drops the listener.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.view.MyCountDownTimer;

public class CountDownView extends View {

    Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    MyCountDownTimer mCountDownTimer;
    OnTimeListener mOnTimeListener;

    int size;
    int bg;

    int mAllSeconds;
    int mDownTimeSeconds;



    public CountDownView(@NonNull Context context) {
        this(context,null);
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        // Indices 0, 1 and 2 of the CountDownView styleable are read as size, background and text
        // color. Size 0 is small, 2 is medium, and 1 or anything else is big; background 1 changes
        // the image only for the small size.
        size = ta.getInt(0,0);
        bg = ta.getInt(1,0);
        mTextPaint.setColor(ta.getColor(2, Color.WHITE));
        if (size == 0 && bg == 0){
            setBackgroundResource(R.drawable.ic_room_small_clock);
            mTextPaint.setTextSize(ScreenUtil.dipTopx(context,10));
        }else if(size == 0 && bg == 1){
            setBackgroundResource(R.drawable.ic_room_small_black_clock);
            mTextPaint.setTextSize(ScreenUtil.dipTopx(context,10));
        }else if (size == 1 && bg == 0){
            setBackgroundResource(R.drawable.ic_room_big_clock);
            mTextPaint.setTextSize(ScreenUtil.dipTopx(context,18));
        }else if (size == 1 && bg == 1){
            setBackgroundResource(R.drawable.ic_room_big_clock);
            mTextPaint.setTextSize(ScreenUtil.dipTopx(context,18));
        }else if (size == 2 && bg == 0){
            setBackgroundResource(R.drawable.ic_room_medium_clock);
            mTextPaint.setTextSize(ScreenUtil.dipTopx(context,14));
        }else if (size == 2 && bg == 1){
            setBackgroundResource(R.drawable.ic_room_medium_clock);
            mTextPaint.setTextSize(ScreenUtil.dipTopx(context,14));
        }else{
            // Any size and background pair not listed above, such as size 3, falls back to the big
            // clock with 18dp text.
            setBackgroundResource(R.drawable.ic_room_big_clock);
            mTextPaint.setTextSize(ScreenUtil.dipTopx(context,18));
        }
        ta.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec);
        int height = measure(heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

    private int measure(int pMeasureSpec){
        int realitySize = 0;
        int measureMode = MeasureSpec.getMode(pMeasureSpec);
        int lSpecSize = MeasureSpec.getSize(pMeasureSpec);
        switch (measureMode){
            case MeasureSpec.EXACTLY:
                realitySize = lSpecSize;
                break;
            // For wrap_content the offered maximum is not used. Width and height each get a fixed
            // side per size: 20dp for small, 30dp for medium and 40dp otherwise.
            case MeasureSpec.AT_MOST:
                if (size == 0){
                    realitySize = ScreenUtil.dipTopx(getContext(),20);
                }else if (size == 2){
                    realitySize = ScreenUtil.dipTopx(getContext(),30);
                }else{
                    realitySize = ScreenUtil.dipTopx(getContext(),40);
                }
                break;
            default:
                realitySize = Math.min(lSpecSize,realitySize);
                break;
        }
        return realitySize;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mDownTimeSeconds+"";
        Rect textRect = new Rect();
        mTextPaint.getTextBounds(text,0,text.length(),textRect);
        // In the drawText below, subtracting textRect.top, which is negative above the baseline,
        // lowers the baseline so the text box is vertically centered. For example, with a 60-pixel
        // height and bounds from -20 to 0, y is 20 + 20 = 40 and the glyphs span 20 to 40. x is
        // shifted a further 1dp left.
        Logger.log(0,"控件大小为："+getWidth()+","+getHeight());
        //画笔默认是从文本的左下角开始画的,减去自身宽高的一半
        canvas.drawText(text,(getWidth()-textRect.width())/2-ScreenUtil.dipTopx(getContext(),1),(getHeight()-textRect.height())/2-textRect.top,mTextPaint);
    }

    public void startCountTime(){
        // With no total set, the count cannot start and no finish callback is ever delivered.
        if (mAllSeconds == 0){
            return;
        }
        // Cancelling any earlier timer first keeps two timers from decrementing the same counter
        // when the count restarts.
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mDownTimeSeconds = mAllSeconds;
        // The total is converted to milliseconds with a one-second interval; for example, 30
        // seconds gives 30000 and 1000.
        mCountDownTimer = new MyCountDownTimer(mAllSeconds*1000,1000) {
            @Override
            public void onTick(long mill) {
                mDownTimeSeconds--;
                invalidate();//重新绘制文本
            }

            @Override
            public void onFinish() {
                // Forcing 0 here, rather than relying on the decrements, shows zero at the end
                // whatever number of ticks arrived.
                mDownTimeSeconds = 0;
                invalidate();
                if (mOnTimeListener != null){
                    mOnTimeListener.onTimeFinish();
                }
            }
        };
        mCountDownTimer.start();
    }




    public void completeCountTime(){
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mDownTimeSeconds = 0;
        invalidate();
    }


    public void setAllSeconds(int pAllSeconds){
        mAllSeconds = pAllSeconds;

        // The shown count is reset as well, so a new total appears before the countdown begins.
        mDownTimeSeconds = pAllSeconds;
        invalidate();
    }

    public void setOnTimeListener(OnTimeListener pOnTimeListener){
        this.mOnTimeListener = pOnTimeListener;
    }

    public void stopCountTime(){
        if (mOnTimeListener != null){
            mOnTimeListener = null;
        }
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mDownTimeSeconds = 0;
    }



    public interface OnTimeListener{
        void onTimeFinish();
    }


}
