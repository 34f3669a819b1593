/*
 * Inflates a grass image into this layout and moves it 3 dp left and right, taking 1.5 s per sweep
 * and reversing without end. The animator starts in the constructor and is cancelled when the view
 * leaves a window. It starts again on attach if it is not already running.
 */
package com.pribedor.lrcq.view.dress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

/**
 * Avatar dress: a lawn that sways from side to side in an endless loop.
 */
public class GrassView extends LinearLayout {
    @FindViewById(R.id.layout_dress_grass_iv)
    ImageView mGrassIv;

    private ObjectAnimator mSwayAnim;

    public GrassView(Context c) {
        super(c);
        // With attachToRoot false, inflate returns the layout's own root; inject searches it, and
        // addView then adds it.
        View view = LayoutInflater.from(c).inflate(R.layout.layout_dress_avatar_grass, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
        grassAnim();
    }

    private void grassAnim() {
        // dipTopx turns 3 dp into pixels, so the sway covers the same physical distance at any
        // screen density.
        float sway = ScreenUtil.dipTopx(getContext(), 3);
        ObjectAnimator swayAnim = ObjectAnimator.ofFloat(mGrassIv, "translationX", -sway, sway);
        swayAnim.setDuration(1500);
        swayAnim.setRepeatMode(ValueAnimator.REVERSE);
        swayAnim.setRepeatCount(ValueAnimator.INFINITE);
        swayAnim.start();
        mSwayAnim = swayAnim;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mSwayAnim.isStarted()) {
            mSwayAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mSwayAnim.cancel();
        super.onDetachedFromWindow();
    }
}
