/*
 * Draws a circular countdown: an optional filled centre, an outer ring, a progress arc and the
 * remaining seconds as text, all with one shared Paint that is reconfigured for each step. Styling
 * comes from XML attributes read once in the constructor. setAllSeconds must be called before
 * startCountTime, which returns at once for zero. The timer then lowers the remaining seconds and
 * mProgress by one per tick and redraws; on finish it zeroes both and calls the listener. The arc
 * and text are drawn only for a start angle of 0 or 180.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.view.MyCountDownTimer;

public class RoundTimeView extends View {
    //属性值
    private int radius;//半径
    private int startAngle;//起始角度
    private int centerColor;//中间颜色
    private int ringColor;//外环颜色


    private int progressColor;//进度颜色
    private int ringWidth;//圆环宽度
    private boolean isTextDisplay;//是否内部文字显示

    private int textSize;//文字大小
    private int textColor;//文字颜色


    private String textContent;//秒
    /**
     * mAllSeconds is the full duration and the divisor for the arc angle; mDownTimeSeconds is the
     * time that remains and drives the warning colour.
     */
    int mAllSeconds;//过程变量时间
    int mDownTimeSeconds;

    private Paint mPaint;
    private static final String RING_COLOR = "#00000000";
    private static final String CENTER_COLOR = "#00000000";
    private static final String PROGRESS_COLOR = "#FFDA0F0F";
    private static final String TEXT_COLOR = "#FFFFFFFF";

    private static final int START_ANGLE = -90;//默认-90度

    private static final int CIRCLE_RADIUS = 20;//外圆半径
    private static final int RING_WIDTH = 5;//圆环宽度
    private static final int TEXT_SIZE = R.dimen.font_size_8;

    MyCountDownTimer mCountDownTimer;

    //进度条相关参数
    private int mProgress=0;

    public RoundTimeView(Context context) {
        this(context, null);
    }

    public RoundTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.RoundTimeView);
        int num = ta.length();
        // getIndex walks only the attributes actually set in XML, so the fallbacks passed to the
        // getters never apply to missing ones. An attribute that is left out keeps its field
        // default, such as a radius of 0 or hidden text.
        for (int i = 0; i < num; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.RoundTimeView_startAngle:
                    startAngle = ta.getInteger(attr, START_ANGLE);
                    break;//180的偶数倍数 左右上为0
                case R.styleable.RoundTimeView_radius:
                    radius = (int) ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CIRCLE_RADIUS, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.RoundTimeView_ringWidth:
                    ringWidth = (int) ta.getDimension(attr,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,RING_WIDTH, getResources().getDisplayMetrics()));

                    break;
                case R.styleable.RoundTimeView_centerColor:
                    centerColor = ta.getColor(attr, Color.parseColor(CENTER_COLOR));

                    break;
                case R.styleable.RoundTimeView_ringColor:
                    ringColor = ta.getColor(attr, Color.parseColor(RING_COLOR));

                    break;
                case R.styleable.RoundTimeView_progressColor:
                     progressColor = ta.getColor(attr, Color.parseColor(PROGRESS_COLOR));

                    break;
                case R.styleable.RoundTimeView_textSize:
                    textSize = (int) ta.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE, getResources().getDisplayMetrics()));

                    break;
                case R.styleable.RoundTimeView_textColor:
                    textColor = ta.getColor(attr, Color.parseColor(TEXT_COLOR));

                    break;
                case R.styleable.RoundTimeView_isTextDisplay:
                    isTextDisplay = ta.getBoolean(attr, true);

                    break;
            }
        }
        ta.recycle();
        setPaint();
    }

    private void setPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 消除锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both coordinates use half the width, so the ring is centred at (w/2, w/2) and sits in
        // the middle only when the view is about as tall as it is wide.
        int center = getWidth() / 2;

        // A centre colour of 0 skips the fill entirely.
        if(centerColor != 0){
            drawCenterCircle(canvas,center,center);
        }
        drawOuterCircle(canvas,center,center);
        drawProgress(canvas,center,center);
        drawProgressText(canvas,center,center);

    }

    //绘制进度文本
    private void drawProgressText(Canvas canvas, int x, int y) {

        if(isTextDisplay){
            // At 10 seconds or less the text switches to a fixed warning colour; drawProgress uses
            // the same threshold for the arc.
            if (mDownTimeSeconds <= 10) {
                mPaint.setColor(0xFFF15A24);
            }else {
                mPaint.setColor(textColor);
            }
            mPaint.setTextSize(textSize);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);//设置字体
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            textContent = getProgress()+"s";
            // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            float textWidth = mPaint.measureText(textContent);

            // The text is shifted 7dp left for a start angle of 0 and 7dp right for 180, and no
            // text is drawn for any other angle. The baseline sits half the text size below the
            // centre.
            if(startAngle==0){
                canvas.drawText(textContent,x-textWidth/2-ScreenUtil.dipTopx(getContext(),7),textSize/2+y,mPaint);

            }else if(startAngle==180){
                canvas.drawText(textContent,x-textWidth/2+ScreenUtil.dipTopx(getContext(),7),textSize/2+y,mPaint);
            }

        }

    }

    //绘制进度
    private void drawProgress(Canvas canvas, int x, int y) {
        if (mDownTimeSeconds <= 10) {
           mPaint.setColor(0xFFF15A24);
        }else {
            mPaint.setColor(progressColor);
        }
        mPaint.setStrokeWidth(ringWidth); // 设置圆环的宽度
        mPaint.setStyle(Paint.Style.STROKE); // 设置空心
        mPaint.setAntiAlias(true); // 消除锯齿
        RectF mRectF = new RectF(x-radius, y-radius, radius+x, radius+y);

        float progressAngle = 0;

        if(startAngle==0){
            // The sweep is the remaining share of a full turn. With 30 total seconds and 15 left,
            // 15*360/30 gives 180 degrees clockwise from 0, or -180 degrees counter-clockwise from
            // 180. Any other start angle keeps a sweep of 0.
            progressAngle = (float) (mProgress*360.0/mAllSeconds);
        }else if(startAngle==180){
            progressAngle = (float) (mProgress*-360.0/mAllSeconds);
        }
        canvas.drawArc(mRectF, startAngle, progressAngle, false, mPaint); //根据进度画圆弧
    }

    //绘制外圆
    private void drawOuterCircle(Canvas canvas, int x, int y) {

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setColor(ringColor); // 设置颜色
        mPaint.setStrokeWidth(ringWidth); // 设置空心边框宽度
        canvas.drawCircle(x,y,radius,mPaint); // 画出圆环

    }

    //绘制中心圆
    private void drawCenterCircle(Canvas canvas, int x, int y) {
        mPaint.setColor(centerColor); // 设置颜色
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(x,y,radius,mPaint); // 画出圆环
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * @param progress
     * 主线程中和子线程都用到
     */
    public synchronized void setProgress(int progress) {
        // Clamps the value to 0..100, so 150 becomes 100, and uses postInvalidate so it can be
        // called off the main thread. startCountTime and its timer assign mProgress directly, so
        // this clamp does not apply to them.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.mProgress = progress;
        postInvalidate();
    }


    public void startCountTime(){

        // With no duration set, no timer is created and the listener is never called.
        if(mAllSeconds == 0){
            return;
        }
        // Cancelling the old timer first keeps two timers from decrementing the same counters.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        mDownTimeSeconds = mAllSeconds;
        mProgress = mDownTimeSeconds;
        invalidate();
        // Built with the whole duration in milliseconds and a one-second interval, so 5 seconds
        // gives 5000 ms. Each tick subtracts one second rather than reading millisUntilFinished.
        mCountDownTimer = new MyCountDownTimer(mAllSeconds * 1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mDownTimeSeconds -- ;
                mProgress = mDownTimeSeconds;
                invalidate();
            }

            @Override
            public void onFinish() {
                // Forces both counters to 0 however many ticks ran, so the final frame shows 0s.
                mDownTimeSeconds = 0;
                mProgress = 0;
                invalidate();
                if(mOnTimeListener!=null){
                    mOnTimeListener.onTimeFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stops the countdown without calling the listener.
     */
    public void cancelTimer(){
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
    }

    public void setAllSeconds(int seconds){
        mAllSeconds  = seconds;
        // Resets the remaining seconds but not mProgress, so the arc and text keep their old value
        // until startCountTime runs.
        mDownTimeSeconds = seconds;
        invalidate();
    }

    OnTimeListener mOnTimeListener;

    public void setOnTimeListener(OnTimeListener onTimeListener){
        mOnTimeListener = onTimeListener;
    }

    public interface OnTimeListener{
        void onTimeFinish();
    }




}
