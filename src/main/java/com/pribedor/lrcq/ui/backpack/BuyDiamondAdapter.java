/*
 * Binds diamond packages to grid cells, giving each position fixed drawables for the diamond icon,
 * the price button and, from the third cell on, a bonus picture. Tapping the price button opens
 * PayEntryActivity with that package directly. Tapping elsewhere on the cell is passed through
 * ItemOnClickListener with the cell's layout position. The caller owns the list and replaces or
 * extends it through setData and addData.
 */
package com.pribedor.lrcq.ui.backpack;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.BackpackDiamondInfo;

import java.util.List;

/**
 * 购买钻石适配器
 */
public class BuyDiamondAdapter extends RecyclerView.Adapter<BuyDiamondAdapter.DiamondViewHolder> {
    private Context context;
    private List<BackpackDiamondInfo> backpackDiamondInfos;
    private LayoutInflater inflater;
    /**
     * Indexed by adapter position, so the list must hold at most six items. mBuyPic follows the
     * same order.
     */
    private int[] mDiamondIcon = {R.drawable.ic_backpack_diamond60, R.drawable.ic_backpack_diamond300, R.drawable.ic_backpack_diamond714,
            R.drawable.ic_backpack_diamond1408, R.drawable.ic_backpack_diamond3772, R.drawable.ic_backpack_diamond7776};
    private int[] mBuyPic = {R.drawable.ic_diamond_buy_rmb6, R.drawable.ic_diamond_buy_rmb30, R.drawable.ic_diamond_buy_rmb68,
            R.drawable.ic_diamond_buy_rmb128, R.drawable.ic_diamond_buy_rmb328, R.drawable.ic_diamond_buy_rmb648};
    private int[] mPresentPic = {R.drawable.ic_diamond_buy_present34, R.drawable.ic_diamond_buy_present200,
            R.drawable.ic_diamond_buy_present492, R.drawable.ic_diamond_buy_present1296};
    private ItemOnClickListener mListener;

    public BuyDiamondAdapter(Context context, List<BackpackDiamondInfo> backpackDiamondInfos) {
        this.context = context;
        this.backpackDiamondInfos = backpackDiamondInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DiamondViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiamondViewHolder(inflater.inflate(R.layout.layout_item_backpack_diamond, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(DiamondViewHolder holder, int position) {
        final BackpackDiamondInfo info = backpackDiamondInfos.get(position);
        holder.mPicIv.setImageResource(mDiamondIcon[position]);
        // The title number is the package's rmb value times ten, truncated: a value of 6.0 shows
        // 60.
        holder.mTitleTv.setText(context.getString(R.string.backpack_recharge_rmb, (int) (info.getRmbValue() * 10)));
        holder.buyBtn.setImageResource(mBuyPic[position]);
        // Only positions 2 to 5 show a bonus picture, offset by two into mPresentPic: position 2
        // takes the first entry and position 5 the fourth.
        if (position > 1) {
            holder.mPresentPicIv.setVisibility(View.VISIBLE);
            holder.mPresentPicIv.setImageResource(mPresentPic[position - 2]);
        }
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayEntryActivity.class);
                intent.putExtra(PayEntryActivity.KEY_PAY_WAY, 0);
                // BackpackDiamondInfo goes into the intent as an extra, so it has to be
                // Serializable or Parcelable for this call to compile.
                intent.putExtra("diamondInfo", info);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return backpackDiamondInfos.size();
    }

    /**
     * Each holder copies the listener when it is created, so it must be set before the first
     * holder is made. Later changes reach only new holders.
     */
    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.mListener = listener;
    }

    public void setData(List<BackpackDiamondInfo> backpackDiamondInfos) {
        this.backpackDiamondInfos = backpackDiamondInfos;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, so setData must already have supplied a non-null list
     * that can be modified.
     */
    public void addData(List<BackpackDiamondInfo> backpackDiamondInfos) {
        this.backpackDiamondInfos.addAll(backpackDiamondInfos);
        notifyDataSetChanged();
    }


    public static interface ItemOnClickListener {
        void onItemOnClick(View view, int position);
    }

    public class DiamondViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @FindViewById(R.id.item_diamond_buy_pic_iv)
        ImageView mPicIv;
        @FindViewById(R.id.item_diamond_buy_title_iv)
        TextView mTitleTv;
        @FindViewById(R.id.item_diamond_buy_rmb_btn)
        ImageButton buyBtn;
        @FindViewById(R.id.item_diamond_buy_present_pic_iv)
        ImageView mPresentPicIv;
        ItemOnClickListener listener;

        public DiamondViewHolder(View view, ItemOnClickListener listener) {
            super(view);
            ViewInjecter.inject(this, view);
            view.setOnClickListener(this);
            this.listener = listener;
        }

        /**
         * getLayoutPosition gives the position as laid out, which the dialog uses to index its own
         * reference to the list.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemOnClick(v, getLayoutPosition());
            }
        }
    }
}
