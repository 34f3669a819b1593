package com.pribedor.lrcq.view.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Transparent layer over a screen on which the gift animations are drawn. Each frame draws every
 * running GiftAnim and drops those that are finished; while any is left it redraws on the next
 * frame.
 */
public class GiftView extends View {
    private List<GiftAnim> mGiftAnims = new ArrayList<>();
    private Paint mPaint;

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void addGiftAnim(GiftAnim anim) {
        mGiftAnims.add(anim);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<GiftAnim> iterator = mGiftAnims.iterator();
        while (iterator.hasNext()) {
            GiftAnim anim = iterator.next();
            if (anim.isFinish) {
                iterator.remove();
            } else {
                anim.draw(canvas, mPaint);
            }
        }
        if (!mGiftAnims.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
