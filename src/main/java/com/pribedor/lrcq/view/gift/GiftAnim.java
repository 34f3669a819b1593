/*
 * Holds the per-frame state that each gift animation's animator listeners write and its draw
 * reads. The constructor does nothing, so every subclass builds and starts its own animators.
 */
package com.pribedor.lrcq.view.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public abstract class GiftAnim {
    //每一个点的参数
    public boolean isFinish = false;
    protected boolean isToEnd = false;
    protected PointF pointF;
    protected float rotateValue;
    protected float scaleValue;
    protected Matrix matrix = new Matrix();

    public GiftAnim(Context context, PointF startPoint, PointF endPointF, GiftView view) {
    }

    public abstract void draw(Canvas canvas, Paint paint);
}
