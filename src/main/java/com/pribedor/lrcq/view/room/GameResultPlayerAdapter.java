/*
 * Binds one grid cell per room member on the result screen: a seat number image, a role card, a
 * state image, and either a plain avatar or a dressed figure loaded asynchronously from the card
 * store. A mode set through setResultIcon chooses which action icon each cell shows: add friend,
 * like, or report. The current user's own cell never shows that icon. Tapping the icon marks the
 * cell's position as done in the matching flag array, hides the icon, and then sends the friend or
 * like request or opens the report dialog. The flag arrays are keyed by adapter position and
 * filled from the list size at construction.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConstant;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendOperateRequester;
import com.pribedor.lrcq.core.http.requester.user.UserRoomOperateRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.dress.AvatarDressUtil;

import java.util.List;

/**
 * Function: 游戏结束界面玩家数据适配器
 */
public class GameResultPlayerAdapter extends RecyclerView.Adapter<GameResultPlayerAdapter.PlayerViewHolder> {
    /**
     * 游戏结束界面加好友
     */
    public static final int GAME_RESULT_ADD_FRIEND = 1;
    /**
     * 游戏结束界面点赞
     */
    public static final int GAME_RESULT_LIKE = 2;
    /**
     * 游戏结束界面举报
     */
    public static final int GAME_RESULT_INFORM = 3;

    private List<RoomMemberInfo> memberInfos;
    /**
     * Taken from the parent in onCreateViewHolder and later used by the image loads and request
     * callbacks; it is null until the first holder is created.
     */
    private Context context;

    /**
     * With the default 0 no mode case matches, so onBindViewHolder leaves the action icon's
     * visibility as it already is.
     */
    private int mIconType = 0;

    /**
     * Per-position "already done" flags, one array per action mode, so using one action does not
     * hide the icon of another mode.
     */
    private SparseArray<Boolean> addMap;
    private SparseArray<Boolean> likeMap;
    private SparseArray<Boolean> informMap;

    private FragmentManager mFragmentManager;

