/*
 * Moves a lips gift to the centre of giftView and then on to the end point. There it replaces the
 * lips with two hearts that each rise 20 pixels while fading out, the second starting 200 ms after
 * the first. Listeners write pointF and the heart position and alpha fields, and draw reads them
 * each frame, switching from the lips bitmap to the hearts once isToEnd is set. Phases are chained
 * through end listeners and delayed posts on AppApplication.HANDLER, and the run ends with
 * isFinish 800 ms after arrival.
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

public class LipsAnim extends GiftAnim {
    /**
     * Drives the first heart. loveAlpha rises from 0 to 255 and is subtracted from 255 when
     * drawing, so the heart fades out as it rises.
     */
    private float loveY;
    private float loveAlpha;

    Bitmap giftBitmap, loveBitmap;
    /**
     * Drives the second heart, with the same ranges as the first.
     */
    private float love2Y;
    private float love2Alpha;

    public LipsAnim(Context context, PointF startPoint, PointF endPoint, GiftView giftView) {
        super(context, startPoint, endPoint, giftView);
        giftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_lips);
        loveBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_lips_love);
        init(startPoint, endPoint, giftView);
    }

    private void init(PointF startPointF, PointF endPoint, GiftView giftView) {
        //准备移动
        ValueAnimator animator1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPointF, new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2));
        animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animator1_1);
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

        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_1);
        animatorSet2.setDuration(700);

        // Rises from the end point's y to 20 pixels above it. For example, an end y of 800 goes to
        // 780 over 600 ms.
        ValueAnimator animator3_1 = ValueAnimator.ofFloat(endPoint.y, endPoint.y - 20);
        animator3_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                loveY = (float) animation.getAnimatedValue();
                // At fraction 0.5, loveAlpha is 127.5; draw casts it to 127 and paints at alpha
                // 128.
                loveAlpha = animation.getAnimatedFraction() * 255;
            }
        });


        final AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.play(animator3_1);
        animatorSet3.setDuration(600);


        ValueAnimator animator4_1 = ValueAnimator.ofFloat(endPoint.y, endPoint.y - 20);
        animator4_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                love2Y = (float) animation.getAnimatedValue();
                love2Alpha = animation.getAnimatedFraction() * 255;
            }
        });


        final AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.play(animator4_1);
        animatorSet4.setDuration(600);


        //监听
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet2.start();
            }
        });
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isToEnd = true;
                animatorSet3.start();
                // The second heart starts 200 ms after the first, so the two overlap.
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatorSet4.start();
                    }
                }, 200);
                // 800 ms is the 200 ms offset plus the second heart's 600 ms, so isFinish is set
                // just as the second heart finishes rising.
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFinish = true;
                    }
                }, 800);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas != null && !isFinish) {
            if (!isToEnd) {
                // Forces full opacity for the lips bitmap, whatever alpha the paint currently
                // holds.
                paint.setAlpha(255);
                matrix.setTranslate(pointF.x - giftBitmap.getWidth() / 2,
                        pointF.y - giftBitmap.getHeight() / 2);
                canvas.drawBitmap(giftBitmap, matrix, paint);
            }

            if (isToEnd) {
                paint.setAlpha(255 - (int) loveAlpha);
                // Hearts take x from pointF, which is the end point's x after phase two, and y
                // from their own animated value.
                matrix.setTranslate(pointF.x - loveBitmap.getWidth() / 2,
                        loveY - loveBitmap.getHeight() / 2);
                canvas.drawBitmap(loveBitmap, matrix, paint);

                // love2Y stays 0 until its animator first updates, so during the first 200 ms
                // after arrival only one heart is drawn.
                if (love2Y != 0) {
                    paint.setAlpha(255 - (int) love2Alpha);
                    matrix.setTranslate(pointF.x - loveBitmap.getWidth() / 2,
                            love2Y - loveBitmap.getHeight() / 2);
                    canvas.drawBitmap(loveBitmap, matrix, paint);
                }
            }
        } else {
            // Restores full alpha so the paint is not left at a heart's faded value once the
            // animation ends.
            isFinish = true;
            paint.setAlpha(255);
        }
    }
}
