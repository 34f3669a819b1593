/*
 * Feeds a ListView with message summary rows, each showing the sender's nickname and level, the
 * unread count, the last content, a formatted send time and an avatar. getCount treats a null list
 * as empty. setData swaps in the caller's list and addData appends to the current one, and both
 * redraw through notifyDataSetChanged. getView reuses recycled rows through a MsgListViewHolder
 * kept in the view's tag, so every bind sets each shown field in both branches to clear values
 * left by an earlier row.
 */
package com.pribedor.lrcq.ui.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.friend.MessageListInfo;
import com.pribedor.lrcq.util.DateFormatUtil;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * setData replaces this reference and addData appends into it, so addData needs a non-null
     * list from the constructor or setData first.
     */
    private List<MessageListInfo> mMsgInfos;

    public MsgListAdapter(Context mContext, List<MessageListInfo> mMsgInfos) {
        this.mContext = mContext;
        this.mMsgInfos = mMsgInfos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mMsgInfos == null ? 0 : mMsgInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they do not stay with an item after setData or
        // addData shifts rows.
        return position;
    }

    /**
     * 设置数据，一般是第一次获取数据的时候
     */
    public void setData(List<MessageListInfo> mMsgInfos) {
        // Keeps the caller's list object itself, so the caller's later changes to it appear after
        // the next notify.
        this.mMsgInfos = mMsgInfos;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<MessageListInfo> mMsgInfos) {
        // New rows go after the existing ones: a page of 10 added to 20 rows fills positions 20 to
        // 29.
        this.mMsgInfos.addAll(mMsgInfos);
        Logger.log(0, "消息信息为：" + this.mMsgInfos.toString());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgListViewHolder holder;
        // With no recycled row, a new one is inflated using parent only for layout params (attach
        // false), and its holder is stored as the tag so a recycled row skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_msg_list_item, parent, false);
            holder = new MsgListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MsgListViewHolder) convertView.getTag();
        }
        MessageListInfo msgInfo = mMsgInfos.get(position);
        //有未读消息显示控件，否则隐藏
        if (msgInfo.getUnreadNum() != 0) {
            holder.mUnreadNumTv.setVisibility(View.VISIBLE);
            // The count is concatenated into a String because setText(int) would treat a bare int
            // as a string resource id.
            holder.mUnreadNumTv.setText(msgInfo.getUnreadNum() + "");
        } else {
            holder.mUnreadNumTv.setVisibility(View.GONE);
        }
        //昵称和等级（1001 为系统消息发送者）
        if (msgInfo.getSendUserId() == 1001) {
            holder.mNicknameTv.setText(R.string.friend_system_name);
            holder.mLevelTv.setText(mContext.getString(R.string.friend_game_level, "0"));
        } else {
            holder.mNicknameTv.setText(msgInfo.getSendNickname());
            holder.mLevelTv.setText(mContext.getString(R.string.friend_game_level, msgInfo.getSendGameLevel()));
        }
        //内容和时间
        holder.mContentTv.setText(msgInfo.getContent());
        //设置最后发送时间
        Logger.log(0, "=====发送时间为：" + msgInfo.getSend_dt());
        String sendTime = DateFormatUtil.formatDate(msgInfo.getSend_dt());
        Logger.log(0, "发送时间为：" + sendTime);
        holder.mLastTimeTv.setText(sendTime);
        //头像
        String sendAvatar = msgInfo.getSendAvatar();
        // Any non-null avatar string, even an empty one, goes to the Glide loader with the default
        // avatar as placeholder and error image. Only a null avatar uses the local images, where
        // sender 1001 gets the system icon.
        if (sendAvatar != null) {
            PhotoGlideManager.glideLoader(mContext, sendAvatar, R.drawable.ic_user_default_avatar,
                    R.drawable.ic_user_default_avatar, holder.mAvatarIv, 1);
        } else {
            if (msgInfo.getSendUserId() == 1001) {
                holder.mAvatarIv.setImageResource(R.drawable.ic_friends_system);
            } else {
                holder.mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
            }
        }
        return convertView;
    }

    class MsgListViewHolder {
        @FindViewById(R.id.chat_list_friend_avatar_iv)
        ImageView mAvatarIv;
        @FindViewById(R.id.layout_msg_list_figure_iv)
        ImageView mFigureIv;
        @FindViewById(R.id.layout_msg_list_figure_avatar_iv)
        ImageView mFigureAvatarIv;
        @FindViewById(R.id.layout_msg_list_default_avatar_fl)
        FrameLayout mDefaultAvatarFl;
        @FindViewById(R.id.layout_msg_list_figure_fl)
        FrameLayout mFigureFl;
        @FindViewById(R.id.chat_list_friend_nickname_tv)
        TextView mNicknameTv;
        @FindViewById(R.id.chat_list_friend_level_tv)
        TextView mLevelTv;
        @FindViewById(R.id.chat_list_unread_num_tv)
        TextView mUnreadNumTv;
        @FindViewById(R.id.chat_list_last_content_tv)
        TextView mContentTv;
        @FindViewById(R.id.chat_list_last_time_tv)
        TextView mLastTimeTv;
        @FindViewById(R.id.layout_msg_list_gender_iv)
        ImageView mGenderIv;

        public MsgListViewHolder(View view) {
            ViewInjecter.inject(this, view);
        }
    }
}
