/*
 * Animates the brick gift. The brick flies from the start point to the centre of the gift view
 * over 1000 ms, then to the end point over 300 ms. It spins on the second leg only when the start
 * and end share the same x. The constructor starts the first set and chains the second through an
 * end listener, and both write pointF, which draw reads. Once the second set ends, draw swaps the
 * brick for a broken-brick image. That image shows for 400 ms until isFinish stops drawing.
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
 * desc ：礼物-抛砖引玉，动画效果
 */
public class BrickAnim extends GiftAnim {

    Bitmap giftBitmap, breakBitmap;

    /**
     * The brick's left or right image follows the start x, while the broken image follows the end
     * x. Both are compared against half the view width, so an x exactly at the middle picks left.
     */
    public BrickAnim(Context context, final PointF startPoint, final PointF endPointF, final GiftView giftView) {
        super(context, startPoint, endPointF, giftView);

        //礼物图标
        giftBitmap = BitmapFactory.decodeResource(context.getResources(),
                startPoint.x <= giftView.getWidth() / 2 ? R.drawable.ic_gift_brick_left : R.drawable.ic_gift_brick_right);
        //破了的砖块
        breakBitmap = BitmapFactory.decodeResource(context.getResources(),
                endPointF.x <= giftView.getWidth() / 2 ? R.drawable.ic_gift_brick_break_left : R.drawable.ic_gift_brick_break_right);

        //#####动画#######

    /*砖块从起始点到屏幕中间*/
        ValueAnimator animator1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPoint, new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2));
        animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BrickAnim.this.pointF = (PointF) animation.getAnimatedValue();
            }
        });

        // This leg has only the position animator, so rotateValue is not touched here.
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animator1_1);
        animatorSet1.setDuration(1000);
        animatorSet1.start();

    /*砖块从中间飞到终点*/
        ValueAnimator animator2_1 = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2), endPointF);
        animator2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BrickAnim.this.pointF = (PointF) animation.getAnimatedValue();
            }
        });

        final AnimatorSet animatorSet2 = new AnimatorSet();
        // Exact float equality is used, so end points with any difference in x fly without
        // spinning.
        if (startPoint.x == endPointF.x) {
            //起始点和终点x坐标相同时，砖块飞行的时候带旋转动画
            ValueAnimator animator2_2 = ValueAnimator.ofFloat(0, 360);
            animator2_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BrickAnim.this.rotateValue = (float) animation.getAnimatedValue();
                }
            });

            // The spin happens only on this path, and the other path leaves rotateValue as it was.
            animatorSet2.play(animator2_1).with(animator2_2);
        } else {
            animatorSet2.play(animator2_1);
        }

        // At 300 ms, the second leg is shorter than the other gifts' second legs.
        animatorSet2.setDuration(300);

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
                // pointF now equals endPointF, so the broken brick is placed at the end point.
                BrickAnim.this.isToEnd = true;
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BrickAnim.this.isFinish = true;
                    }
                }, 400);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // A null canvas also ends the animation by setting isFinish.
        if (canvas == null || isFinish) {
            isFinish = true;
            return;
        }

        if (!isToEnd) {
            // The brick's top-left corner is placed so its centre lands on pointF. The rotation is
            // then applied about pointF, which turns the brick around its own centre.
            matrix.setTranslate(pointF.x - giftBitmap.getWidth() / 2, pointF.y - giftBitmap.getHeight() / 2);
            matrix.postRotate(rotateValue, pointF.x, pointF.y);
            canvas.drawBitmap(giftBitmap, matrix, paint);
        }

        // From this point the intact brick is hidden and only the broken one is drawn.
        if (isToEnd) {
            matrix.setTranslate(pointF.x - breakBitmap.getWidth() / 2, pointF.y - breakBitmap.getHeight() / 2);
            canvas.drawBitmap(breakBitmap, matrix, paint);
        }
    }
}
