/*
 * Animates the bomb gift. The bomb spins one full turn while flying from the start point to the
 * centre of the gift view over 1000 ms, then spins another turn while flying to the end point over
 * 700 ms. The constructor starts the first set and starts the second from its end listener. The
 * listeners share pointF and rotateValue with draw. After the second set ends, the blast image is
 * drawn over the bomb until isFinish is set 400 ms later.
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

/**
 * desc ：礼物-爆炸，动画效果
 */
public class BombAnim extends GiftAnim {

    /**
     * Both bitmaps are decoded once here and reused on every frame.
     */
    Bitmap giftBitmap, blastBitmap;

    public BombAnim(Context context, final PointF startPoint, final PointF endPoint, final GiftView giftView) {
        super(context, startPoint, endPoint, giftView);

        //礼物图标
        giftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_bomb);
        //爆炸图
        blastBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_bomb_blast);

        //#####动画#######

    /*炸弹从起始点旋转着到屏幕中间*/

        ValueAnimator animator1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPoint, new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2));
        animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BombAnim.this.pointF = (PointF) animation.getAnimatedValue();
            }
        });

        // Each leg spins from 0 to 360 degrees. Since 360 looks the same as 0, the bomb shows no
        // jump when the second leg restarts at 0.
        ValueAnimator animator1_2 = ValueAnimator.ofFloat(0, 360);
        animator1_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BombAnim.this.rotateValue = (float) animation.getAnimatedValue();
            }
        });

        AnimatorSet animatorSet1 = new AnimatorSet();
        // Position and rotation play together, and the set's 1000 ms duration applies to both.
        animatorSet1.play(animator1_1).with(animator1_2);
        animatorSet1.setDuration(1000);
        animatorSet1.start();

    /*炸弹从中间旋转着飞到终点*/
        ValueAnimator animator2_1 = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2), endPoint);
        animator2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BombAnim.this.pointF = (PointF) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator2_2 = ValueAnimator.ofFloat(0, 360f);
        animator2_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BombAnim.this.rotateValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_1).with(animator2_2);
        animatorSet2.setDuration(700);


        // Chaining on the end event makes the second flight begin at the centre, where the first
        // one stopped.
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
                // pointF is left at endPoint, so the blast is centred on the end point.
                BombAnim.this.isToEnd = true;
                // The blast stays on screen for 400 ms before draw starts returning early.
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BombAnim.this.isFinish = true;
                    }
                }, 400);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A null canvas is treated like completion and also sets isFinish.
        if (canvas == null || isFinish) {
            isFinish = true;
            return;
        }

        // The bomb is rotated about its own centre and then translated so that centre sits on
        // pointF. For example, a 60x60 bitmap at (200,300) turns around (30,30) and shifts by
        // (170,270).
        matrix.setRotate(rotateValue, giftBitmap.getWidth() / 2, giftBitmap.getHeight() / 2);
        matrix.postTranslate(pointF.x - giftBitmap.getWidth() / 2, pointF.y - giftBitmap.getHeight() / 2);
        canvas.drawBitmap(giftBitmap, matrix, paint);

        if (isToEnd) {
            // The blast is not rotated and is drawn after the bomb, so it covers it.
            matrix.setTranslate(pointF.x - blastBitmap.getWidth() / 2, pointF.y - blastBitmap.getHeight() / 2);
            canvas.drawBitmap(blastBitmap, matrix, paint);
        }
    }
}
