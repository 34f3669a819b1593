/*
 * Moves a heart gift along curved paths, first from the start point to the centre of giftView and
 * then to the end point. Each curve is shaped by a point with a random x. After arriving, the
 * heart pulses in size twice in place before finishing. Listeners write pointF and scaleValue, and
 * draw reads them each frame but applies scaleValue only once isToEnd is set. Phase two is started
 * by phase one's end listener, and the pulse and the isFinish timer are started by phase two's.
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

import java.util.Random;

public class LoveAnim extends GiftAnim {
    Bitmap giftBitmap;
    /**
     * Supplies a new random x for each curve's shaping point.
     */
    private Random random = new Random();

    public LoveAnim(Context context, PointF startPoint, PointF endPoint, GiftView giftView) {
        super(context, startPoint, endPoint, giftView);
        giftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_love);
        init(startPoint, endPoint, giftView);

    }

    private void init(PointF startPointF, PointF endPointF, GiftView giftView) {
        //沿曲线移动到中间
        ValueAnimator animator1_1 = ValueAnimator.ofObject(new BezierEvaluator(new PointF(random.nextFloat() * startPointF.x * 2, Math.abs(endPointF.y - startPointF.y) / 2)), startPointF, new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2));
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
        ValueAnimator animator2_1 = ValueAnimator.ofObject(new BezierEvaluator(new PointF(random.nextFloat() * startPointF.x * 2, Math.abs(endPointF.y - startPointF.y) / 2)), new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2), endPointF);
        animator2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_1);
        animatorSet2.setDuration(700);
        //监听
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet2.start();
            }
        });

        //延续一会
        ValueAnimator animator3 = ValueAnimator.ofFloat(1, 0.6f, 1, 0.6f, 1);
        animator3.setDuration(1600);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });

        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator3.start();
                isToEnd = true;
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 1600 ms delay matches the pulse duration, so drawing stops as the
                        // second pulse ends.
                        isFinish = true;
                    }
                }, 1600);
            }
        });

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas != null && !isFinish) {
            if (!isToEnd) {
                matrix.setTranslate(pointF.x - giftBitmap.getWidth() / 2,
                        pointF.y - giftBitmap.getHeight() / 2);
                canvas.drawBitmap(giftBitmap, matrix, paint);
            }

            if (isToEnd) {
                matrix.setTranslate(pointF.x - giftBitmap.getWidth() / 2,
                        pointF.y - giftBitmap.getHeight() / 2);
                // Scaling about pointF, which is the bitmap centre after the translate, keeps the
                // heart centred while it pulses.
                matrix.postScale(scaleValue, scaleValue, pointF.x, pointF.y);
                canvas.drawBitmap(giftBitmap, matrix, paint);
            }
        } else {
            // A null canvas ends the animation as well.
            isFinish = true;
        }
    }
}
