/*
 * Animates one big and two small "6" gift bitmaps in three phases. First they fly from the start
 * point to a row above the GiftView's middle. Then they spin together onto the end point. Finally
 * the big one pulses over a star while the small ones slide apart and pulse. The constructor
 * decodes the bitmaps, and init builds three AnimatorSets chained through end listeners, starting
 * the first at once. Update listeners only write position, rotation and scale fields; draw reads
 * whatever values were written last and picks its layout from isToEnd.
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

public class CoolAnim extends GiftAnim {
    /**
     * Both small bitmaps come from the same drawable through separate decodes. In the first two
     * phases they are drawn with the same rotation and scale as the big one.
     */
    Bitmap giftBig6Bitmap;
    Bitmap gift1Small6Bitmap;
    Bitmap gift2Small6Bitmap;
    Bitmap starBitmap;

    /**
     * Current centers of the left and right small bitmaps during the first two phases. After phase
     * two, their y still gives the vertical position in the final layout.
     */
    private PointF pointSmall1F;
    private PointF pointSmall2F;

    /**
     * Horizontal centers of the small bitmaps in phase three. Each moves outward from endPoint.x
     * by ScreenUtil.dipTopx(…, 30), one to each side.
     */
    private float small1X;
    private float small2X;

    /**
     * Scale of the small bitmaps in phase three only; earlier phases scale them with the shared
     * scaleValue.
     */
    private float scaleSmallValue;

    public CoolAnim(Context context, PointF startPoint, PointF endPoint, GiftView giftView) {
        super(context, startPoint, endPoint, giftView);
        giftBig6Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_big_6);
        gift1Small6Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_small_6);
        gift2Small6Bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_small_6);
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_666_star);

        init(startPoint, endPoint, giftView);
    }

    private void init(PointF startPointF, PointF endPoint, GiftView giftView) {
        // All phase-one targets share one y, ScreenUtil.dipTopx(…, 50) above the view's vertical
        // middle. The big one sits at the horizontal middle and the small ones 40 to its left and
        // right. The view's width and height are read only once, here.
        PointF big6F = new PointF(giftView.getWidth() / 2, giftView.getHeight() / 2 - ScreenUtil.dipTopx(AppApplication.getInstance(), 50));
        PointF small6F1 = new PointF(giftView.getWidth() / 2 - ScreenUtil.dipTopx(AppApplication.getInstance(), 40), giftView.getHeight() / 2 - ScreenUtil.dipTopx(AppApplication.getInstance(), 50));
        PointF small6F2 = new PointF(giftView.getWidth() / 2 + ScreenUtil.dipTopx(AppApplication.getInstance(), 40), giftView.getHeight() / 2 - ScreenUtil.dipTopx(AppApplication.getInstance(), 50));
        //大6动画
        ValueAnimator animator1_big_1 = ValueAnimator.ofObject(new PointEvaluator(), startPointF, big6F);
        animator1_big_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        //左边6动画
        ValueAnimator animator1_small1_1 = ValueAnimator.ofObject(new PointEvaluator(), startPointF, small6F1);
        animator1_small1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointSmall1F = (PointF) animation.getAnimatedValue();
            }
        });
        //右边6动画
        ValueAnimator animator1_small2_1 = ValueAnimator.ofObject(new PointEvaluator(), startPointF, small6F2);
        animator1_small2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointSmall2F = (PointF) animation.getAnimatedValue();
            }
        });
        //旋转动画
        ValueAnimator animator1_2 = ValueAnimator.ofFloat(0, 180);
        animator1_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateValue = (float) animation.getAnimatedValue();
            }
        });

        ValueAnimator animator1_3 = ValueAnimator.ofFloat(1, 1.2f);
        animator1_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        AnimatorSet animatorSet1 = new AnimatorSet();
        // Phase one runs the three moves, a 0 to 180 spin and a 1 to 1.2 grow together for 700 ms.
        // setDuration on the set overrides each child's own duration, and the set starts here,
        // during construction.
        animatorSet1.play(animator1_big_1).with(animator1_small1_1).with(animator1_small2_1).with(animator1_2).with(animator1_3);
        animatorSet1.setDuration(700);
        animatorSet1.start();
        //第二阶段：旋转移动到终点
        ValueAnimator animator2_big_1 = ValueAnimator.ofObject(new PointEvaluator(), big6F, endPoint);
        animator2_big_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator2_small1_1 = ValueAnimator.ofObject(new PointEvaluator(), small6F1, endPoint);
        animator2_small1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointSmall1F = (PointF) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator2_small2_1 = ValueAnimator.ofObject(new PointEvaluator(), small6F2, endPoint);
        animator2_small2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointSmall2F = (PointF) animation.getAnimatedValue();
            }
        });
        //接着旋转
        ValueAnimator animator2_2 = ValueAnimator.ofFloat(180, 360);
        animator2_2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateValue = (float) animation.getAnimatedValue();
            }
        });

        // Undoes phase one's growth, so the scale is back at 1.0 when the final layout begins.
        ValueAnimator animator2_3 = ValueAnimator.ofFloat(1.2f, 1.0f);
        animator2_3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animator2_big_1).with(animator2_small1_1).with(animator2_small2_1).with(animator2_2).with(animator2_3);
        animatorSet2.setDuration(700);

        //闪动动画
        ValueAnimator animator3_small1_1 = ValueAnimator.ofFloat(endPoint.x, endPoint.x - ScreenUtil.dipTopx(AppApplication.getInstance(), 30));
        animator3_small1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                small1X = (float) animation.getAnimatedValue();
            }
        });

        ValueAnimator animator3_small2_1 = ValueAnimator.ofFloat(endPoint.x, endPoint.x + ScreenUtil.dipTopx(AppApplication.getInstance(), 30));
        animator3_small2_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                small2X = (float) animation.getAnimatedValue();
            }
        });

        // Seven keyframes over 1200 ms give six 200 ms segments, so the big bitmap shrinks to half
        // and back three times. The small bitmaps below swell to 1.8 and back in step with it.
        ValueAnimator animator3_big_1 = ValueAnimator.ofFloat(1, 0.5f, 1, 0.5f, 1, 0.5f, 1);
        animator3_big_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
            }
        });
        ValueAnimator animator3_small_1 = ValueAnimator.ofFloat(1, 1.8f, 1, 1.8f, 1, 1.8f, 1);
        animator3_small_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleSmallValue = (float) animation.getAnimatedValue();
            }
        });


        final AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.play(animator3_small1_1).with(animator3_small2_1).with(animator3_big_1).with(animator3_small_1);
        animatorSet3.setDuration(1200);

        // Listeners chain the phases. The end of set one starts set two, and the end of set two
        // switches draw to the final layout before starting set three. The end of set three marks
        // the animation finished. Sets two and three are final so these anonymous listeners can
        // capture them.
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
            }
        });
        animatorSet3.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                isFinish = true;
            }
        });

    }


    /**
     * Draws the current frame from the latest animated values. Nothing is drawn once isFinish is
     * set, and a null canvas also marks the animation finished.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas != null && !isFinish) {
            // In the first two phases, each bitmap is rotated and scaled about its own center,
            // then moved so that center lands on its point. For a 100 by 100 bitmap at (300, 400),
            // the final translate is (250, 350). The small ones are drawn first, so the big one
            // covers them where they overlap.
            if (!isToEnd) {
                //把中心点设为6的bitmap中心
                matrix.setRotate(rotateValue, gift1Small6Bitmap.getWidth() / 2, gift1Small6Bitmap.getHeight() / 2);
                matrix.postScale(scaleValue, scaleValue, gift1Small6Bitmap.getWidth() / 2, gift1Small6Bitmap.getHeight() / 2);
                matrix.postTranslate(pointSmall1F.x - gift1Small6Bitmap.getWidth() / 2, pointSmall1F.y - gift1Small6Bitmap.getHeight() / 2);
                canvas.drawBitmap(gift1Small6Bitmap, matrix, paint);

                matrix.setRotate(rotateValue, gift2Small6Bitmap.getWidth() / 2, gift2Small6Bitmap.getHeight() / 2);
                matrix.postScale(scaleValue, scaleValue, gift2Small6Bitmap.getWidth() / 2, gift2Small6Bitmap.getHeight() / 2);
                matrix.postTranslate(pointSmall2F.x - gift2Small6Bitmap.getWidth() / 2, pointSmall2F.y - gift2Small6Bitmap.getHeight() / 2);
                canvas.drawBitmap(gift2Small6Bitmap, matrix, paint);

                matrix.setRotate(rotateValue, giftBig6Bitmap.getWidth() / 2, giftBig6Bitmap.getHeight() / 2);
                matrix.postScale(scaleValue, scaleValue, giftBig6Bitmap.getWidth() / 2, giftBig6Bitmap.getHeight() / 2);
                matrix.postTranslate(pointF.x - giftBig6Bitmap.getWidth() / 2, pointF.y - giftBig6Bitmap.getHeight() / 2);
                canvas.drawBitmap(giftBig6Bitmap, matrix, paint);
            } else {
                // Final layout: the star is drawn first at the big bitmap's point, unrotated and
                // unscaled, so the pulsing big bitmap is drawn over it.
                matrix.setTranslate(pointF.x - starBitmap.getWidth() / 2, pointF.y - starBitmap.getHeight() / 2);
                canvas.drawBitmap(starBitmap, matrix, paint);

                matrix.setTranslate(small1X - gift1Small6Bitmap.getWidth() / 2, pointSmall1F.y - gift1Small6Bitmap.getHeight() / 2);
                // Here the scale pivot is the translated top-left corner, not the center. As
                // scaleSmallValue rises to 1.8, the small bitmap grows right and down from that
                // corner.
                matrix.postScale(scaleSmallValue, scaleSmallValue, small1X - gift1Small6Bitmap.getWidth() / 2, pointSmall1F.y - gift1Small6Bitmap.getHeight() / 2);
                canvas.drawBitmap(gift1Small6Bitmap, matrix, paint);

                matrix.setTranslate(small2X - gift1Small6Bitmap.getWidth() / 2, pointSmall2F.y - gift1Small6Bitmap.getHeight() / 2);
                matrix.postScale(scaleSmallValue, scaleSmallValue, small2X - gift1Small6Bitmap.getWidth() / 2, pointSmall2F.y - gift1Small6Bitmap.getHeight() / 2);
                canvas.drawBitmap(gift1Small6Bitmap, matrix, paint);

                matrix.setTranslate(pointF.x - giftBig6Bitmap.getWidth() / 2, pointF.y - giftBig6Bitmap.getHeight() / 2);
                // The big bitmap is scaled about pointF, which is its center, so it pulses in
                // place.
                matrix.postScale(scaleValue, scaleValue, pointF.x, pointF.y);
                canvas.drawBitmap(giftBig6Bitmap, matrix, paint);
            }
        } else {
            // Reached both when the animation has finished and when the canvas is null. In either
            // case isFinish stays true and later calls draw nothing.
            isFinish = true;
        }
    }
}
