/*
 * Bottom-bar tab that inflates its layout into itself and binds four child views by their
 * annotated ids. It has setters for the icon, the background shown when selected, the gap below
 * the icon and a red unread dot. The constructor gives the dot a red oval background made in code.
 * The setSelected override ties the background image's visibility to the view's selected state.
 */
package com.pribedor.lrcq.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

/**
 * 主页底部标签：图标，选中时图标后的背景，以及未读红点。
 */
public class MainTabItem extends FrameLayout {
    @FindViewById(R.id.main_tab_item_selected_bg_iv)
    ImageView mSelectedBgIv;
    @FindViewById(R.id.main_tab_item_icon_iv)
    ImageView mIconIv;
    @FindViewById(R.id.main_tab_item_interval_view)
    View mIntervalView;
    @FindViewById(R.id.main_tab_item_red_point_view)
    View mRedPointView;

    public MainTabItem(Context c) {
        super(c);
        View view = LayoutInflater.from(c).inflate(R.layout.layout_main_tab_item, this);
        // Injection has to run before the red-dot setup below, which reads mRedPointView.
        ViewInjecter.inject(this, view);
        GradientDrawable point = new GradientDrawable();
        point.setShape(GradientDrawable.OVAL);
        point.setColor(Color.RED);
        mRedPointView.setBackground(point);
    }

    public void setNormalDrawable(Drawable d) {
        mIconIv.setImageDrawable(d);
    }

    public void setSelectedBg(Drawable d) {
        mSelectedBgIv.setImageDrawable(d);
    }

    /**
     * Space under the icon, in px.
     */
    public void setIntervalHeight(int h) {
        // Changes the existing layout params in place; requestLayout makes the new height take
        // effect.
        mIntervalView.getLayoutParams().height = h;
        mIntervalView.requestLayout();
    }

    public void setIsShowReadPoint(boolean show) {
        mRedPointView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The tab widget selects the current tab's indicator; only that one shows its background.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The field stays null until inject runs in the constructor, so this check covers any call
        // made before then.
        if (mSelectedBgIv != null) {
            // INVISIBLE hides the background but keeps its space in the layout.
            mSelectedBgIv.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }
}
