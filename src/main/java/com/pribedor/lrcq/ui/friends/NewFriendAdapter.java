/*
 * Lists incoming friend requests in a RecyclerView, one row per FriendInfo with avatar, nickname,
 * level, a fixed request text and the request time. Each holder copies the item-click listener
 * when it is created, so setOnItemClickListener has to run before rows are created. A tap on the
 * row body goes to that listener with the adapter position. The agree and reject buttons call
 * requestOperateFriend, which posts the operation and, on a zero result, removes the matching
 * FriendInfo from the shared list and notifies only that row.
 */
package com.pribedor.lrcq.ui.friends;

import android.content.Context;
import android.os.Message;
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
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendOperateRequester;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.friends.OnItemClickListener;

import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.NewFriendViewHolder> {

    private Context context;
    private List<FriendInfo> mFriendInfos;
    private LayoutInflater inflater;
    /**
     * Copied into each holder by onCreateViewHolder; setting a new listener later does not reach
     * holders already made.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public NewFriendAdapter(Context context, List<FriendInfo> mFriendInfos) {
        this.context = context;
        this.mFriendInfos = mFriendInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public NewFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewFriendViewHolder holder = new NewFriendViewHolder(inflater.inflate(R.layout.layout_new_friends_item, parent, false));
        holder.mOnItemClickListener = mOnItemClickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(NewFriendViewHolder holder, int position) {
        FriendInfo friendInfo = mFriendInfos.get(position);
        holder.mNicknameTv.setText(friendInfo.getNickName());
        // Level and request time are shown as the entity gives them, and the request text is the
        // same resource for every row.
        holder.mGameLevelTv.setText(context.getString(R.string.me_level, friendInfo.getGameLevel()));
        holder.mRequestContentTv.setText(context.getResources().getString(R.string.friend_new_content));
        holder.mRequestTimeTv.setText(friendInfo.getInsertDt());
        //加载头像
        String avatar = friendInfo.getAvatar();
        // TextUtils.isEmpty covers both null and "", so either one shows the local default avatar
        // with no Glide request.
        if (!TextUtils.isEmpty(avatar)) {
            PhotoGlideManager.glideLoader(context, avatar, R.drawable.ic_user_default_avatar,
                    R.drawable.ic_user_default_avatar, holder.mAvatarIv, 1);
        } else {
            holder.mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return mFriendInfos == null ? 0 : mFriendInfos.size();
    }

    /**
     * 设置数据，一般是第一次获取数据的时候
     */
    public void setData(List<FriendInfo> mFriendInfos) {
        // Keeps the caller's list itself, not a copy; the caller's later pages and removals after
        // accept or reject change that same list.
        this.mFriendInfos = mFriendInfos;
        notifyDataSetChanged();
    }

    class NewFriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
            // The whole row listens for clicks. Taps on the two buttons arrive through the
            // @OnClick binding in the same onClick, and every other id falls to the default
            // branch.
            itemView.setOnClickListener(this);
        }

        @OnClick({R.id.layout_friends_msg_reject_btn, R.id.layout_friends_msg_agree_btn})
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_friends_msg_reject_btn:
                    // getAdapterPosition gives the row's current position, which can be
                    // NO_POSITION while a removal is pending; requestOperateFriend returns early
                    // in that case.
                    requestOperateFriend(getAdapterPosition(), 3);
                    break;
                case R.id.layout_friends_msg_agree_btn:
                    requestOperateFriend(getAdapterPosition(), 2);
                    break;
                default:
                    // The listener is optional; with none set, a tap on the row body does nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                    break;
            }
        }
    }

    /**
     * @param type 这里有2个类型，同意(2)，拒绝(3)
     */
    private void requestOperateFriend(final int position, final int type) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The FriendInfo is captured now because the position may point at a different row by the
        // time the answer arrives.
        final FriendInfo friendInfo = mFriendInfos.get(position);
        FriendOperateRequester operateRequester = new FriendOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                // A null result or a non-zero code leaves the row in place and shows nothing.
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        // The answer arrives later, and rows removed in the meantime can shift the
                        // row, so its current position is looked up; a row no longer in the list
                        // is not removed.
                        final int index = mFriendInfos.indexOf(friendInfo);
                        switch (type) {
                            case 2:
                                // Only agree sends this Message through MessageSender; reject
                                // shows its toast and removes the row.
                                Message msg = new Message();
                                msg.what = 121;
                                MessageSender.sendMessage(msg);
                                Toast.makeText(context, context.getString(R.string.friend_add_agree), Toast.LENGTH_SHORT).show();
                                //移除数据，通知更新
                                if (index >= 0) {
                                    // Example: with rows A, B, C, B is agreed at position 1; if A
                                    // is removed before the answer, indexOf gives 0 and B is
                                    // removed there.
                                    mFriendInfos.remove(index);
                                    // notifyItemRemoved lets the row animate out instead of
                                    // redrawing the whole list; every row after it moves up by one.
                                    notifyItemRemoved(index);
                                }
                                break;
                            case 3:
                                Toast.makeText(context, context.getString(R.string.friend_reject_success), Toast.LENGTH_SHORT).show();
                                //移除数据，通知更新
                                if (index >= 0) {
                                    mFriendInfos.remove(index);
                                    notifyItemRemoved(index);
                                }
                                break;
                        }
                    }
                }
            }
        });
        // The request carries the requester's user id and the type code, 2 to agree or 3 to
        // reject; the listener above handles its answer.
        operateRequester.fromUserId = friendInfo.getUserId();
        operateRequester.type = type;
        operateRequester.doPost();
    }
}
