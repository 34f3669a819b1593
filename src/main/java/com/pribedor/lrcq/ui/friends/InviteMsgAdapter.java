/*
 * Shows pending friend invitations in a RecyclerView and lets the user accept or decline each one.
 * Binding first clears a row. It then asks FriendManager for the friends stored in the database
 * and fills the row from the friend whose user id equals the invite's sender. Declining deletes
 * the invite from the database, removes it from the shared list and broadcasts message 107.
 * Accepting first asks FriendManager to locate the sender when audio recording permission allows,
 * then removes the invite the same way. Whether a tap on accept is honoured depends on the
 * invite's room number and the stored game level.
 */
package com.pribedor.lrcq.ui.friends;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.friend.InviteMsgInfo;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.util.DateFormatUtil;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.friends.OnItemClickListener;

import java.util.List;

/**
 * 邀请消息适配器
 */
public class InviteMsgAdapter extends RecyclerView.Adapter<InviteMsgAdapter.InviteMsgViewHolder> {

    private Context context;
    /**
     * Held by reference and not copied: rejectInvite removes entries from the caller's list, and
     * setData swaps in a new list.
     */
    private List<InviteMsgInfo> msgInfos;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;

    public InviteMsgAdapter(Context context, List<InviteMsgInfo> msgInfos) {
        this.context = context;
        this.msgInfos = msgInfos;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public InviteMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        InviteMsgViewHolder viewHolder = new InviteMsgViewHolder(inflater.inflate(R.layout.layout_new_friends_item,
                parent, false));
        // The listener is copied into each holder when the holder is created, so a later
        // setOnItemClickListener call does not reach holders that already exist.
        viewHolder.mOnItemClickListener = this.mOnItemClickListener;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final InviteMsgViewHolder holder, int position) {
        final InviteMsgInfo msgInfo = msgInfos.get(position);
        holder.itemView.setTag(msgInfo);
        // A recycled holder still shows the previous invite. Clearing first leaves the row blank
        // with the default avatar when no stored friend matches fromUid.
        holder.mNicknameTv.setText("");
        holder.mGameLevelTv.setText("");
        holder.mRequestContentTv.setText("");
        holder.mRequestTimeTv.setText("");
        holder.mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);

