/*
 * Full-screen dialog for choosing friends to invite. It works in one of two modes, set by the
 * create_room argument. The friend list comes from the local database, or from a network request
 * when the database has none; invites stored earlier can pre-check rows. The selection lives in
 * InviteFriendsAdapter's static map, keyed by list position, and mFriendInfos must stay in the
 * same order so positions map back to friends. On confirm, create-room mode saves invites for
 * checked friends and deletes them for unchecked ones. The other mode sends invites for the room
 * given in the arguments, then notifies the listener.
 */
package com.pribedor.lrcq.ui.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.friend.InviteMsgInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendsRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import java.util.List;

/**
 *
 * @description 邀请好友对话框
 */
public class InviteFriendsDialog extends DialogFragment{
    /**
     * Cached root view, so onCreateView inflates, injects and loads data only on its first call.
     */
    private View mContainerView;
    @FindViewById(R.id.layout_invite_friends_list_lv)
    ListView mInviteList;
    @FindViewById(R.id.layout_invite_friends_select_all_ll)
    LinearLayout mSelectAllLl;
    @FindViewById(R.id.layout_invite_friends_select_all_btn)
    Button mSelectAllBtn;
    @FindViewById(R.id.layout_invite_friends_no_tv)
    TextView mEmptyTv;
    @FindViewById(R.id.layout_invite_friends_select_all_tv)
    TextView mAllTv;
    private InviteFriendsAdapter mAdapter;
    private List<FriendInfo> mFriendInfos;
    /**
     * Whether the select-all control currently shows "all checked". The select-all click reads it
     * to decide which way to flip.
     */
    private boolean isCheckAll = false;
    /**
     * Scratch flag for the item-click check. It starts true, is cleared by any unchecked entry,
     * and is set back to true in the else branch, ready for the next click.
     */
    private boolean isAllSelected = true;
    private boolean isCreateRoom = false;
    private int roomId;
    private String roomName;
    private int roomNum;
    FriendManager mFriendManager;
    private UserDetailInfo.UserBase mUserBase;
    /**
     * Stored invites from the database. The listener fills it only in create-room mode, and only
     * when the list is non-empty.
     */
    private List<InviteMsgInfo> inviteMsgInfos;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Missing arguments leave room id and number at 0, room name null and create-room mode
        // off.
        Bundle bundle = getArguments();
        if(bundle != null){
            roomId = bundle.getInt("room_id",0);
            roomName = bundle.getString("room_name","");
            roomNum = bundle.getInt("room_num",0);
            isCreateRoom = bundle.getBoolean("create_room",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_invite_friends_dialog, container, false);

            ViewInjecter.inject(this, mContainerView);

            // Loads the current user's card. Its nickname becomes fromName in every invite built
            // later.
            getSelfCard();
            init();
        }

