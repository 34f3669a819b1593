/*
 * Binds BackpackGoodInfo entries into grid cells: a count label, an in-use or buy icon, the name,
 * and a picture chosen by item id. The list given to the constructor or setData is kept by
 * reference, so addData appends into that same list. Each PropViewHolder copies the adapter's
 * click listener when it is created and forwards taps with the holder's layout position. For this
 * reason setItemOnClickListener has to run before any holder is created.
 */
package com.pribedor.lrcq.ui.backpack;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.BackpackGoodInfo;

import java.util.List;

/**
 * 物品适配器
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.PropViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, which always runs for a holder before it is
     * bound.
     */
    private Context mContext;
    /**
     * getItemCount reads this list, so an adapter built with null needs setData before it is
     * attached to a RecyclerView.
     */
    private List<BackpackGoodInfo> mBackpackGoodInfos;
    private ItemOnClickListener mListener;

    public GoodsAdapter(List<BackpackGoodInfo> backpackGoodInfos) {
        mBackpackGoodInfos = backpackGoodInfos;
    }

    @Override
    public PropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new PropViewHolder(LayoutInflater.from(mContext)
                      .inflate(R.layout.item_backpack_props, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(PropViewHolder holder, int position) {
        BackpackGoodInfo backpackGoodInfo = mBackpackGoodInfos.get(position);
        // numTv is shown for items with a count and hidden otherwise.
        if (backpackGoodInfo.getItemNum() > 0) {
            holder.numTv.setVisibility(View.VISIBLE);
            holder.numTv.setText(mContext.getResources()
                             .getString(R.string.backpack_diamond_have, backpackGoodInfo.getItemNum()));
        } else {
            holder.numTv.setVisibility(View.GONE);
        }

        // Values other than 1 and 0 set no image, so a recycled holder keeps its previous icon.
        if (backpackGoodInfo.getIsUse()== 1) {
            holder.mSkipBtn.setImageResource(R.drawable.ic_good_detail_using);
        } else if (backpackGoodInfo.getIsUse()== 0) {
            holder.mSkipBtn.setImageResource(R.drawable.ic_goods_detail_buy);
        }

        holder.mTitleTv.setText(backpackGoodInfo.getItemName());
        setPropPic(backpackGoodInfo.getItemId(), holder.picIv);
    }

    /**
     * Only ids 10007 to 10011 have a picture; any other id leaves the view's current image.
     */
    private void setPropPic(int propId, ImageView propView) {
        switch (propId) {
            case 10008:
                propView.setImageResource(R.drawable.ic_prop_double_exp);
                break;
            case 10009:
                propView.setImageResource(R.drawable.ic_prop_triple_exp);
                break;
            case 10010:
                propView.setImageResource(R.drawable.ic_prop_double_charm);
                break;
            case 10011:
                propView.setImageResource(R.drawable.ic_prop_triple_charm);
                break;
            case 10007:
                propView.setImageResource(R.drawable.ic_prop_charm_reset);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mBackpackGoodInfos.size();
    }
    public void setData(List<BackpackGoodInfo> backpackGoodInfos) {
        this.mBackpackGoodInfos = backpackGoodInfos;
        // A full notify redraws every cell, since no item-level change is known.
        notifyDataSetChanged();
    }
    public void addData(List<BackpackGoodInfo> backpackGoodInfos) {
        // This appends into the list last passed to setData, not into a copy.
        mBackpackGoodInfos.addAll(backpackGoodInfos);
        notifyDataSetChanged();
    }

    /**
     * 设置物品item的监听器
     * @param listener
     */
    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 配置item的监听器接口类
     */
    public interface ItemOnClickListener{
        /**
         * 配置item的监听器
         * @param view 控件
         * @param position 控件所处的位置
         */
        void onItemOnClick(View view, int position);

    }

    public static class PropViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemOnClickListener listener;

        @FindViewById(R.id.item_backpack_goods_pic_iv)
        ImageView picIv;
        @FindViewById(R.id.item_backpack_goods_num_tv)
        TextView numTv;
        @FindViewById(R.id.item_backpack_goods_skip_btn)
        ImageView mSkipBtn;
        @FindViewById(R.id.item_backpack_goods_title_tv)
        TextView mTitleTv;


        /**
         * The listener is copied here, so later calls to setItemOnClickListener do not reach
         * holders that already exist.
         */
        public PropViewHolder(View itemView, ItemOnClickListener listener) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
            itemView.setOnClickListener(this);
            this.listener = listener;

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The layout position is passed, which the fragment uses to index its own item
                // list.
                listener.onItemOnClick(v, getLayoutPosition());
            }

        }
    }
}
