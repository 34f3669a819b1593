/*
 * Minion avatar decoration that inflates its layout, binds the eye ImageView by injection and
 * starts a frame animation on it from the constructor. Unlike LoveWingView and WolverineView, it
 * keeps no animator and has no attach or detach handling.
 */
package com.pribedor.lrcq.view.dress;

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

public class MinionsView extends LinearLayout {
    @FindViewById(R.id.layout_dress_minions_eye_iv)
    ImageView mMinionsEyeIv;

    public MinionsView(Context context) {
        this(context, null);
    }

    public MinionsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dress_avatar_minions, this, false);
        // Injection must fill mMinionsEyeIv before minionsAnim dereferences it.
        ViewInjecter.inject(this, view);
        addView(view);
        minionsAnim();
    }

    private void minionsAnim() {
        mMinionsEyeIv.clearAnimation();
        mMinionsEyeIv.setImageResource(R.drawable.ic_avatar_dress_minions_anim);
        // Requires the eye resource to be an animation-list drawable, otherwise the cast throws
        // ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) mMinionsEyeIv.getDrawable();
        drawable.start();
    }
}
