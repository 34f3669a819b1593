/*
 * Masks a loaded bitmap with a drawable resource inside Glide: the drawable is drawn first, and
 * the picture is then composited onto it with SRC_IN.
 */
package com.pribedor.lrcq.util.friends;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 按指定图形（如聊天气泡）裁剪图片
 */
public class CustomShapeTransformation extends BitmapTransformation {

    private Context context;
    private int shapeResId;

    public CustomShapeTransformation(Context context, int shapeResId) {
        super(context);
        this.context = context;
        this.shapeResId = shapeResId;
    }

    /**
     * Draws the shape drawable over the whole bitmap and keeps the picture only where the shape
     * is opaque.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A recycled bitmap of the input's size is taken from Glide's pool when one is available;
        // otherwise a new one is created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Drawable mask = ContextCompat.getDrawable(context, shapeResId);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the picture's pixels only where the mask has already drawn and scales them
        // by the mask's alpha, so the transparent parts of the shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this string in its cache key, so folding in shapeResId keeps the results for
        // different shapes apart.
        return "CustomShapeTransformation" + shapeResId;
    }
}
