/*
 * Draws a seven-step sign-in progress strip from three bitmaps: a connector segment behind each
 * step but the last, a background frame for every step, and a highlight centered in the first
 * mSignDays frames. setSignInDays stores the count and requests a redraw.
 */
package com.pribedor.lrcq.view.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.lrcq.R;

public class SignInDaysView extends View {

    Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 高亮
     */
    Bitmap mIndicator;

    Paint mBgPaint;
    /**
     * 背景
     */
    Bitmap mBg;

    Paint mSectionPaint;

    /**
     * 段落
     */
    Bitmap mSection;

    private int mSignDays = 0;

    public SignInDaysView(Context context) {
        this(context, null);
    }

    public SignInDaysView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInDaysView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mIndicator = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sign_in_lighten);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sign_in_black);

        mSectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSection = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_sign_in_section);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Steps are spaced by the connector width minus 5dp, so neighbouring pieces overlap. For
        // example, an 80 px connector at density 2 gives a step of 70 px.
        for (int index = 0; index < 7; index++) {
            // Only six connectors are drawn, one linking each step to the next.
            if (index < 6) {//6的时候不画
                canvas.drawBitmap(mSection, (mSection.getWidth() - ScreenUtil.dipTopx(getContext(), 5)) * index, (mBg.getHeight() - mSection.getHeight()) / 2, mSectionPaint);
            }
            canvas.drawBitmap(mBg, (mSection.getWidth() - ScreenUtil.dipTopx(getContext(), 5)) * index, 0, mBgPaint);
            // A count of 0 or less lights no step, and a count of 7 or more lights all seven.
            if (index < mSignDays) {
                // Centered horizontally and vertically inside that step's background frame.
                canvas.drawBitmap(mIndicator, (mBg.getWidth() - mIndicator.getWidth()) / 2 + (mSection.getWidth() - ScreenUtil.dipTopx(getContext(), 5)) * index, (mBg.getHeight() - mIndicator.getHeight()) / 2, mIndicatorPaint);
            }
        }
    }


    public void setSignInDays(int signInDays) {
        mSignDays = signInDays;
        invalidate();
    }

}
