package com.pribedor.lrcq.view.gift;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a point along the straight line from the start value to the end value.
 */
public class PointEvaluator implements TypeEvaluator<PointF> {

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float x = startValue.x + fraction * (endValue.x - startValue.x);
        float y = startValue.y + fraction * (endValue.y - startValue.y);
        return new PointF(x, y);
    }
}
