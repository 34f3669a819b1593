/*
 * Wolverine avatar decoration in which four ImageViews pulse in turn, each scaling to 1.5x and
 * back in 500 ms, giving a two-second cycle. Each animator's end listener starts the next one, and
 * the fourth restarts the first. A shared mLoopStopped flag guards every hand-off. Detaching sets
 * the flag and cancels all four animators; attaching again clears it and restarts the chain from
 * the first.
 */
package com.pribedor.lrcq.view.dress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class WolverineView extends LinearLayout {
    @FindViewById(R.id.layout_dress_wolverine_jin_iv)
    ImageView mJinIv;
    @FindViewById(R.id.layout_dress_wolverine_gang_iv)
    ImageView mGangIv;
    @FindViewById(R.id.layout_dress_wolverine_lang_iv)
    ImageView mLangIv;
    @FindViewById(R.id.layout_dress_wolverine_arrow_iv)
    ImageView mArrowIv;

    /**
     * Held in chain order, so index 0 is the head that onAttachedToWindow restarts.
     */
    private Animator[] mAnims;
    /**
     * False from construction until the first detach, and read by every end listener before
     * starting the next animator.
     */
    private boolean mLoopStopped;

    public WolverineView(Context context) {
        this(context, null);
    }

    public WolverineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WolverineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dress_avatar_wolverine, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
        wolverineAnim();
    }

    private void wolverineAnim() {
        mJinIv.clearAnimation();
        mGangIv.clearAnimation();
        mLangIv.clearAnimation();
        mArrowIv.clearAnimation();

        // The same holders are shared by all four animators. With values 1.0, 1.5, 1.0 over 500
        // ms, each image peaks at 1.5x at about 250 ms.
        PropertyValuesHolder pvX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f, 1.0f);
        PropertyValuesHolder pvY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f, 1.0f);

        ObjectAnimator jinAnim = ObjectAnimator.ofPropertyValuesHolder(mJinIv, pvX, pvY).setDuration(500);
        ObjectAnimator gangAnim = ObjectAnimator.ofPropertyValuesHolder(mGangIv, pvX, pvY).setDuration(500);
        ObjectAnimator langAnim = ObjectAnimator.ofPropertyValuesHolder(mLangIv, pvX, pvY).setDuration(500);
        ObjectAnimator arrowAnim = ObjectAnimator.ofPropertyValuesHolder(mArrowIv, pvX, pvY).setDuration(500);

        jinAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        gangAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        langAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        arrowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnims = new Animator[]{jinAnim, gangAnim, langAnim, arrowAnim};

        jinAnim.start();

        jinAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each link checks the flag, so a stopped chain does not advance to the next
                // image.
                if (!mLoopStopped) gangAnim.start();
            }
        });

        gangAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mLoopStopped) langAnim.start();
            }
        });

        langAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mLoopStopped) arrowAnim.start();
            }
        });

        // Arrow's end restarts jin, so the chain loops while attached. It stops on detach and
        // restarts on attach.
        arrowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mLoopStopped) jinAnim.start();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach after construction finds the flag false, because the chain is already
        // running, and does nothing. Only a reattach after a detach restarts from jin.
        if (mLoopStopped) {
            mLoopStopped = false;
            mAnims[0].start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before cancelling because cancel also dispatches onAnimationEnd, which would
        // otherwise start the next animator in the chain.
        mLoopStopped = true;
        for (Animator anim : mAnims) {
            anim.cancel();
        }
        super.onDetachedFromWindow();
    }

}
