/*
 * Animated heart-wing avatar decoration that inflates its layout, binds two ImageViews by
 * annotation injection and starts both animations in the constructor. The wing image plays a
 * frame-animation drawable. The petal image fades in and out while drifting down-left on an
 * endless four-second loop. The petal animator is kept in a field so detaching from the window can
 * cancel it and attaching can restart it.
 */
package com.pribedor.lrcq.view.dress;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class LoveWingView extends LinearLayout {
    @FindViewById(R.id.layout_dress_love_petal_iv)
    ImageView mPetalIv;
    @FindViewById(R.id.layout_dress_love_wing_iv)
    ImageView mWingIv;
    private ObjectAnimator mPetalAnim;

    public LoveWingView(Context context) {
        this(context, null);
    }

    public LoveWingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoveWingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeAllViews();
        // Inflated with attachToRoot false, so injection binds the fields on the standalone view
        // before it is added as this layout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dress_avatar_love, this, false);
        // Must run before petalAnim, which dereferences both injected ImageViews.
        ViewInjecter.inject(this, view);
        addView(view);
        petalAnim();
    }

    private void petalAnim() {
        mWingIv.clearAnimation();
        mPetalIv.clearAnimation();
        mWingIv.setImageResource(R.drawable.ic_avatar_dress_wing_anim);
        // The cast relies on the wing resource being an animation-list drawable; any other
        // drawable type throws ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) mWingIv.getDrawable();
        drawable.start();

        // Alpha goes 0 to 1 to 0 over the 4000 ms duration, so the petal is fully opaque at the 2
        // s mark.
        PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f, 0.0f);
        PropertyValuesHolder pvX = PropertyValuesHolder.ofFloat("translationX", mPetalIv.getTranslationX(), -90);
        PropertyValuesHolder pvY = PropertyValuesHolder.ofFloat("translationY", mPetalIv.getTranslationY(), 90);
        ObjectAnimator petalAnim = ObjectAnimator.ofPropertyValuesHolder(mPetalIv, pvAlpha, pvX, pvY);
        petalAnim.setDuration(4000);
        // RESTART jumps the petal back to its starting translation and zero alpha at the start of
        // each cycle.
        petalAnim.setRepeatMode(ValueAnimator.RESTART);
        petalAnim.setRepeatCount(ValueAnimator.INFINITE);
        petalAnim.start();
        mPetalAnim = petalAnim;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach the animator is already running from the constructor, so this is
        // skipped; after a detach has cancelled it, isStarted is false and the loop starts again.
        if (!mPetalAnim.isStarted()) {
            mPetalAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPetalAnim.cancel();
    }
}
