package com.pribedor.lrcq.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture of a chat image message. The bubble shape itself comes from the Glide
 * CustomShapeTransformation applied to the loaded picture.
 */
public class BubbleImageView extends ImageView {

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
