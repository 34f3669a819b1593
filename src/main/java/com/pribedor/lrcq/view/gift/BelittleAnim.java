/*
 * Animates the belittle gift. The icon flies from the start point to the centre of the gift view
 * while growing from 0.4 to full size, then flies on to the end point while shrinking back to 0.4.
 * The constructor starts the first leg and chains the second, and the update listeners write the
 * shared pointF and scaleValue that draw reads on every frame. When the second leg ends, the swoon
 * stars appear, and 400 ms later drawing stops.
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
 * desc ：礼物-嫌弃，动画效果
 * 类似这个 | 0 ▽0 |/
 */
public class BelittleAnim extends GiftAnim {

    Bitmap giftBitmap, starBitmap;

    /**
     * The centre is read from the view's size at construction, using integer division. For
     * example, a width of 1081 gives an x of 540, and a view of size 0 gives a centre of (0,0).
     */
    public BelittleAnim(Context context, final PointF startPoint, final PointF endPoint, final GiftView giftView) {
        super(context, startPoint, endPoint, giftView);

        //礼物图标
        giftBitmap = BitmapFactory.decodeResource(context.getResources(),
                startPoint.x <= giftView.getWidth() / 2 ? R.drawable.ic_gift_belittle_left : R.drawable.ic_gift_belittle_right);
        //眩晕的小星星
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_belittle_swoon);

        //#####动画#######

    /*礼物图标从起始点到屏幕中间，逐渐变大*/

        ValueAnimator animator1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPoint, new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2));
        animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BelittleAnim.this.pointF = (PointF) animation.getAnimatedValue();
            }
        });

        // The scale grows in step with the flight, so the icon reaches full size exactly at the
        // centre.
        ValueAnimator animator1_3 = ValueAnimator.ofFloat(0.4f, 1.0f);
        animator1_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BelittleAnim.this.scaleValue = (float) animation.getAnimatedValue();
            }
        });

        AnimatorSet animatorSet1 = new AnimatorSet();
        // The set's duration overrides each child's, so both animators run together for 1000 ms.
        animatorSet1.play(animator1_1).with(animator1_3);
        animatorSet1.setDuration(1000);
        animatorSet1.start();

    /*礼物图标从中间飞到终点，逐渐变小*/
        ValueAnimator animator2_1 = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2), endPoint);
        animator2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BelittleAnim.this.pointF = (PointF) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator2_2 = ValueAnimator.ofFloat(1.0f, 0.4f);
        animator2_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BelittleAnim.this.scaleValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_1).with(animator2_2);
        animatorSet2.setDuration(700);


        // The second leg starts only after the first ends, so it picks up at the centre where the
        // first left pointF.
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
                // pointF now holds endPoint, the last animated value, so the stars appear at the
                // end point.
                BelittleAnim.this.isToEnd = true;
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BelittleAnim.this.isFinish = true;
                    }
                }, 400);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A null canvas also marks the animation finished, so nothing more is drawn either way.
        if (canvas == null || isFinish) {
            isFinish = true;
            return;
        }

        // The icon is scaled about its own centre, and that centre is then moved onto pointF. For
        // example, a 100x100 icon at (300,500) is scaled around (50,50) and shifted by (250,450).
        matrix.setScale(scaleValue, scaleValue, giftBitmap.getWidth() / 2, giftBitmap.getHeight() / 2);
        matrix.postTranslate(pointF.x - giftBitmap.getWidth() / 2, pointF.y - giftBitmap.getHeight() / 2);
        canvas.drawBitmap(giftBitmap, matrix, paint);

        if (isToEnd) {
            // The stars are drawn unscaled over the icon, which stays visible at scale 0.4.
            matrix.setTranslate(pointF.x - starBitmap.getWidth() / 2, pointF.y - starBitmap.getHeight() / 2);
            canvas.drawBitmap(starBitmap, matrix, paint);
        }
    }
}
