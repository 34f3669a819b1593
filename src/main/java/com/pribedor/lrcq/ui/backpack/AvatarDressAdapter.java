/*
 * RecyclerView adapter showing one avatar dress per row over the same user avatar image. For each
 * AvatarDressInfo it marks whether the dress is in use, and decides from the item's sub-items
 * whether the wear or buy button and a deadline label are shown. It draws the figure overlay for
 * known dress ids through setFigure, and wires the buttons to open a DressBuyDialog with operation
 * type 0 for wear or 1 for buy. setData replaces the list and addData appends to it; both redraw
 * every row.
 */
package com.pribedor.lrcq.ui.backpack;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.AvatarDressInfo;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.List;

public class AvatarDressAdapter extends RecyclerView.Adapter<AvatarDressAdapter.AvatarDressViewHolder> {
    private List<AvatarDressInfo> mDressInfos;
    /**
     * Must be an AppCompatActivity, because the click handlers cast it to reach the support
     * fragment manager.
     */
    private Context mContext;
    private LayoutInflater inflater;
    private String mAvatarUrl;

    public AvatarDressAdapter(Context context, String avatarUrl, List<AvatarDressInfo> avatarDressInfos) {
        mContext = context;
        mAvatarUrl = avatarUrl;
        mDressInfos = avatarDressInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AvatarDressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarDressViewHolder(inflater.inflate(R.layout.layout_avatar_dress_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final AvatarDressViewHolder holder, int position) {
        // Only an isUse of 1 shows the in-use mark. INVISIBLE rather than GONE keeps its space, so
        // the row layout does not shift.
        final AvatarDressInfo info = mDressInfos.get(position);
        //是否使用中
        if (info.getIsUse() == 1) {
            holder.mUsingIv.setVisibility(View.VISIBLE);
        } else {
            holder.mUsingIv.setVisibility(View.INVISIBLE);
        }

        holder.mTitleTv.setText(info.getItemName());

        // The overlay avatar and the default-avatar view load the same URL. A null or empty URL
        // puts the default drawable in both.
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            PhotoGlideManager.glideLoader(mContext, mAvatarUrl, R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, holder.mAvatarIv, 0);
            PhotoGlideManager.glideLoader(mContext, mAvatarUrl, R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, holder.mDefaultIv, 0);
        } else {
            holder.mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
            holder.mDefaultIv.setImageResource(R.drawable.ic_user_default_avatar);
        }

        // Set when any sub-item has an item number of 1. When several sub-items are owned, the
        // last one's expiry type decides the deadline text.
        boolean isCanWear = false;

        //是否拥有该装扮
        for (int i = 0; i < info.getItems().size(); i++) {
            AvatarDressInfo.Item item = info.getItems().get(i);
            if (item.getItemNum() == 1) {
                //拥有
                isCanWear = true;
                holder.mWearBtn.setVisibility(View.VISIBLE);
                holder.mBuyBtn.setVisibility(View.INVISIBLE);
                holder.mDeadlineTv.setVisibility(View.VISIBLE);
                // Expiry types other than 0, 1 and 3 leave the deadline text as it was when this
                // recycled row was last bound.
                switch (item.getExType()) {
                    case 0:
                        holder.mDeadlineTv.setText(R.string.user_avatar_dress_use_0);
                        break;
                    case 1:
                        holder.mDeadlineTv.setText(R.string.user_avatar_dress_use_1);
                        break;
                    case 3:
                        holder.mDeadlineTv.setText(R.string.user_avatar_dress_use_3);
                        break;
                }
            }
        }
        // Not owned: the buy button takes the wear button's place and the deadline label hides,
        // each keeping its layout space.
        if (!isCanWear) {
            //未拥有
            holder.mWearBtn.setVisibility(View.INVISIBLE);
            holder.mBuyBtn.setVisibility(View.VISIBLE);
            holder.mDeadlineTv.setVisibility(View.INVISIBLE);
        }

        //装扮形象
        setFigure(info.getItemId(), holder);

        // Dress 301001, which setFigure shows as the plain default avatar, gets no buy click
        // handler.
        if (info.getItemId() != 301001) {
            holder.mBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DressBuyDialog dialog = new DressBuyDialog();
                    Bundle bundle = new Bundle();
                    // Type 1 tells the dialog to buy. The whole info is passed as Serializable,
                    // together with the avatar URL.
                    bundle.putInt(DressBuyDialog.KEY_DRESS_OP_TYPE, 1);
                    bundle.putString(DressBuyDialog.KEY_DRESS_OP_AVATAR_URL, mAvatarUrl);
                    bundle.putSerializable(DressBuyDialog.KEY_DRESS_OP_ITEM, info);
                    dialog.setArguments(bundle);
                    dialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "");
                }
            });
        }
        holder.mWearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DressBuyDialog dialog = new DressBuyDialog();
                Bundle bundle = new Bundle();
                // Type 0 opens the same dialog for wearing.
                bundle.putInt(DressBuyDialog.KEY_DRESS_OP_TYPE, 0);
                bundle.putString(DressBuyDialog.KEY_DRESS_OP_AVATAR_URL, mAvatarUrl);
                bundle.putSerializable(DressBuyDialog.KEY_DRESS_OP_ITEM, info);
                dialog.setArguments(bundle);
                dialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * 形象装扮
     */
    private void setFigure(int dressId, AvatarDressViewHolder holder) {
        // Hides the default layout first so a recycled row does not keep it. Id 301001 shows the
        // default layout with no figure, 301002 through 301007 each show a figure drawable, and
        // any other id leaves the figure view as it was.
        holder.mDefaultRl.setVisibility(View.GONE);
        switch (dressId) {
            case 301001:
                holder.mDefaultRl.setVisibility(View.VISIBLE);
                holder.mFigureIv.setVisibility(View.GONE);
                break;
            case 301002:
                holder.mFigureIv.setVisibility(View.VISIBLE);
                holder.mFigureIv.setImageResource(R.drawable.ic_dress_avatar_rabbit);
                break;
            case 301003:
                holder.mFigureIv.setVisibility(View.VISIBLE);
                holder.mFigureIv.setImageResource(R.drawable.ic_dress_avatar_sea_star);
                break;
            case 301004:
                holder.mFigureIv.setVisibility(View.VISIBLE);
                holder.mFigureIv.setImageResource(R.drawable.ic_dress_avatar_wolverine);
                break;
            case 301005:
                holder.mFigureIv.setVisibility(View.VISIBLE);
                holder.mFigureIv.setImageResource(R.drawable.ic_dress_avatar_grass);
                break;
            case 301006:
                holder.mFigureIv.setVisibility(View.VISIBLE);
                holder.mFigureIv.setImageResource(R.drawable.ic_dress_avatar_love);
                break;
            case 301007:
                holder.mFigureIv.setVisibility(View.VISIBLE);
                holder.mFigureIv.setImageResource(R.drawable.ic_dress_avatar_minions);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDressInfos == null ? 0 : mDressInfos.size();
    }

    /**
     * Keeps a reference to the caller's list itself, so a later addData appends into that same
     * list.
     */
    public void setData(List<AvatarDressInfo> avatarDressInfos) {
        mDressInfos = avatarDressInfos;
        notifyDataSetChanged();
    }

    public void addData(List<AvatarDressInfo> avatarDressInfos) {
        // Requires a non-null list, set by the constructor or by setData.
        mDressInfos.addAll(avatarDressInfos);
        notifyDataSetChanged();
    }

    class AvatarDressViewHolder extends RecyclerView.ViewHolder {
        @FindViewById(R.id.layout_dress_item_wear_btn)
        ImageButton mWearBtn;
        @FindViewById(R.id.layout_dress_item_buy_btn)
        ImageButton mBuyBtn;
        @FindViewById(R.id.layout_dress_item_title_tv)
        TextView mTitleTv;
        @FindViewById(R.id.layout_dress_item_deadline_tv)
        TextView mDeadlineTv;
        @FindViewById(R.id.layout_dress_item_using_iv)
        ImageView mUsingIv;
        @FindViewById(R.id.layout_dress_item_avatar_iv)
        ImageView mAvatarIv;
        @FindViewById(R.id.layout_dress_item_figure_iv)
        ImageView mFigureIv;
        @FindViewById(R.id.layout_dress_item_default_avatar_rl)
        RelativeLayout mDefaultRl;
        @FindViewById(R.id.layout_dress_item_default_avatar_iv)
        ImageView mDefaultIv;

        public AvatarDressViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields to their views by id inside this row.
            ViewInjecter.inject(this, itemView);
        }
    }
}
