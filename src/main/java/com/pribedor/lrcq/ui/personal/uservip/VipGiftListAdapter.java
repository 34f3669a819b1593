/*
 * Backs a list or grid of one VIP level's gifts. Each cell shows the gift's picture, chosen by its
 * item id, and its count in the diamond-number format string.
 */
package com.pribedor.lrcq.ui.personal.uservip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserVipInfo;
import com.pribedor.lrcq.util.TaskGoodsPicUtil;

import java.util.List;

/**
 * 一个VIP等级的礼物表格：图片和数量，与 UserVipDialog 的礼物格子相同。
 */
public class VipGiftListAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserVipInfo.Item> mItems;

    public VipGiftListAdapter(Context context, List<UserVipInfo.Item> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no cells.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int p) {
        return mItems.get(p);
    }

    @Override
    public long getItemId(int p) {
        // The position doubles as the id, since the items give no stable id here.
        return p;
    }

    @Override
    public View getView(int p, View v, ViewGroup g) {
        ViewHolder holder;
        // Cells are inflated once and reused: the holder's views are found once and stored in the
        // tag, so a recycled view only needs its text and picture set again below.
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.layout_user_vip_gift_item, g, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        UserVipInfo.Item item = mItems.get(p);
        holder.mGiftNumTv.setText(mContext.getString(R.string.me_sign_in_diamond_num, item.getItemNum()));
        TaskGoodsPicUtil.setPic(item.getItemId(), holder.mGiftPicIv);
        return v;
    }

    private static class ViewHolder {
        @FindViewById(R.id.item_user_vip_gift_pic_iv)
        ImageView mGiftPicIv;
        @FindViewById(R.id.item_user_vip_gift_num_tv)
        TextView mGiftNumTv;

        ViewHolder(View view) {
            // Fills the annotated fields from this cell's view.
            ViewInjecter.inject(this, view);
        }
    }
}
