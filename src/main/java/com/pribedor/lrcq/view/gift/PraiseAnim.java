/*
 * Animates a praise gift across a GiftView in two chained legs. The first goes from the start
 * point to the view's center while the scale grows from 0.4 to 1.0 over 1000 ms. The second goes
 * from the center to the end point while the scale shrinks back to 0.4 over 700 ms. Animator
 * listeners write the pointF and scaleValue fields, and draw reads them on each frame. When the
 * second leg ends, isToEnd makes draw add a star, and 400 ms later isFinish stops drawing.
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

public class PraiseAnim extends GiftAnim{

    Bitmap giftBitmap;
    Bitmap starBitmap;


    public PraiseAnim(Context context, PointF startPointF, PointF endPointF, GiftView giftView) {
        super(context, startPointF, endPointF, giftView);

        // The left-facing bitmap is chosen when the start x is at or left of half the view width,
        // with integer halving: in a 1080-pixel view, a start x of 540 picks the left image and
        // 541 the right one.
        giftBitmap = BitmapFactory.decodeResource(context.getResources(),startPointF.x<=giftView.getWidth()/2?R.drawable.ic_gift_praise_left:R.drawable.ic_gift_praise_right);
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_gift_praise_star);
        init(startPointF,endPointF,giftView);
    }

    private void init(PointF startPointF,PointF endPoint,GiftView giftView) {

        // The center target comes from the view size at construction time, so the path still heads
        // to that point if the view is resized later.
        ValueAnimator aAnimator = ValueAnimator.ofObject(new PointEvaluator(),startPointF,new PointF(giftView.getWidth() / 2,giftView.getHeight() / 2));
        aAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF)animation.getAnimatedValue();
            }
        });
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.4f,1.0f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float)animation.getAnimatedValue();
            }
        });
        final AnimatorSet aAnimatorSet = new AnimatorSet();
        aAnimatorSet.play(aAnimator).with(scaleAnimator);
        aAnimatorSet.setDuration(1000);
        // The first leg starts inside the constructor, so creating the object begins the
        // animation.
        aAnimatorSet.start();

        ValueAnimator bAnimator = ValueAnimator.ofObject(new PointEvaluator(),new PointF(giftView.getWidth() / 2,giftView.getHeight() / 2),endPoint);
        bAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pointF = (PointF)animation.getAnimatedValue();
            }
        });
        ValueAnimator scaleAnimator2 = ValueAnimator.ofFloat(1f,0.4f);
        scaleAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float)animation.getAnimatedValue();
            }
        });
        final AnimatorSet bAnimatorSet = new AnimatorSet();
        bAnimatorSet.play(bAnimator).with(scaleAnimator2);
        bAnimatorSet.setDuration(700);

        // The second leg starts only when the first ends, so the two legs never write pointF and
        // scaleValue at the same time.
        aAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bAnimatorSet.start();
            }
        });

        bAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isToEnd = true;
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFinish = true;
                    }
                },400);
            }
        });

    }


    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (canvas == null || isFinish){
            isFinish = true;
            return;
        }


        // Scaling about the bitmap's own center and then translating by pointF minus half the
        // bitmap size puts the scaled image's center on pointF. For example, a 100x100 bitmap at
        // scale 0.4 spans 30 to 70, and with pointF (300, 500) it lands at 280-320 by 480-520.
        matrix.setScale(scaleValue,scaleValue,giftBitmap.getWidth()/2,giftBitmap.getHeight()/2);
        matrix.postTranslate(pointF.x-giftBitmap.getWidth()/2,pointF.y-giftBitmap.getHeight()/2);
        canvas.drawBitmap(giftBitmap,matrix,paint);
        if (isToEnd){
            // setTranslate discards the gift's scale, so the star is drawn at full size, centered
            // on the same point and on top of the gift.
            matrix.setTranslate(pointF.x-starBitmap.getWidth()/2,pointF.y-starBitmap.getHeight()/2);
            canvas.drawBitmap(starBitmap,matrix,paint);
        }

    }
}
