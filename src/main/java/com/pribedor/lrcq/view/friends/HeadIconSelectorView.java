package com.pribedor.lrcq.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Picture-source selector; ChatMoreFunctionView reports its camera and gallery buttons through
 * OnHeadIconClickListener.
 */
public class HeadIconSelectorView extends LinearLayout {

    public HeadIconSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnHeadIconClickListener {
        /**
         * @param from ChatMoreFunctionView.FROM_CAMERA or FROM_GALLERY
         */
        void onClick(int from);
    }
}
