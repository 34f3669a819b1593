/*
 * Flies a flower gift from the start point to the centre of giftView, spinning once and growing on
 * the way. It then carries the flower to the end point while it shrinks, and shows a star there
 * before marking itself finished. Animator listeners only write the shared fields pointF,
 * rotateValue and scaleValue, and draw reads them on every frame. Phase two is started from phase
 * one's end listener, so the run is about 1000 ms, then 700 ms, then a 400 ms star hold.
 */
package com.pribedor.lrcq.view.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;

public class FlowerAnim extends GiftAnim {

    /**
     * Both bitmaps are decoded once in the constructor and reused on every frame.
     */
    Bitmap giftBitmap, starBitmap;

    public FlowerAnim(Context context, PointF startPoint, PointF endPoint, GiftView giftView) {
        super(context, startPoint, endPoint, giftView);
        giftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_flower);
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_flower_star);
        init(startPoint, endPoint, giftView);

    }

    private void init(PointF startPointF, PointF endPoint, GiftView giftView) {
        //准备移动并且旋转放大
        ValueAnimator animator1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPointF, new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2));
        animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        // One full turn over the 1000 ms phase. The value stays at 360 afterwards, which draws the
        // same as 0.
        ValueAnimator animator1_2 = ValueAnimator.ofFloat(0, 360);
        animator1_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateValue = (float) animation.getAnimatedValue();
            }
        });
        // Grows from 40% to full size while travelling to the centre. Phase two reverses this,
        // from 1 back to 0.4.
        ValueAnimator animator1_3 = ValueAnimator.ofFloat(0.4f, 1f);
        animator1_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animator1_1).with(animator1_2).with(animator1_3);
        // The duration is set on the set, so the move, turn and growth all finish together.
        animatorSet1.setDuration(1000);
        animatorSet1.start();

        //赠送
        ValueAnimator animator2_1 = ValueAnimator.ofObject(new PointEvaluator(), new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2), endPoint);
        animator2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator2_2 = ValueAnimator.ofFloat(1f, 0.4f);
        animator2_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_1).with(animator2_2);
        animatorSet2.setDuration(700);
        //监听
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains phase two so it begins only when phase one has ended.
                animatorSet2.start();
            }
        });
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isToEnd makes draw also paint the star, and the 400 ms delay keeps the star
                // visible before isFinish stops all drawing.
                isToEnd = true;
                //400毫秒后结束
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFinish = true;
                    }
                }, 400);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas != null && !isFinish) {
            // Rotates and then scales, both about the bitmap centre, then translates that centre
            // onto pointF. For example, a 100x100 bitmap with pointF (300, 500) is shifted by
            // (250, 450), which puts its centre (50, 50) at (300, 500).
            matrix.setRotate(rotateValue, giftBitmap.getWidth() / 2,
                    giftBitmap.getHeight() / 2);
            matrix.postScale(scaleValue, scaleValue, giftBitmap.getWidth() / 2,
                    giftBitmap.getHeight() / 2);
            matrix.postTranslate(pointF.x - giftBitmap.getWidth() / 2,
                    pointF.y - giftBitmap.getHeight() / 2);
            canvas.drawBitmap(giftBitmap, matrix, paint);

            if (isToEnd) {
                // The star is drawn without rotation or scaling, centred on the last position,
                // which is the end point once phase two is over.
                matrix.setTranslate(pointF.x - starBitmap.getWidth() / 2,
                        pointF.y - starBitmap.getHeight() / 2);
                canvas.drawBitmap(starBitmap, matrix, paint);
            }
        } else {
            // A null canvas also ends the animation for good, since nothing clears isFinish.
            isFinish = true;
        }
    }


}