        return mContainerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFriendManager != null) {
            // Unregisters the invite-message listener, so the manager stops calling back into this
            // fragment after it is gone.
            mFriendManager.cancelOnGetInviteMsgListener();
        }
    }

    private void getSelfCard(){
        AppApplication.getInstance().getManager(CardManager.class).
                getCardInfoFromDB(AppApplication.getInstance().getManager(UserInfoManager.class).
                        getCurrentUserInfo().getUserId(), new CardManager.OnGetCardListener() {
                    @Override
                    public void onGetCard(UserDetailInfo.UserBase userBase) {
                        mUserBase = userBase;
                    }
                });
    }

    private void init(){
        // init needs an Activity context, both for the adapter and for the managers' callbacks.
        if(getActivity() == null){
            return;
        }
        Logger.log(0, "是否是创建房间:"+isCreateRoom);

        mFriendManager = AppApplication.getInstance().getManager(FriendManager.class);
        // The listener is registered and the stored invites requested before the friend list. Rows
        // are pre-checked only if inviteMsgInfos is already set when onGetFriends runs.
        mFriendManager.setOnGetInviteMsgListener(msgListener);
        mFriendManager.getInviteMsgFromDB();
        mFriendManager.getFriendsFromDB(new FriendManager.OnGetFriendsListener() {
            @Override
            public void onGetFriends(List<FriendInfo> friendInfos) {
                if(friendInfos != null) {
                    // An empty or null result from the database falls back to the server request.
                    if(friendInfos.size() > 0){
                        Logger.log(0, "获取的好友信息为："+friendInfos.toString());
                        mFriendInfos = friendInfos;
                        mAdapter = new InviteFriendsAdapter(getActivity(),friendInfos);
                        mInviteList.setAdapter(mAdapter);

                        if(inviteMsgInfos != null) {
                            // Only the counts are compared, not the ids. For example, 3 friends
                            // and 3 stored invites mark select-all as checked.
                            if(inviteMsgInfos.size() == friendInfos.size()){
                                mSelectAllBtn.setBackgroundResource(R.drawable.ic_frame_selected);
                                mAllTv.setText(R.string.room_create_no_all_check);
                                isCheckAll = true;
                            }
                            // Pre-checks every position whose friend user id equals the user id of
                            // some stored invite.
                            for(int i=0;i<friendInfos.size();i++){
                                FriendInfo friendInfo = friendInfos.get(i);
                                for(int j = 0;j<inviteMsgInfos.size();j++){
                                    InviteMsgInfo inviteInfo = inviteMsgInfos.get(j);
                                    if(friendInfo.getUserId() == inviteInfo.getUserId()){
                                        InviteFriendsAdapter.getIsSelected().put(i,true);
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }else{
                        requestFriend();
                    }
                }else{
                    requestFriend();
                }
            }
        });
        mInviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row's tag holds the adapter's ViewHolder, so the click toggles the visible
                // checkbox and then copies its new state into the map.
                InviteFriendsAdapter.ViewHolder holder = (InviteFriendsAdapter.ViewHolder) view.getTag();
                holder.mSelectCb.toggle();

                Logger.log(0, "位置为："+position+"是否被选择："+holder.mSelectCb.isChecked());
                InviteFriendsAdapter.getIsSelected().put(position, holder.mSelectCb.isChecked());

                // Scans every value in the map. One false value means the select-all control must
                // show unchecked.
                for (Boolean isChecked: InviteFriendsAdapter.getIsSelected().values()){
                    if(!isChecked){
                        isAllSelected = false;
                    }
                }

                if (isAllSelected) {
                    mSelectAllBtn.setBackgroundResource(R.drawable.ic_frame_selected);
                    mAllTv.setText(R.string.room_create_no_all_check);
                    isCheckAll = true;
                }else{
                    mSelectAllBtn.setBackgroundResource(R.drawable.ic_frame_unselected);
                    mAllTv.setText(R.string.room_create_all_check);
                    isCheckAll = false;
                    isAllSelected = true;
                }
            }
        });
    }

    /**
     * Server fallback: it asks for up to 100 friends, starting at offset 0. Result 0 installs the
     * list and saves each friend to the database. Result -102 shows the empty text and stops the
     * select-all row from taking clicks. Any other result, or a null result, leaves the dialog
     * unchanged.
     */
    private void requestFriend(){
        FriendsRequester request = new FriendsRequester(new OnResultListener<List<FriendInfo>>() {
            @Override
            public void onResult(BaseResult result, List<FriendInfo> friendInfos) {
                if (result != null) {
                    if (result.getResult() == 0) {
                        mFriendInfos = friendInfos;
                        // Building a new adapter resets the shared selection map to all false for
                        // the new list.
                        mAdapter = new InviteFriendsAdapter(getActivity(), friendInfos);
                        mInviteList.setAdapter(mAdapter);
                        for(int i=0;i<friendInfos.size();i++){
                            mFriendManager.saveFriendsToDB(friendInfos.get(i));
                        }
                    } else if (result.getResult() == -102) {
                        mEmptyTv.setVisibility(View.VISIBLE);
                        mSelectAllLl.setClickable(false);
                    }
                }
            }
        });

        request.filterType = 1;
        request.limitBegin = 0;
        request.limitNum = 100;
        request.doPost();
    }

    private FriendManager.OnGetInviteMsgListener msgListener = new FriendManager.OnGetInviteMsgListener() {
        @Override
        public void onGetInviteMsg(List<InviteMsgInfo> inviteMsgInfo) {
            if(inviteMsgInfo != null) {
                Logger.log(0, "获取保存的邀请信息为：" + inviteMsgInfo.toString());
                if(inviteMsgInfo.size() > 0 && isCreateRoom) {
                  inviteMsgInfos = inviteMsgInfo;
                }
            }
        }
    };

    /**
     * One handler for the close icon, the select-all row and the confirm button; ViewInjecter
     * binds it through the annotation.
     */
    @OnClick({R.id.layout_invite_friends_select_all_ll,R.id.layout_invite_friends_close_iv
            ,R.id.layout_invite_friends_confirm_btn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.layout_invite_friends_close_iv:
                // Outside create-room mode, closing also reports true to the listener before the
                // dialog is dismissed.
                if(!isCreateRoom) {
                  if(mOnSendInviteListener != null){
                      mOnSendInviteListener.onSendInvite(true);
                  }
                }
                dismiss();
                break;
            case R.id.layout_invite_friends_select_all_ll:
                // Select-all toggles every position between all true and all false, then redraws
                // the rows. Without a loaded friend list there is nothing to select.
                if(mAdapter == null){
                    break;
                }
                if(isCheckAll){
                    mSelectAllBtn.setBackgroundResource(R.drawable.ic_frame_unselected);
                    mAllTv.setText(R.string.room_create_all_check);
                    int count = mAdapter.getCount();
                    for (int i=0; i<count;i++){
                        InviteFriendsAdapter.getIsSelected().put(i,false);
                    }
                    mAdapter.notifyDataSetChanged();
                    isCheckAll = false;
                }else {
                    mSelectAllBtn.setBackgroundResource(R.drawable.ic_frame_selected);
                    mAllTv.setText(R.string.room_create_no_all_check);
                    int count = mAdapter.getCount();
                    for (int i=0; i<count;i++){
                        InviteFriendsAdapter.getIsSelected().put(i,true);
                    }
                    mAdapter.notifyDataSetChanged();
                    isCheckAll = true;
                }
                break;
            case R.id.layout_invite_friends_confirm_btn:
                // Create-room mode only records the choice locally; the other mode sends invites
                // for the existing room.
                if(isCreateRoom){
                    getSelectInfo();
                }else{
                    sendInviteMsg();
                }

                break;
        }
    }


    /**
     * Saves an invite to the database for each checked friend, and deletes the stored invite from
     * the current user for each unchecked friend. The room id, name and number are left as 0, 0
     * and empty.
     */
    private void getSelectInfo(){
        InviteMsgInfo inviteMsgInfo = null;
        // With no adapter, count is 0, so both loops are skipped and the dialog just closes.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        Boolean isSelected;
        for (int i=0; i<count; i++){
            isSelected = InviteFriendsAdapter.getIsSelected().get(i);
            if(isSelected){
                inviteMsgInfo = new InviteMsgInfo();
                Logger.log(0, "保存的是：" + i);
                FriendInfo friendInfo = mFriendInfos.get(i);
                inviteMsgInfo.setContent("帅哥、美女，进来PK");
                inviteMsgInfo.setFromUid(AppApplication.getInstance().getManager(UserInfoManager.class).
                        getCurrentUserInfo().getUserId());
                inviteMsgInfo.setUserId(friendInfo.getUserId());
                inviteMsgInfo.setFromName(mUserBase.getNickname());
                // Timestamp in whole seconds; for example, 5500 ms becomes "5".
                inviteMsgInfo.setInviteDt(String.valueOf(System.currentTimeMillis() / 1000));
                inviteMsgInfo.setInvalidDt("24h");
                inviteMsgInfo.setMsgState(0);
                inviteMsgInfo.setRoomId(0);
                inviteMsgInfo.setRoomName("");
                inviteMsgInfo.setRoomNum(0);
                // The avatar decoration is copied only when the friend has one.
                if(friendInfo.getDecorate() != null) {
                    inviteMsgInfo.setFromAvatarDecorate(friendInfo.getDecorate().getDecAvatar());
                }
                Logger.log(0, "要保存的数据为：" + inviteMsgInfo.toString());
                AppApplication.getInstance().getManager(FriendManager.class).saveInviteMsgToDB(inviteMsgInfo);
            }
        }

        for (int j=0; j<count; j++){
            isSelected = InviteFriendsAdapter.getIsSelected().get(j);
            if(!isSelected){
                FriendInfo friendInfo = mFriendInfos.get(j);
                AppApplication.getInstance().getManager(FriendManager.class).
                        deleteInviteMsgToDB(AppApplication.getInstance().getManager(UserInfoManager.class).
                                getCurrentUserInfo().getUserId(),friendInfo.getUserId());
            }
        }
        dismiss();
    }

    /**
     * Sends one invite request for each checked friend, carrying this room's id, name and number.
     * It then deletes any stored invite for those same friends, reports true to the listener and
     * dismisses.
     */
    private void sendInviteMsg(){
        InviteMsgInfo inviteMsgInfo = null;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        Boolean isSelected;
        for (int i=0; i<count; i++){
            isSelected = InviteFriendsAdapter.getIsSelected().get(i);
            if(isSelected){
                inviteMsgInfo = new InviteMsgInfo();
                FriendInfo friendInfo = mFriendInfos.get(i);
                inviteMsgInfo.setContent("帅哥、美女，进来PK");
                inviteMsgInfo.setFromUid(AppApplication.getInstance().getManager(UserInfoManager.class).
                        getCurrentUserInfo().getUserId());
                inviteMsgInfo.setUserId(friendInfo.getUserId());
                inviteMsgInfo.setFromName(mUserBase.getNickname());
                inviteMsgInfo.setInviteDt(String.valueOf(System.currentTimeMillis() / 1000));
                inviteMsgInfo.setInvalidDt("24h");
                inviteMsgInfo.setMsgState(0);
                inviteMsgInfo.setRoomId(roomId);
                inviteMsgInfo.setRoomName(roomName);
                inviteMsgInfo.setRoomNum(roomNum);
                AppApplication.getInstance().getManager(FriendManager.class).
                        sendInviteMsgReq(inviteMsgInfo.getUserId(),inviteMsgInfo);
            }
        }

        // The same checked positions as the send loop, so each friend who was just invited loses
        // the invite stored for them.
        for (int j=0; j<count; j++){
            isSelected = InviteFriendsAdapter.getIsSelected().get(j);
            if(isSelected){
                FriendInfo friendInfo = mFriendInfos.get(j);
                AppApplication.getInstance().getManager(FriendManager.class).deleteInviteMsgToDB(AppApplication.getInstance().getManager(UserInfoManager.class).
                                getCurrentUserInfo().getUserId(),friendInfo.getUserId());
            }
        }

        if(mOnSendInviteListener != null){
            mOnSendInviteListener.onSendInvite(true);
        }

        dismiss();
    }

    public void setOnSendInviteListener(OnSendInviteListener listener){
        mOnSendInviteListener = listener;
    }

    private OnSendInviteListener mOnSendInviteListener;

    /**
     * 关闭/确定按钮的点击事件监听器
     */
    public interface OnSendInviteListener{
        void onSendInvite(boolean result);
    }
}
