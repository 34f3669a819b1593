/*
 * Builds and runs the create-room dialog. The user picks a play method from a spinner, optionally
 * shows a password field, may invite friends, and then sends a create request through WcpManager.
 * The server's answer comes back through mHandler as message 105 and is passed to onRecvData. On
 * success, onRecvData passes the new room id to sendInviteMsg. sendInviteMsg loads the stored
 * invites from FriendManager, forwards the current user's invites with that room id, deletes them,
 * notifies the static listener and dismisses the dialog. Closing the dialog runs the same path
 * with room id 0, which only clears the stored invites.
 */
package com.pribedor.lrcq.view.room;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.friend.InviteMsgInfo;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.room.InviteFriendsDialog;
import com.pribedor.lrcq.util.KeyBoardUtils;
import com.pribedor.lrcq.view.user.PayPsdInputView;
import com.pribedor.lrcq.view.user.SpinnerPopWindow;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCreateDialog extends DialogFragment {

    /**
     * Static, so one listener is shared by every instance. When it is null, a successful creation
     * is not reported to anyone.
     */
    private static OnCreateRoomListener mOnCreateRoomListener;
    FriendManager mFriendManager;

    @FindViewById(R.id.layout_create_room_pwd_switch_btn)
    ImageButton mSwitchBtn;
    @FindViewById(R.id.layout_create_room_pwd_iv)
    PayPsdInputView mPwdIv;

    @FindViewById(R.id.layout_create_room_play_method_tv)
    TextView mPlayMethodTv;

    private SpinnerPopWindow<String> mSpinnerPopWindow;

    private String mRoomName;//当前用户的ID作为房间名称
    private boolean isOpen = false;

    private List<String> playMethodList;

    /**
     * These defaults equal case 0 of setRoomInfo, so a room created without picking a play method
     * gets 4 members, spt 30, game mode 2 and role list "2,3".
     */
    private int mGameMemberNum = 4;
    private int mSpt = 30;
    private int mGameMode = 2;
    private int mRoomType = 1;
    private String roleList = "2,3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Untitled, translucent, full-screen style, applied in onCreate before any view is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_room_create, container, false);
        ViewInjecter.inject(this, view);

        // Registering here lets replies with what 105 reach onRecvData. onDestroy removes the
        // registration.
        registerHandler();

        initData();

        // sendInviteMsg and onDestroy both use mFriendManager, so they rely on this assignment
        // made while the view is built.
        mFriendManager = AppApplication.getInstance().getManager(FriendManager.class);
        UserInfoManager manager = AppApplication.getInstance().getManager(UserInfoManager.class);
        // Appending "" turns the user id into the string sent as the room name.
        mRoomName = manager.getCurrentUserInfo().getUserId()+"";

        if (getActivity() != null) {
            KeyBoardUtils.updateUI(getActivity(), view, mPwdIv);
        }

        return view;
    }

    /**
     * Copies the play-method titles into playMethodList, so each spinner position matches a case
     * in setRoomInfo.
     */
    private void initData() {
        String[] titles = getResources().getStringArray(R.array.game_play_method);

        playMethodList = new ArrayList<>();
        for (int i=0; i< titles.length; i++){
            playMethodList.add(titles[i]);
        }

        mSpinnerPopWindow = new SpinnerPopWindow<String>(getActivity(), playMethodList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The game level is read from preferences and defaults to 0. Above 1, every option
                // can be chosen. At 1 or below, only positions 0 and 1 are accepted; positions 2
                // and 3 show a toast with the current level and the member count. For example,
                // level 1 with position 3 gives a toast with 1 and 12, and the room settings stay
                // as they were.
                if (AppPreference.getIntValue("key_user_game_level", 0) > 1){

                    setRoomInfo(position);
                    // clearBg runs before the clicked row's title turns white and its check icon
                    // shows.
                    mSpinnerPopWindow.clearBg();
                    mPlayMethodTv.setText(playMethodList.get(position));
                    TextView tv = view.findViewById(R.id.layout_create_room_item_title_tv);
                    tv.setTextColor(Color.WHITE);
                    ImageView iv = view.findViewById(R.id.layout_create_room_item_selected_iv);
                    iv.setVisibility(View.VISIBLE);

                }else {
                    if (position > 1){

                        Toast.makeText(getActivity(), getString(R.string.room_create_game_level_limit, AppPreference.getIntValue("key_user_game_level", 0), (position == 2)? 9:12 ), Toast.LENGTH_SHORT).show();
                    }else {
                        setRoomInfo(position);
                        mSpinnerPopWindow.clearBg();
                        mPlayMethodTv.setText(playMethodList.get(position));
                        TextView tv = view.findViewById(R.id.layout_create_room_item_title_tv);
                        tv.setTextColor(Color.WHITE);
                        ImageView iv = view.findViewById(R.id.layout_create_room_item_selected_iv);
                        iv.setVisibility(View.VISIBLE);
                    }
                }
                // Runs in every branch, so the popup also closes after a refused choice.
                mSpinnerPopWindow.dismiss();
            }
        });

    }

    /**
     * Maps a spinner position to member count, spt, game mode and role list. mRoomType is always
     * 1. A position outside 0 to 3 leaves the earlier values unchanged.
     */
    private void setRoomInfo(int position) {
        switch (position){
            case 0:
                mGameMemberNum = 4;
                mSpt = 30;
                mGameMode = 2;
                mRoomType = 1;
                roleList = "2,3";
                break;
            case 1:
                mGameMemberNum = 6;
                mSpt = 30;
                mGameMode = 2;
                mRoomType = 1;
                roleList = "2,2,3,5";
                break;
            case 2:
                mGameMemberNum = 9;
                mSpt = 60;
                mGameMode = 1;
                roleList = "2,2,2,3,4,5";
                mRoomType = 1;
                break;
            case 3:
                mGameMemberNum = 12;
                mSpt = 90;
                mGameMode = 1;
                roleList = "2,2,2,2,3,4,5,7";
                mRoomType = 1;
                break;
        }
    }

    @OnClick({R.id.layout_create_room_pwd_switch_btn, R.id.layout_create_room_play_method_tv, R.id.layout_create_room_close_iv, R.id.layout_create_room_invite_btn, R.id.layout_create_room_create_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_create_room_pwd_switch_btn:
                if (isOpen){
                    isOpen = false;
                    mSwitchBtn.setSelected(false);
                    mPwdIv.setVisibility(View.INVISIBLE);
                }else {
                    isOpen = true;
                    mSwitchBtn.setSelected(true);
                    mPwdIv.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.layout_create_room_play_method_tv:
                // The popup is given the text view's width so the dropdown lines up under it.
                mSpinnerPopWindow.setWidth(mPlayMethodTv.getWidth());
                mSpinnerPopWindow.showAsDropDown(mPlayMethodTv);
                break;

            case R.id.layout_create_room_close_iv:
                // Room id 0 makes sendInviteMsg delete the stored invites without notifying the
                // listener.
                sendInviteMsg(0);
                dismiss();
                break;

            case R.id.layout_create_room_invite_btn:
                InviteFriendsDialog friendsDialog = new InviteFriendsDialog();
                Bundle bundle = new Bundle();
                // The room does not exist yet, so 0 is passed here. For invites sent by the
                // current user, sendInviteMsg later puts in the real id.
                bundle.putInt("room_id", 0);
                bundle.putString("room_name", mRoomName);
                bundle.putInt("room_num", mGameMemberNum);
                bundle.putBoolean("create_room", true);
                friendsDialog.setArguments(bundle);
                friendsDialog.show(getChildFragmentManager(), "invite");
                break;

            case R.id.layout_create_room_create_btn:

                String roomPwd = mPwdIv.getText().toString().trim();

                // The reply arrives later through mHandler, not as a return value.
                sendCreateRoomReq(mRoomName, roomPwd, mRoomType, mGameMemberNum, mSpt, mGameMode, roleList);

                break;
        }
    }

    private char getRandomChar() {
        String str = "";
        Random random = new Random();
        int hightPos = (176 + Math.abs(random.nextInt(39)));
        int lowPos = (161 + Math.abs(random.nextInt(93)));
        byte[] b = new byte[2];
        b[0] = (Integer.valueOf(hightPos)).byteValue();
        b[1] = (Integer.valueOf(lowPos)).byteValue();
        try {
            str = new String(b, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str.charAt(0);
    }

    /**
     * Nests the room fields under "d", with aid 200, inside an outer object that holds id 501 and
     * the current user id. With the defaults, "d" holds rt 1, max_mem 4, spt 30, gm 2 and rl
     * "2,3". If a JSONException occurs, it is printed and no request is submitted.
     */
    private void sendCreateRoomReq(String roomName, String roomPwd, int roomType, int maxMem, int spt, int gameMode, String roleList) {
        try {
            JSONObject parentJson = new JSONObject();
            parentJson.put("id", 501);
            parentJson.put("uid", AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
            JSONObject childJson = new JSONObject();
            childJson.put("aid", 200);

            childJson.put("rn", roomName);
            childJson.put("rt", roomType);
            childJson.put("rpwd", roomPwd);
            childJson.put("max_mem", maxMem);
            childJson.put("spt", spt);
            childJson.put("gm", gameMode);
            childJson.put("rl", roleList);
            parentJson.put("d", childJson);

            AppApplication.getInstance().getManager(WcpManager.class).submitRequest(parentJson);
            Logger.log(0, "创建房间啦........" + childJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only result 0 is handled; any other result does nothing. A missing "result", "d" or "rid"
     * key throws a JSONException, which is caught and printed.
     */
    public void onRecvData(String recvData) {
        try {
            JSONObject jsonObject = new JSONObject(recvData);
            int result = jsonObject.getInt("result");
            switch (result){
                case 0:
                    Toast.makeText(getActivity(), getString(R.string.room_create_success), Toast.LENGTH_SHORT).show();

                    JSONObject dJson = jsonObject.getJSONObject("d");
                    int roomId = dJson.getInt("rid");
                    sendInviteMsg(roomId);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is set before getInviteMsgFromDB is called, so the loaded invites have a
     * receiver.
     */
    private void sendInviteMsg(final int roomId){

        mFriendManager.setOnGetInviteMsgListener(new FriendManager.OnGetInviteMsgListener() {
            @Override
            public void onGetInviteMsg(List<InviteMsgInfo> msgInfos) {
                if (msgInfos != null){
                    Logger.log(0, "获取的邀请信息为：" + msgInfos.toString());
                    // With a real room id, only invites whose sender is the current user get the
                    // id, are sent to their recipient and are deleted. Other invites stay. With 0,
                    // every loaded invite is deleted and none is sent.
                    if (roomId != 0){
                        for (int i=0; i< msgInfos.size(); i++){
                            InviteMsgInfo msgInfo = msgInfos.get(i);
                            if (msgInfo.getFromUid() == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()){
                                msgInfo.setRoomId(roomId);
                                Logger.log(0, "发送邀请信息为：" + msgInfo.toString());
                                AppApplication.getInstance().getManager(FriendManager.class).sendInviteMsgReq(msgInfo.getUserId(), msgInfo);
                                AppApplication.getInstance().getManager(FriendManager.class).deleteInviteMsgToDB(msgInfo.getFromUid(), msgInfo.getUserId());
                            }
                        }
                    }else {
                        for (int i=0; i< msgInfos.size(); i++){
                            InviteMsgInfo msgInfo = msgInfos.get(i);
                            AppApplication.getInstance().getManager(FriendManager.class).deleteInviteMsgToDB(msgInfo.getFromUid(), msgInfo.getUserId());
                        }
                    }
                }
                // The listener is told only when it is set and the room id is not 0. dismiss runs
                // whether or not the list was null.
                if (mOnCreateRoomListener != null){
                    if (roomId !=0){
                        mOnCreateRoomListener.onCreateRoomSucceed(mRoomType, roomId);
                    }
                }
                dismiss();
            }
        });
        mFriendManager.getInviteMsgFromDB();

    }

    public static void setOnCreateRoomListener(OnCreateRoomListener listener){
        mOnCreateRoomListener = listener;
    }

    public static void cancelOnCreateRoomListener() {
        mOnCreateRoomListener = null;
    }

    /**
     * Built when the fragment object is created. It handles only what 105, reading the "recvData"
     * string from the message bundle.
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 105: {
                    String recvData = msg.getData().getString("recvData");
                    onRecvData(recvData);
                    break;
                }
            }
        }
    });

    private void registerHandler() {
        mHandler.registMessage(105);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the FriendManager listener and the handler registrations, so later callbacks do
        // not reach a destroyed dialog.
        mFriendManager.cancelOnGetInviteMsgListener();

        mHandler.unregistMessages();
    }

    /**
     * Receives the room type and the new server room id once creation and invite forwarding are
     * done.
     */
    public interface OnCreateRoomListener{
        void onCreateRoomSucceed(int roomType, int roomId);
    }
}
