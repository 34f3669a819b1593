package com.pribedor.lrcq.view.gift;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Moves a point along the quadratic Bezier curve from the start value to the end value, bent
 * towards the control point.
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF controlPoint;

    public BezierEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float rest = 1 - fraction;
        float x = rest * rest * startValue.x + 2 * fraction * rest * controlPoint.x + fraction * fraction * endValue.x;
        float y = rest * rest * startValue.y + 2 * fraction * rest * controlPoint.y + fraction * fraction * endValue.y;
        return new PointF(x, y);
    }
}
