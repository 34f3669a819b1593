/*
 * Splits a list of gift maps into pages of PAGE_SIZE, shows each page as a GridView backed by
 * PlayerGiftGvAdapter, and reports a tapped gift's map to the listener set by
 * setOnGiftClickListener.
 */
package com.pribedor.lrcq.ui.room;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pribedor.lrcq.R;
import com.pribedor.lrcq.util.PagerPointUtil;

import java.util.List;
import java.util.Map;

/**
 * @description 房间礼物分页：每页一个四列两行的礼物表格（PlayerGiftGvAdapter）
 */
public class PlayerGiftVpAdapter extends PagerAdapter {
    private static final int PAGE_SIZE = 8;

    private Context mContext;
    private List<Map<String, String>> mGifts;
    private OnGiftClickListener mOnGiftClickListener;

    public PlayerGiftVpAdapter(Context context, List<Map<String, String>> gifts) {
        mContext = context;
        mGifts = gifts;
    }

    public void setOnGiftClickListener(OnGiftClickListener listener) {
        mOnGiftClickListener = listener;
    }

    public void setupWithPagerPoint(ViewPager viewPager, LinearLayout pointLayout) {
        PagerPointUtil.setupWithPagerPoint(viewPager, pointLayout);
    }

    @Override
    public int getCount() {
        // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, 16 give 2, and an empty list
        // gives 0.
        return (mGifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = (GridView) LayoutInflater.from(mContext)
                .inflate(R.layout.layout_room_player_gift_page, container, false);
        // For 17 gifts, page 2 covers indices 16 up to min(24, 17) = 17, so the last page holds
        // only the remainder. subList gives a view of mGifts, not a copy.
        final List<Map<String, String>> pageGifts = mGifts.subList(position * PAGE_SIZE,
                Math.min((position + 1) * PAGE_SIZE, mGifts.size()));
        gridView.setAdapter(new PlayerGiftGvAdapter(mContext, pageGifts));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is looked up at tap time, so setting it after pages exist still
                // takes effect; with none set, taps do nothing.
                if (mOnGiftClickListener != null) {
                    // This position is the cell's index within the page's grid, which is also its
                    // index in pageGifts.
                    mOnGiftClickListener.onClick(pageGifts.get(position));
                }
            }
        });
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnGiftClickListener {
        void onClick(Map<String, String> gift);
    }
}
