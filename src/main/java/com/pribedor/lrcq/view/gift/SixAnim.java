/*
 * Passes its start point, end point and owning gift view straight to GiftAnim; its draw leaves the
 * canvas unchanged.
 */
package com.pribedor.lrcq.view.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class SixAnim extends GiftAnim {

    public SixAnim(Context context, PointF startPointF, PointF endPointF, GiftView giftView) {
        super(context, startPointF, endPointF, giftView);
    }

    private void init() {

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

    }
}
