/*
 * Launches a missile straight up off the top of the screen while it shrinks and a cloud at the
 * launch point fades. A second missile image then drops from above the end point onto it while
 * growing, and finally a burst grows before the animation is marked finished. The three animator
 * sets last 1200, 1200 and 1000 ms and are chained by end listeners. The flags isOneEnd and
 * isToEnd tell draw which phase is running, while listeners write pointF, scaleValue and alpha for
 * it to read each frame.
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

public class MissileAnim extends GiftAnim {
    Bitmap missileUpBitmap, missileDownBitmap, breakBitmap, cloudBitmap;
    /**
     * Grows from 0 to 255 during the launch. The cloud is painted at 255 minus this value, so it
     * fades out.
     */
    int alpha;
    /**
     * Set when the launch ends. draw then swaps to the falling bitmap and stops drawing the cloud.
     */
    boolean isOneEnd = false;
    /**
     * Kept so that draw can hold the cloud at the launch point while pointF moves.
     */
    PointF startPointF;

    public MissileAnim(Context context, PointF startPoint, PointF endPoint, GiftView giftView) {
        super(context, startPoint, endPoint, giftView);
        startPointF = startPoint;
        missileUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_missile_up);
        missileDownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_missile_down);
        breakBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_missile_break);
        cloudBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_missile_cloud);
        // init reads missileUpBitmap's height, so the bitmaps must be decoded before it runs.
        init(startPoint, endPoint, giftView);

    }

    private void init(PointF startPointF, PointF endPoint, GiftView giftView) {
        //向上飞出屏幕并缩小
        ValueAnimator animator1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPointF, new PointF(startPointF.x, -missileUpBitmap.getHeight()));
        animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
                // At fraction 0.5, alpha is 127 and the cloud is drawn at alpha 128.
                alpha = (int) (255 * animation.getAnimatedFraction());
            }
        });
        ValueAnimator animator1_2 = ValueAnimator.ofFloat(1, 0.2f);
        animator1_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animator1_1).with(animator1_2);
        animatorSet1.setDuration(1200);


        //落向终点并放大
        ValueAnimator animator2_1 = ValueAnimator.ofObject(new PointEvaluator(), new PointF(endPoint.x, -missileUpBitmap.getHeight()), endPoint);
        animator2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator2_2 = ValueAnimator.ofFloat(0.2f, 1);
        animator2_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_1).with(animator2_2);
        animatorSet2.setDuration(1200);

        // The burst starts at 30% and overshoots to 150% size.
        ValueAnimator animator3_1 = ValueAnimator.ofFloat(0.3f, 1.5f);
        animator3_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.play(animator3_1);
        animatorSet3.setDuration(1000);


        //监听
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isOneEnd = true;
                animatorSet2.start();
            }
        });
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isToEnd = true;
                animatorSet3.start();
            }
        });
        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isFinish = true;
            }
        });
        // Started only after all listeners are attached, so the chain into phases two and three is
        // in place before phase one can end.
        animatorSet1.start();

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas != null && !isFinish) {
            if (!isToEnd) {
                matrix.setTranslate(pointF.x - missileUpBitmap.getWidth() / 2
                        , pointF.y - missileUpBitmap.getHeight() / 2);
                // Scaling about pointF, which is the bitmap centre after the translate, shrinks or
                // grows the missile around its own position.
                matrix.postScale(scaleValue, scaleValue, pointF.x, pointF.y);
                canvas.drawBitmap(isOneEnd ? missileDownBitmap : missileUpBitmap, matrix, paint);

                if (!isOneEnd) {
                    paint.setAlpha(255 - alpha);
                    matrix.setTranslate(startPointF.x - cloudBitmap.getWidth() / 2
                            , startPointF.y - cloudBitmap.getHeight() / 2);
                    canvas.drawBitmap(cloudBitmap, matrix, paint);
                }
            } else {
                matrix.setTranslate(pointF.x - breakBitmap.getWidth() / 2
                        , pointF.y - breakBitmap.getHeight() / 2);
                // The pivot is the bottom centre of the burst bitmap, so the burst grows upward
                // and sideways with its base fixed. For example, a 200-pixel-tall burst at y 800
                // is pivoted at y 900.
                matrix.postScale(scaleValue, scaleValue, pointF.x, pointF.y
                        + breakBitmap.getHeight() / 2);
                canvas.drawBitmap(breakBitmap, matrix, paint);
            }

        } else {
            // A null canvas also ends the animation.
            isFinish = true;
        }
    }
}
