/*
 * Applies an avatar decoration to a profile figure based on an integer id. Two ids set a static
 * image on the given ImageView. Four others hide that ImageView and add an animated custom view to
 * the FrameLayout instead.
 */
package com.pribedor.lrcq.view.dress;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribedor.lrcq.R;

public class AvatarDressUtil {
    public static void setFigure(Context context, int dressId, ImageView mAvatarDressIv, FrameLayout mFigureFl) {
        // An id not listed here leaves both views untouched. Nothing is removed from the
        // FrameLayout before adding, so each call with an animated id adds one more child.
        switch (dressId) {
            case 301002:  //兔子
                mAvatarDressIv.setImageResource(R.drawable.ic_dress_avatar_rabbit);
                break;
            case 301003:  //海星
                mAvatarDressIv.setImageResource(R.drawable.ic_dress_avatar_sea_star);
                break;
            case 301004: //金刚狼
                mAvatarDressIv.setVisibility(View.GONE);
                mFigureFl.addView(new WolverineView(context));
                break;
            case 301005: //草坪
                mAvatarDressIv.setVisibility(View.GONE);
                mFigureFl.addView(new GrassView(context));
                break;
            case 301006: //爱心
                mAvatarDressIv.setVisibility(View.GONE);
                mFigureFl.addView(new LoveWingView(context));
                break;
            case 301007: //小黄人
                mAvatarDressIv.setVisibility(View.GONE);
                mFigureFl.addView(new MinionsView(context));
                break;
        }
    }
}
