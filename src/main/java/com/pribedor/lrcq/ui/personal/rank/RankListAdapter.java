/*
 * Turns the list of rank entries into leaderboard rows. Each row shows a medal image for the first
 * three positions or the rank-number text otherwise, plus the avatar, gender icon, nickname, level
 * and a "title:value" line chosen by the rank type. Rows are recycled through a view holder stored
 * in each view's tag. The data list and the rank type are fixed at construction, so a refresh
 * needs a new adapter.
 */
package com.pribedor.lrcq.ui.personal.rank;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserRankInfo;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.List;

public class RankListAdapter extends BaseAdapter {
    /**
     * The caller's list reference, used as is. Its order is the display order.
     */
    private List<UserRankInfo> userRankInfos;
    private Context mContext;
    private LayoutInflater inflater;
    private String[] abilityTitles;
    private int rankType;

    public RankListAdapter(Context context, List<UserRankInfo> data, int rankType) {
        mContext = context;
        userRankInfos = data;
        this.rankType = rankType;
        inflater = LayoutInflater.from(mContext);
        abilityTitles = mContext.getResources().getStringArray(R.array.me_rank_ability_titles);
    }

    @Override
    public int getCount() {
        // Caps the row count at 100. For example, 150 entries give 100 rows and 40 entries give 40
        // rows.
        return userRankInfos.size() < 100 ? userRankInfos.size() : 100;
    }

    @Override
    public Object getItem(int position) {
        return userRankInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
        // Recycled views keep their holder in the tag, so injection runs only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_rank_list_item, parent, false);
            holder = new RankViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RankViewHolder) convertView.getTag();
        }
        UserRankInfo userRankInfo = userRankInfos.get(position);
        // The medal follows the list position, not the rank value. Both visibilities are set in
        // every branch because a recycled row may come from the other branch.
        switch (position) {
            case 0:
                holder.mRankTopIv.setVisibility(View.VISIBLE);
                holder.mRankOrderTv.setVisibility(View.INVISIBLE);
                holder.mRankTopIv.setImageResource(R.drawable.ic_rank_first);
                break;
            case 1:
                holder.mRankTopIv.setVisibility(View.VISIBLE);
                holder.mRankOrderTv.setVisibility(View.INVISIBLE);
                holder.mRankTopIv.setImageResource(R.drawable.ic_rank_second);
                break;
            case 2:
                holder.mRankTopIv.setVisibility(View.VISIBLE);
                holder.mRankOrderTv.setVisibility(View.INVISIBLE);
                holder.mRankTopIv.setImageResource(R.drawable.ic_rank_third);
                break;
            default:
                holder.mRankOrderTv.setVisibility(View.VISIBLE);
                holder.mRankTopIv.setVisibility(View.INVISIBLE);
                holder.mRankOrderTv.setText(userRankInfo.getRankNum());
                break;
        }
        // An empty or null avatar goes straight to the default image. Otherwise the default is
        // given to the loader for both the placeholder and the error image.
        if (!TextUtils.isEmpty(userRankInfo.getAvatar())) {
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), userRankInfo.getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, holder.mRankAvatarIv, 1);
        } else {
            holder.mRankAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }
        // A gender of 1 shows the boy icon, and any other value shows the girl icon.
        holder.mGenderIv.setImageResource(userRankInfo.getGender() == 1 ? R.drawable.ic_room_player_gender_boy : R.drawable.ic_room_player_gender_girl);
        holder.mRankNicknameTv.setText(userRankInfo.getNickName());
        holder.mRankLevelTv.setText(mContext.getString(R.string.me_level, userRankInfo.getGameLevel()));
        // Uses the same type-to-title mapping as the fragment. For example, rankType 7 with value
        // 350 shows abilityTitles[4] followed by ":350".
        switch (rankType) {
            case 1:
                holder.mRankContentTv.setText(abilityTitles[0] + ":" + userRankInfo.getValue());
                break;
            case 2:
                holder.mRankContentTv.setText(abilityTitles[1] + ":" + userRankInfo.getValue());
                break;
            case 3:
                holder.mRankContentTv.setText(abilityTitles[2] + ":" + userRankInfo.getValue());
                break;
            case 4:
                holder.mRankContentTv.setText(abilityTitles[3] + ":" + userRankInfo.getValue());
                break;
            case 7:
                holder.mRankContentTv.setText(abilityTitles[4] + ":" + userRankInfo.getValue());
                break;

        }
        return convertView;
    }

    /**
     * Holds the row's views, which the annotations bind once when the holder is constructed.
     */
    public class RankViewHolder {
        @FindViewById(R.id.me_rank_top_three_iv)
        ImageView mRankTopIv;
        @FindViewById(R.id.me_rank_order_tv)
        TextView mRankOrderTv;
        @FindViewById(R.id.me_rank_avatar_iv)
        ImageView mRankAvatarIv;
        @FindViewById(R.id.layout_rank_gender_iv)
        ImageView mGenderIv;
        @FindViewById(R.id.me_rank_nickname_tv)
        TextView mRankNicknameTv;
        @FindViewById(R.id.me_rank_level_tv)
        TextView mRankLevelTv;
        @FindViewById(R.id.me_rank_content_tv)
        TextView mRankContentTv;
        @FindViewById(R.id.me_rank_fl)
        FrameLayout mDefaultAvatarFl;
        @FindViewById(R.id.layout_rank_figure_avatar_iv)
        ImageView mFigureAvatarIv;
        @FindViewById(R.id.layout_rank_figure_iv)
        ImageView mFigureIv;
        @FindViewById(R.id.layout_rank_figure_fl)
        FrameLayout mFigureFl;

        public RankViewHolder(View view) {
            ViewInjecter.inject(this, view);
        }
    }
}
