/*
 * Animates an egg gift in four steps. It spins from the start point up to the middle of the
 * GiftView, then spins on to the end point. It then swaps to a smashed image that sinks slightly
 * and fades, and finally to a white image that drops further and fades. Each step is started by
 * the previous step's end listener; only the first starts during construction. Update listeners
 * write the position, rotation and alpha fields, and draw picks the image from the isWhite and
 * isToEnd flags set between steps.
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

import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;

public class EggAnim extends GiftAnim {
    Bitmap giftBitmap;
    Bitmap smashBitmap;
    Bitmap whiteBitmap;
    /**
     * Set when the smash step ends. draw tests it before isToEnd, which stays true, so the white
     * image replaces the smashed one.
     */
    private boolean isWhite = false;
    /**
     * Runs from 0 to 255 with each fade step's animated fraction. draw uses 255 minus this value
     * as the paint alpha, so the image goes from opaque to transparent.
     */
    private float alpha;//透明度
    private float eggY;

    public EggAnim(Context context, PointF startPoint, PointF endPoint, GiftView giftView) {
        super(context, startPoint, endPoint, giftView);
        giftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_egg);
        smashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_smash_egg);
        whiteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_egg_white);

        init(startPoint, endPoint, giftView);
    }

    private void init(PointF startPointF, PointF endPoint, GiftView giftView) {
        // Meeting point of the two flights: the horizontal middle of the view,
        // ScreenUtil.dipTopx(…, 50) above its vertical middle.
        PointF peakPointF = new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2 - ScreenUtil.dipTopx(AppApplication.getInstance(), 50));
        //第一阶段：旋转到画面中央
        ValueAnimator animator1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPointF, peakPointF);
        animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator1_2 = ValueAnimator.ofFloat(0, 360);
        animator1_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateValue = (float) animation.getAnimatedValue();
            }
        });

        ValueAnimator animator1_3 = ValueAnimator.ofFloat(0.4f, 1);
        animator1_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        AnimatorSet animatorSet1 = new AnimatorSet();
        // Phase one runs only the move and a full 0 to 360 turn, for 700 ms, and starts now.
        animatorSet1.play(animator1_1).with(animator1_2);
        animatorSet1.setDuration(700);
        animatorSet1.start();
        //第二阶段：旋转移动到终点
        ValueAnimator animator2_1 = ValueAnimator.ofObject(new PointEvaluator(), peakPointF, endPoint);
        animator2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        // Restarting the turn at 0 is seamless because 360 and 0 are the same angle. The egg makes
        // a second full turn on its way to endPoint.
        ValueAnimator animator2_2 = ValueAnimator.ofFloat(0, 360);
        animator2_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_1).with(animator2_2);
        animatorSet2.setDuration(700);

        //第三阶段：碎裂并淡出
        final ValueAnimator animator3_1 = ValueAnimator.ofObject(new PointEvaluator(), endPoint, new PointF(endPoint.x, endPoint.y + 10));
        animator3_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
                // Example: at fraction 0.5, alpha is 127.5, and draw sets the paint alpha to 255 -
                // 127 = 128.
                alpha = 255 * animation.getAnimatedFraction();
            }
        });
        animator3_1.setDuration(300);


        // The white step restarts at endPoint and drops 100 units over 700 ms. Alpha restarts from
        // 0, so the white image first appears fully opaque and then fades.
        final ValueAnimator animator4_1 = ValueAnimator.ofObject(new PointEvaluator(), endPoint, new PointF(endPoint.x, endPoint.y + 100));
        animator4_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
                alpha = 255 * animation.getAnimatedFraction();
            }
        });
        animator4_1.setDuration(700);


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
                animator3_1.start();
            }
        });
        animator3_1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Flipping isWhite before starting the next animator makes the next draw show the
                // white image at once.
                isWhite = true;

                animator4_1.start();
            }
        });
        animator4_1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isFinish = true;
            }
        });

    }


    /**
     * Draws the current frame. The fading steps change the alpha of the paint passed in, which the
     * caller shares.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas != null && !isFinish) {
            if (isWhite) {
                paint.setAlpha(255 - (int) alpha);
                matrix.setTranslate(pointF.x - whiteBitmap.getWidth() / 2, pointF.y - whiteBitmap.getHeight() / 2);
                canvas.drawBitmap(whiteBitmap, matrix, paint);
            } else if (isToEnd) {
                paint.setAlpha(255 - (int) alpha);
                matrix.setTranslate(pointF.x - smashBitmap.getWidth() / 2, pointF.y - smashBitmap.getHeight() / 2);
                canvas.drawBitmap(smashBitmap, matrix, paint);
            } else {
                // Rotates the egg about its own center, then moves it so that center lands on
                // pointF.
                matrix.setRotate(rotateValue, giftBitmap.getWidth() / 2, giftBitmap.getHeight() / 2);
                matrix.postTranslate(pointF.x - giftBitmap.getWidth() / 2, pointF.y - giftBitmap.getHeight() / 2);
                canvas.drawBitmap(giftBitmap, matrix, paint);

            }
        } else {
            // Reached both when the animation has finished and when the canvas is null, so
            // isFinish stays true and later calls draw nothing.
            isFinish = true;
        }
    }
}