        AppApplication.getInstance().getManager(FriendManager.class).getFriendsFromDB(
                new FriendManager.OnGetFriendsListener() {
                    @Override
                    public void onGetFriends(List<FriendInfo> friendInfos) {
                        // If this callback runs after the holder was rebound to another invite,
                        // the tag no longer matches and the stale result is dropped.
                        if (holder.itemView.getTag() != msgInfo) {
                            return;
                        }
                        // Every friend is scanned without breaking out, so if two entries share
                        // the sender's id, the last one wins.
                        for (int i = 0; i < friendInfos.size(); i++) {
                            FriendInfo friendInfo = friendInfos.get(i);
                            if (msgInfo.getFromUid() == friendInfo.getUserId()) {
                                holder.mNicknameTv.setText(friendInfo.getNickName());
                                holder.mGameLevelTv.setText(context.getString(R.string.me_level,
                                        friendInfo.getGameLevel()));
                                holder.mRequestContentTv.setText(context.getResources().getString(R.string
                                        .friend_invitation_content));
                                // inviteDt is a string of seconds, so "60" becomes 60000
                                // milliseconds before formatting. The 1000L literal makes the
                                // product a long, so large second counts do not overflow int.
                                holder.mRequestTimeTv.setText(
                                        DateFormatUtil.formatDate(Integer.parseInt(msgInfo.getInviteDt())
                                                * 1000L));

                                // An empty avatar URL skips Glide and sets the default image
                                // directly.
                                if (!TextUtils.isEmpty(friendInfo.getAvatar())) {
                                    PhotoGlideManager.glideLoader(context, friendInfo.getAvatar(),
                                            R.drawable.ic_user_default_avatar,
                                            R.drawable.ic_user_default_avatar, holder.mAvatarIv, 1);
                                } else {
                                    holder.mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or from setData, counts as zero rows.
        return msgInfos == null ? 0 : msgInfos.size();
    }

    class InviteMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @FindViewById(R.id.friend_avatar_iv)
        ImageView mAvatarIv;
        @FindViewById(R.id.friend_nickname_tv)
        TextView mNicknameTv;
        @FindViewById(R.id.friend_game_level_tv)
        TextView mGameLevelTv;
        @FindViewById(R.id.request_add_content_tv)
        TextView mRequestContentTv;
        @FindViewById(R.id.request_add_friend_time_tv)
        TextView mRequestTimeTv;
        OnItemClickListener mOnItemClickListener;

        /**
         * Only RECORD_AUDIO is listed, and checkPermission reads permissions[0].
         */
        private String[] permissions = {
                Manifest.permission.RECORD_AUDIO
        };

        public InviteMsgViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields from itemView, and the row itself also reports clicks to
            // onClick.
            ViewInjecter.inject(this, itemView);
            itemView.setOnClickListener(this);
        }

        @OnClick({R.id.layout_friends_msg_reject_btn, R.id.layout_friends_msg_agree_btn})
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 once the row is removed or not yet laid out. This
            // bound check keeps a quick second tap on a removed row from indexing the list.
            if (getAdapterPosition() >= 0 && getAdapterPosition() < msgInfos.size()) {
                switch (v.getId()) {
                    case R.id.layout_friends_msg_reject_btn:
                        rejectInvite(getAdapterPosition());
                        break;

                    case R.id.layout_friends_msg_agree_btn:
                        // Room numbers below 9 are accepted at once. Otherwise the stored game
                        // level must be at least 2: for roomNum 12 and level 1, the user sees a
                        // toast showing level 1 and the invite is declined instead.
                        if (msgInfos.get(getAdapterPosition()).getRoomNum() < 9) {
                            agreeInvite(getAdapterPosition());
                        } else {
                            int myGameLevel = AppPreference.getIntValue("key_user_game_level", 0);
                            if (myGameLevel < 2) {
                                Toast.makeText(context, context.getString(R.string.friend_invitation_no_join,
                                        AppPreference.getIntValue("key_user_game_level", 0)),
                                        Toast.LENGTH_SHORT).show();
                                rejectInvite(getAdapterPosition());
                            } else {
                                agreeInvite(getAdapterPosition());
                            }
                        }
                        break;

                    // Any id other than the two buttons, such as the row itself, goes to the item
                    // click listener.
                    default:
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(getAdapterPosition());
                        }
                        break;
                }
            }
        }

        private void agreeInvite(int position) {
            // Order matters: checkPermission reads msgInfos at the current adapter position, and
            // rejectInvite then removes that entry.
            checkPermission();
            rejectInvite(position);
        }

        private void rejectInvite(int position) {
            AppApplication.getInstance().getManager(FriendManager.class).deleteInviteMsgToDB(
                    msgInfos.get(position).getFromUid(), msgInfos.get(position).getUserId());
            // notifyItemRemoved updates only this row, and later rows move up one position.
            msgInfos.remove(position);
            notifyItemRemoved(position);

            Message message = new Message();
            message.what = 107;
            MessageSender.sendMessage(message);
        }

        private void checkPermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below Android M, permissions are granted at install time, so the outer else
                // branch locates the friend without a check.
                int permissionCheck = ContextCompat.checkSelfPermission(context, permissions[0]);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, context.getString(R.string.friend_locate_no_permission),
                            Toast.LENGTH_SHORT).show();
                } else {
                    AppApplication.getInstance().getManager(FriendManager.class).locateFriend(
                            msgInfos.get(getAdapterPosition()).getFromUid());
                }
            } else {
                AppApplication.getInstance().getManager(FriendManager.class).locateFriend(
                        msgInfos.get(getAdapterPosition()).getFromUid());
            }
        }
    }

    /**
     * Replaces the list reference and redraws all rows, and holders read the new list through
     * msgInfos from then on.
     */
    public void setData(List<InviteMsgInfo> msgInfos) {
        this.msgInfos = msgInfos;
        notifyDataSetChanged();
    }
}
