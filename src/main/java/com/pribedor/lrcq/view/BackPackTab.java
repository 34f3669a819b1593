/*
 * Builds a row of equal-width text tabs, one for each page of a ViewPager, and keeps the
 * highlighted tab in step with the current page. setupWithViewPager needs the pager to have its
 * adapter already, because it reads the page count from it. It takes each tab's title by index
 * from a string array. It also adds a page-change listener that calls selectTab, which marks only
 * the tab at the given position as selected and colors it.
 */
package com.pribedor.lrcq.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.lrcq.R;

/**
 * 背包页签：每个背包分页一个标题（R.array.backpack_tab_titles，顺序同 BackpackPageAdapter），
 * 点击切换分页，当前页的标题高亮。
 */
public class BackPackTab extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFF5A623;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;

    public BackPackTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        // Clears the tabs from an earlier call, so calling again does not add a second row.
        removeAllViews();
        String[] titles = getResources().getStringArray(R.array.backpack_tab_titles);
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The title array needs at least as many entries as the adapter has pages, or this
            // index throws.
            tab.setText(titles[i]);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with a weight of 1 shares the row equally, so with four pages each tab
            // gets a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the current page at once, because the listener only reacts to later page
        // changes.
        selectTab(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