    /**
     * Each flag starts false for positions 0 to size-1; for five members, keys 0 through 4 are
     * appended in ascending order.
     */
    public GameResultPlayerAdapter(List<RoomMemberInfo> datas, FragmentManager fragmentManager) {
        memberInfos = datas;

        mFragmentManager = fragmentManager;

        addMap = new SparseArray<>();
        likeMap = new SparseArray<>();
        informMap = new SparseArray<>();
        for (int i = 0; i < datas.size(); i++) {
            addMap.append(i, false);
            likeMap.append(i, false);
            informMap.append(i, false);
        }
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached here because the adapter has no other source of a Context, and later binds and
        // callbacks reuse it.
        context = parent.getContext();
        return new PlayerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_result_player,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, final int position) {
        final RoomMemberInfo memberInfo = memberInfos.get(position);

        // Seat positions are 1-based: position 3 reads index 2. A position of 0, or one past the
        // array length, skips the block and leaves the number image as it was.
        if (memberInfo.getPosition() - 1 >= 0 && memberInfo.getPosition() - 1 < AppConstant.GAME_PLAYER_NUM.length) {
            if (AppApplication.getInstance().
                    getManager(UserInfoManager.class).getCurrentUserInfo().getUserId() == memberInfo.getUserId()) {
                // The current user's own seat takes its image from GAME_PLAYER_ME_NUM instead of
                // GAME_PLAYER_NUM, so the viewer can pick out their own cell.
                holder.numTv.setImageResource(AppConstant.GAME_PLAYER_ME_NUM[memberInfo.getPosition() - 1]);
            } else {
                holder.numTv.setImageResource(AppConstant.GAME_PLAYER_NUM[memberInfo.getPosition() - 1]);
            }
        }


        //获取并设置角色卡牌信息
        setCard(holder.mRoleIv, memberInfo.getRole());

        // The card lookup is asynchronous. The callback writes into the holder captured at bind
        // time, only while that holder is still bound to the same user.
        holder.itemView.setTag(memberInfo.getUserId());
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(memberInfo.getUserId(), new CardManager.OnGetCardListener() {
            @Override
            public void onGetCard(UserDetailInfo.UserBase userBase) {
                // Both a null result and a holder whose tag now belongs to another user drop the
                // update.
                if (userBase != null && Integer.valueOf(memberInfo.getUserId()).equals(holder.itemView.getTag())) {

                    // A decorate value of 0 is rewritten to 301001 whenever a context is present,
                    // so such users take the plain-avatar branch below.
                    if (context != null && userBase.getAvatarDecorate() == 0) {
                        userBase.setAvatarDecorate(301001);
                    }


                    // 301001 selects the plain round avatar; any other value hides it and draws
                    // the figure frame with the avatar inside.
                    if (userBase.getAvatarDecorate() == 301001) {
                        holder.mAvatarContainerFl.setVisibility(View.VISIBLE);
                        holder.mFigureFl.setVisibility(View.GONE);
                        PhotoGlideManager.glideLoader(context, userBase.getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, holder.avatarIv);
                    } else {
                        // INVISIBLE rather than GONE keeps the avatar container's space in the
                        // layout while the figure is shown.
                        holder.mAvatarContainerFl.setVisibility(View.INVISIBLE);
                        holder.mFigureFl.setVisibility(View.VISIBLE);

                        // An empty avatar URL skips the image loader and sets the default picture
                        // directly.
                        if (!TextUtils.isEmpty(userBase.getAvatar())) {
                            PhotoGlideManager.glideLoader(AppApplication.getInstance(), userBase.getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, holder.mFigureAvatarIv, 0);
                        } else {
                            holder.mFigureAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
                        }

                        AvatarDressUtil.setFigure(context, userBase.getAvatarDecorate(), holder.mFigureIv, holder.mFigureFl);
                    }

                }
            }
        });

        // Forced visible on every bind so a reused holder always shows a state.
        holder.stateIv.setVisibility(View.VISIBLE);
        // Codes 104 and 105 share the cut image; 106, 107 and 108 each have their own, and any
        // other code shows the live image.
        switch (memberInfo.getStata()) {
            case 104:
            case 105:
                holder.stateIv.setImageResource(R.drawable.ic_game_result_state_cut);
                break;
            case 106:
                holder.stateIv.setImageResource(R.drawable.ic_game_result_state_exile);
                break;
            case 107:
                holder.stateIv.setImageResource(R.drawable.ic_game_result_state_self_kill);
                break;
            case 108:
                holder.stateIv.setImageResource(R.drawable.ic_game_result_state_hunter);
                break;
            default:
                holder.stateIv.setImageResource(R.drawable.ic_game_result_state_live);
                break;

        }

        switch (mIconType) {
            case GAME_RESULT_ADD_FRIEND:
                // get(position) unboxes the flag set in the constructor; once it is true the icon
                // stays hidden on every later bind in this mode.
                if (!addMap.get(position)) {
                    // The viewer's own cell hides the icon, so a user cannot befriend, like or
                    // report themselves.
                    if (memberInfo.getUserId() != AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
                        holder.mIconIv.setImageResource(R.drawable.ic_game_result_add_friend_icon);
                        holder.mIconIv.setVisibility(View.VISIBLE);
                    } else {
                        holder.mIconIv.setVisibility(View.GONE);
                    }
                } else {
                    holder.mIconIv.setVisibility(View.GONE);
                }
                break;

            case GAME_RESULT_LIKE:
                if (!likeMap.get(position)) {
                    if (memberInfo.getUserId() != AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
                        holder.mIconIv.setImageResource(R.drawable.ic_game_result_like_icon);
                        holder.mIconIv.setVisibility(View.VISIBLE);
                    } else {
                        holder.mIconIv.setVisibility(View.GONE);
                    }
                } else {
                    holder.mIconIv.setVisibility(View.GONE);
                }
                break;

            case GAME_RESULT_INFORM:
                if (!informMap.get(position)) {
                    if (memberInfo.getUserId() != AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
                        holder.mIconIv.setImageResource(R.drawable.ic_game_result_inform_icon);
                        holder.mIconIv.setVisibility(View.VISIBLE);
                    } else {
                        holder.mIconIv.setVisibility(View.GONE);
                    }
                } else {
                    holder.mIconIv.setVisibility(View.GONE);
                }
                break;
        }


        // A new listener is set on each bind and captures this bind's position and member, so a
        // recycled holder acts on the member it currently shows.
        holder.mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mIconType) {
                    case GAME_RESULT_ADD_FRIEND:
                        // append on a key that already exists overwrites the flag, so the position
                        // stays marked across rebinds and mode switches.
                        addMap.append(position, true);
                        holder.mIconIv.setVisibility(View.GONE);
                        addFriend(memberInfo.getUserId());
                        break;

                    case GAME_RESULT_LIKE:
                        likeMap.append(position, true);
                        holder.mIconIv.setVisibility(View.GONE);
                        // Operate type 2 is the value this adapter sends for a like.
                        userOperate(memberInfo.getUserId(), 2);
                        break;

                    case GAME_RESULT_INFORM:
                        informMap.append(position, true);
                        holder.mIconIv.setVisibility(View.GONE);
                        // The report dialog goes on the fragment manager given at construction,
                        // which the result dialog passes as its child manager.
                        ReportDialog reportDialog = new ReportDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt(ReportDialog.KEY_TO_USER_ID, memberInfo.getUserId());
                        reportDialog.setArguments(bundle);
                        // The report flag is set before the dialog is even shown, so dismissing
                        // the dialog without reporting still hides the icon.
                        reportDialog.show(mFragmentManager, ReportDialog.class.getSimpleName());
                        break;
                }
            }
        });
    }

    /**
     * 添加好友
     *
     * @param userId fromUserId 请求的好友
     */
    private void addFriend(final int userId) {
        FriendOperateRequester requesterAdd = new FriendOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult result, Void data) {
                if (result != null) {
                    // Result 0 sends a friend message and shows the success toast; 103008 shows
                    // the repeat toast; any other code, or a null result, shows nothing.
                    if (result.getResult() == 0) {
                        AppApplication.getInstance().getManager(FriendManager.class).sendMsg(userId, getMsg(userId));
                        Toast.makeText(context, R.string.friend_add_success, Toast.LENGTH_SHORT).show();
                    } else if (result.getResult() == 103008) {
                        Toast.makeText(context, R.string.friend_add_fail_repeat, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The target user's id is placed in fromUserId, with request type 1.
        requesterAdd.fromUserId = userId;
        requesterAdd.type = 1;
        requesterAdd.doPost();
    }

    /**
     * 好友请求的消息体
     */
    public FriendMsgInfo getMsg(int userId) {
        // Builds a type 401 message with empty content from the current user to userId.
        FriendMsgInfo msg = new FriendMsgInfo();
        int myUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        msg.setMsgType(401);
        msg.setContent("");
        msg.setSendId(myUserId);
        msg.setReceiveId(userId);
        // The send time is whole seconds as a string: 1700000000123 ms becomes "1700000000".
        msg.setSendDt(System.currentTimeMillis() / 1000 + "");
        return msg;
    }

    /**
     * Sends a room operation from the current user to toUserId. The callback shows a toast for 0,
     * 104010 or 104011, and nothing for other codes.
     */
    private void userOperate(int toUserId, int operateType) {
        UserRoomOperateRequester userRoomOperateRequester = new UserRoomOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void data) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Toast.makeText(context, R.string.user_room_operate_like_succeed, Toast.LENGTH_SHORT).show();
                    } else if (baseResult.getResult() == 104010) {
                        Toast.makeText(context, R.string.user_room_operate_fail_often, Toast.LENGTH_SHORT).show();
                    } else if (baseResult.getResult() == 104011) {
                        Toast.makeText(context, R.string.user_room_operate_fail_repeat, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        userRoomOperateRequester.fromUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        userRoomOperateRequester.toUserId = toUserId;
        userRoomOperateRequester.operateType = operateType;
        userRoomOperateRequester.doPost();
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list passed in, which is the list the flag arrays
        // were sized from.
        return memberInfos.size();
    }

    /**
     * 设置卡牌信息
     *
     * @param imageView 卡牌布局
     * @param role      角色id
     */
    private void setCard(ImageView imageView, int role) {
        // Role ids: 1 villager, 2 wolf, 3 seer, 4 witch, 5 hunter, 7 savior. Any other role clears
        // the image.
        switch (role) {
            case 2:
                imageView.setImageResource(R.drawable.ic_room_card_wolf);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_room_card_villager);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_room_card_seer);
                break;
            case 5:
                imageView.setImageResource(R.drawable.ic_room_card_hunter);
                break;
            case 4:
                imageView.setImageResource(R.drawable.ic_room_card_witch);
                break;
            case 7:
                imageView.setImageResource(R.drawable.ic_room_card_savior);
                break;
            default:
                imageView.setImageDrawable(null);
                break;
        }
    }

    /**
     * Changing the mode rebinds every cell, so each cell's icon is redrawn for the new mode and
     * its flag array.
     */
    public void setResultIcon(int iconType) {
        mIconType = iconType;
        notifyDataSetChanged();
    }

    /**
     * Holds the cell's injected views. onBindViewHolder uses the tag on itemView to match
     * asynchronous card results to the member the cell currently shows.
     */
    public class PlayerViewHolder extends RecyclerView.ViewHolder {
        @FindViewById(R.id.item_game_result_player_num_tv)
        ImageView numTv;
        @FindViewById(R.id.item_game_result_player_avatar_iv)
        ImageView avatarIv;
        @FindViewById(R.id.item_game_result_player_state_iv)
        ImageView stateIv;
        @FindViewById(R.id.item_game_result_player_card_iv)
        ImageView cardIv;
        @FindViewById(R.id.layout_room_left_player_role_iv)
        ImageView mRoleIv;
        @FindViewById(R.id.item_game_result_player_icon_iv)
        ImageView mIconIv;

        @FindViewById(R.id.item_game_result_player_avatar_fl)
        FrameLayout mAvatarContainerFl;
        @FindViewById(R.id.layout_game_result_figure_iv)
        ImageView mFigureIv;
        @FindViewById(R.id.layout_game_result_figure_avatar_iv)
        ImageView mFigureAvatarIv;
        @FindViewById(R.id.layout_game_result_figure_fl)
        FrameLayout mFigureFl;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            // Injection has to happen in the constructor, before onBindViewHolder reads any of
            // these fields.
            ViewInjecter.inject(this, itemView);
        }
    }
}
