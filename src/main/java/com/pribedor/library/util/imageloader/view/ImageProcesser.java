/*
 * Callback contract turning a loaded bitmap plus its load source into the drawable to show.
 */
package com.pribedor.library.util.imageloader.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pribedor.library.util.imageloader.ImageloadListener;

public interface ImageProcesser {
	public Drawable onProcessImage(ImageloadListener.BitmapSource source,Bitmap bitmap);
}
