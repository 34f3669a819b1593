/*
 * Chat panel with a camera button and a gallery button, inflated from a layout and bound by
 * annotation injection. Each click is turned into a source code, FROM_CAMERA or FROM_GALLERY, and
 * passed to one listener of the HeadIconSelectorView listener type. Clicks are dropped while no
 * listener is set.
 */
package com.pribedor.lrcq.view.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class ChatMoreFunctionView extends LinearLayout {

    /**
     * These values, 1 for camera and 2 for gallery, are the only arguments the listener receives
     * from this view.
     */
    public static final int FROM_CAMERA = 1;
    public static final int FROM_GALLERY = 2;

    private View baseView;

    @FindViewById(R.id.chat_more_take_photo_btn)
    private Button cameraGroup;

    @FindViewById(R.id.chat_more_image_btn)
    private Button imageGroup;

    private HeadIconSelectorView.OnHeadIconClickListener onHeadIconClickListener;

    public ChatMoreFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // findView must come first, because init dereferences the injected buttons.
        findView();
        init();
    }

    private void findView() {
        // Inflating with this as root attaches the layout's contents directly and returns this
        // view, so injection searches the whole panel.
        baseView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_more, this);
        ViewInjecter.inject(this, baseView);
    }

    private void init() {
        cameraGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadIconClickListener != null) {
                    onHeadIconClickListener.onClick(FROM_CAMERA);
                }
            }
        });

        imageGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadIconClickListener != null) {
                    onHeadIconClickListener.onClick(FROM_GALLERY);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public void setOnHeadIconClickListener(HeadIconSelectorView.OnHeadIconClickListener onHeadIconClickListener) {
        this.onHeadIconClickListener = onHeadIconClickListener;
    }
}
