/*
 * Loads a picture from a URL into an ImageView through Glide, with a placeholder while it loads
 * and an error image if loading fails. The short overload passes type 0, which shows the picture
 * as it is. Type 1 decodes it as a bitmap, center-crops it and shows it wrapped in a circular
 * drawable.
 */
package com.pribedor.lrcq.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Glide 图片加载
 */
public class PhotoGlideManager {

    public static void glideLoader(Context context, String url, int placeholderResId, int errorResId, ImageView imageView) {
        glideLoader(context, url, placeholderResId, errorResId, imageView, 0);
    }

    /**
     * Loads url into imageView; type 1 (avatars) crops it to a circle, any other type shows it
     * as it is.
     */
    public static void glideLoader(Context context, String url, int placeholderResId, int errorResId, final ImageView imageView, int type) {
        if (type == 1) {
            // asBitmap makes the target receive a Bitmap, which RoundedBitmapDrawableFactory needs
            // in order to wrap it.
            Glide.with(context).load(url).asBitmap().centerCrop()
                    .placeholder(placeholderResId).error(errorResId)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The view's resources supply the display density, so the drawable is
                            // sized for this screen.
                            RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                            circle.setCircular(true);
                            // Overriding setResource replaces the default behaviour, which would
                            // show the square bitmap.
                            imageView.setImageDrawable(circle);
                        }
                    });
        } else {
            Glide.with(context).load(url).placeholder(placeholderResId).error(errorResId).into(imageView);
        }
    }
}
