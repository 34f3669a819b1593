/*
 * Renders one VIP level cell whose look is set through setter calls: the level label's text, size
 * and colour, a pointer icon, a next-level hint and a placeholder view. The constructor inflates
 * the layout and binds its views into the annotated fields, so every setter relies on construction
 * having finished. setSelectedVip and setCurrentVip both set the label's size and colour, so
 * whichever runs last decides them.
 */
package com.pribedor.lrcq.view.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class UserVipView extends LinearLayout {

    @FindViewById(R.id.layout_user_vip_level_tv)
    TextView mVipLevelTv;
    @FindViewById(R.id.layout_user_vip_perch_view)
    View mPerchView;
    @FindViewById(R.id.layout_user_vip_pointer_iv)
    ImageView mVipPointerIv;
    @FindViewById(R.id.layout_user_vip_next_hint_tv)
    TextView mVipNextHintTv;

    public UserVipView(Context context) {
        this(context, null);
    }

    public UserVipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserVipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated unattached, bound by ViewInjecter against that root, and only then added as a
        // child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_user_vip, this, false);
        ViewInjecter.inject(this, rootView);
        addView(rootView);
    }

    public void setVipPointer(boolean isSelected) {
        // INVISIBLE rather than GONE keeps the pointer's space, so the layout does not shift when
        // it is toggled.
        if (isSelected) {
            mVipPointerIv.setVisibility(View.VISIBLE);
        } else {
            mVipPointerIv.setVisibility(View.INVISIBLE);
        }
    }

    public void setVipNextHint(boolean isSelected) {
        if (isSelected) {
            mVipNextHintTv.setVisibility(View.VISIBLE);
        } else {
            mVipNextHintTv.setVisibility(View.INVISIBLE);
        }
    }

    public void setPerchView() {
        mPerchView.setVisibility(View.GONE);
    }

    public void setSelectedVip(boolean isSelected) {
        // A selected cell uses 20sp and hides the placeholder with GONE. An unselected cell uses
        // 18sp and INVISIBLE, which keeps the placeholder's space.
        if (isSelected) {
            mVipLevelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            mVipLevelTv.setTextColor(0xffffff00);
            mPerchView.setVisibility(GONE);
        } else {
            mVipLevelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            mVipLevelTv.setTextColor(getResources().getColor(R.color.color_f0c000));
            mPerchView.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentVip(int vipLevel, String nextVipContent, boolean isCurrentVip) {
        mVipLevelTv.setText(getContext().getString(R.string.me_vip, vipLevel));
        // The hint text is set only for levels that are not current; for the current level,
        // whatever hint was there before stays.
        if (isCurrentVip) {
            mVipLevelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            mVipLevelTv.setTextColor(getResources().getColor(R.color.color_00ffff));
        } else {
            mVipNextHintTv.setText(nextVipContent);
        }
    }

}
