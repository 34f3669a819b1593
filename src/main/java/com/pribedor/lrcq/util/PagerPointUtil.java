/*
 * Builds page-indicator dots for a ViewPager inside a LinearLayout and recolours them whenever the
 * selected page changes.
 */
package com.pribedor.lrcq.util;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.pribedor.library.util.screen.ScreenUtil;

/**
 * Page-indicator dots under a ViewPager: one per page, the current one lit.
 */
public class PagerPointUtil {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x66FFFFFF;

    /**
     * Fills pointLayout with one dot per page of the pager's adapter, replacing earlier dots, and
     * keeps the lit dot on the current page.
     */
    public static void setupWithPagerPoint(ViewPager viewPager, final LinearLayout pointLayout) {
        pointLayout.removeAllViews();
        // The adapter must already be set on viewPager, and its count at this moment fixes the
        // number of dots.
        int count = viewPager.getAdapter().getCount();
        int size = ScreenUtil.dipTopx(pointLayout.getContext(), 6);
        // Each dot is 6dp square with 3dp on each side, so neighbouring dots sit 6dp apart.
        int margin = ScreenUtil.dipTopx(pointLayout.getContext(), 3);
        for (int i = 0; i < count; i++) {
            View point = new View(pointLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            // Every dot gets its own GradientDrawable, so selectPoint can recolour one dot without
            // touching the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            point.setBackground(dot);
            pointLayout.addView(point, params);
        }
        // The listener below reacts only to later page changes, so the current page is lit here
        // first.
        selectPoint(pointLayout, viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(pointLayout, position);
            }
        });
    }

    private static void selectPoint(LinearLayout pointLayout, int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            // Every child of pointLayout must be a dot built above, since its background is cast
            // to GradientDrawable.
            GradientDrawable dot = (GradientDrawable) pointLayout.getChildAt(i).getBackground();
            dot.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
