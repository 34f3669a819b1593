/*
 * Handles friend chat, room invites, friend profiles and friend location for the signed-in
 * account, using the WcpManager socket and a local SQLite store. Outgoing requests are JSON
 * objects with a numeric id passed to WcpManager.submitRequest, and incoming frames come back
 * through onRecvData, which branches on the frame's id and then saves, converts and forwards the
 * payload. Chat messages go through saveMsgToDb into t_msg_info and through getMsgListInfo into
 * one summary row per conversation partner in t_msg_list_info, with unread counts carried between
 * calls in mUnreadMap. Each database method builds a DatabaseTask for DBManager that does its SQL
 * in runOnDBThread and reports to the registered listener fields in runOnUIThread. onManagerCreate
 * builds the timeout helper that locateFriend and the 110 reply depend on.
 */
package com.pribedor.lrcq.core.manager.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pribedor.library.util.handler.AppHandlerProxy;
import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.library.util.timeout.TimeoutHelper;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConstant;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.HallRoomInfo;
import com.pribedor.lrcq.core.entity.TaskMsgInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.UserUpgradeInfo;
import com.pribedor.lrcq.core.entity.friend.FriendMsgInfo;
import com.pribedor.lrcq.core.entity.friend.InviteMsgInfo;
import com.pribedor.lrcq.core.entity.friend.MessageListInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.room.JoinRoomListener;
import com.pribedor.lrcq.core.manager.storage.DBManager;
import com.pribedor.lrcq.core.manager.storage.DatabaseTask;
import com.pribedor.lrcq.core.manager.user.OnUpgradeListener;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.util.AvatarSaveUtil;
import com.pribedor.lrcq.util.DateFormatUtil;
import com.pribedor.lrcq.view.room.RoomAddFriendListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wcp.voicechat.cn.wcpproxy.VCInterface;

/**
 * Implements TimeoutHelper's callback with Integer keys; the only key requested here is 109, armed
 * by locateFriend, and onTimeout reacts to that key alone.
 */
public class FriendManager extends BaseManager implements TimeoutHelper.OnTimeoutCallback<Integer>{
    public static final String TAG = FriendManager.class.getSimpleName();

    /**
     * Five seconds, passed to mTimeoutHelper.request as the wait for the 109 locate request.
     */
    private static final int TIMEOUT_MILLS = 5 * 1000;
    /**
     * 好友离线消息请求条数最大值
     */
    public static final int REQUEST_OFFLINE_MSG_COUNT = 50;
    /**
     * List-screen listener: gets incoming live chats from case 301, the conversation list from
     * getMsgListFromDB, and locate results, but only while mLocateListener is null.
     */
    private FriendEventListener mEventListener;
    //定位好友列表监听
    private FriendEventListener mLocateListener;
    /**
     * Gets both the send result of an outgoing add-friend message (case 108) and add-friend
     * requests from other users (case 301); while null, incoming add-friend frames are dropped
     * without being parsed or stored.
     */
    private RoomAddFriendListener mAddFriendListener;
    /**
     * Told onJoinFail when the locate request cannot be submitted or when its 109 timeout expires.
     */
    private JoinRoomListener mJoinRoomListener;
    /**
     * Taken from WcpManager in onManagerCreate.
     */
    private VCInterface vcInterface = null;
    /**
     * While null, level-up frames in case 304 are read but their reward list is never converted or
     * delivered.
     */
    private OnUpgradeListener mOnUpgradeListener;
    /**
     * Chat-screen listener: gets send results, incoming live chats, and the pages and page counts
     * read by getMsgsFromDb and getPages.
     */
    private FriendEventListener mSendMsgListener;
    /**
     * Only one outgoing message is tracked; each sendMsg call replaces it and it is not cleared
     * afterwards, so every 108 reply is matched against the latest message sent, whose isRead is
     * already 0.
     */
    private FriendMsgInfo mMsgInfo;//记录正在发送的消息
    /**
     * Cached copy for getUserId; starts at 0 before the first call.
     */
    private int userId;

    /**
     * Created in onManagerCreate with this manager as its callback; null until then.
     */
    private TimeoutHelper<Integer> mTimeoutHelper;
    /**
     * Scratch unread count for the conversation getMsgListInfo is building; reset to 0 at the
     * start of each call and written back into mUnreadMap at the end.
     */
    public int readNum;
    /**
     * In-memory unread counts keyed by conversation partner id. getMsgListInfo reads the partner's
     * last count, adds one for each unread message and stores it back. The shown code never clears
     * an entry or reloads counts from t_msg_list_info, so a new manager instance starts every
     * partner at 0 again.
     */
    public Map<Integer,Integer> mUnreadMap = new HashMap<>();
    /**
     * Gets the conversation list from getMsgListFromDB, in addition to mEventListener.
     */
    private OnUnreadNumListener<MessageListInfo> unreadNumListener;
    /**
     * While null, task-complete frames in case 301 are skipped without parsing.
     */
    private OnTaskCompleteListener mOnTaskCompleteListener;
    /**
     * Gets the invite list from getInviteMsgFromDB.
     */
    private OnGetInviteMsgListener onGetInviteMsgListener;
    /**
     * Also gets the invite list from getInviteMsgFromDB, the same list object as
     * onGetInviteMsgListener.
     */
    private OnInviteMsgUnreadListener inviteMsgUnreadListener;

    /**
     * Wires this manager as the TimeoutHelper callback, so an expired 109 key comes back to
     * onTimeout; locateFriend and case 110 call mTimeoutHelper, so this has to run before them.
     */
    @Override
    public void onManagerCreate(AppApplication application) {
        vcInterface = application.getManager(WcpManager.class).getVcInterface();
        mTimeoutHelper = new TimeoutHelper<>();
        mTimeoutHelper.setCallback(this);
    }

    /**
     * Refreshes the cached id whenever it differs from the signed-in user's id, so after an
     * account switch the next call returns the new id; the comparison reads it through
     * AppApplication.getInstance() and the refresh through getApplication().
     */
    private int getUserId(){
        if(userId != AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()){
            userId = getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        }
        return userId;
    }

    /**
     * 设置好友列表监听
     * @param listener 好友列表监听
     */
    public void setFriendEventListener(FriendEventListener listener){
        // Each listener slot holds one listener: setting replaces the previous one, and the
        // matching cancel method nulls the slot, after which events meant for it are dropped.
        this.mEventListener = listener;
    }

    /**
     * 取消事件监听
     */
    public void cancelFriendEventListener(){
        this.mEventListener = null;
    }

    /**
     * 设置定位好友监听
     * @param listener 定位好友监听
     */
    public void setLocateListener(FriendEventListener listener){
        // Takes precedence over mEventListener for locate results; while this is set,
        // mEventListener receives none.
        this.mLocateListener = listener;
    }

    /**
     * 取消定位监听
     */
    public void cancelLocateListener(){
        this.mLocateListener = null;
    }

    /**
     * 设置回调监听
     * @param mAddFriendListener
     */
    public void setOnAddFriendListener(RoomAddFriendListener mAddFriendListener){
        // Besides receiving callbacks, this slot decides whether incoming add-friend frames in
        // case 301 are parsed at all.
        this.mAddFriendListener = mAddFriendListener;
    }

    /**
     * 取消回调监听
     */
    public void cancelAddFriendListener(){
        mAddFriendListener = null;
    }

    /**
     * 设置进入房间监听
     * @param mJoinRoomListener
     */
    public void setJoinRoomListener(JoinRoomListener mJoinRoomListener){
        // Notified from both locateFriend, when submission fails, and onTimeout, when no 110 reply
        // came in time.
        this.mJoinRoomListener = mJoinRoomListener;
    }

    /**
     * 取消进入房间监听
     */
    public void cancelJoinRoomListener(){
        this.mJoinRoomListener = null;
    }

    /**
     * 设置聊天监听
     * @param mSendMsgListener
     */
    public void setSendMsgListener(FriendEventListener mSendMsgListener){
        // Also the only receiver of getPages and one of two receivers of getMsgsFromDb, so those
        // reads report nothing to the chat screen while it is null.
        this.mSendMsgListener = mSendMsgListener;
    }

    /**
     * 取消聊天回调监听
     */
    public void cancelSendMsgListener(){
        this.mSendMsgListener = null;
    }

    /**
     * Receives TaskMsgInfo objects parsed from case 301 frames whose msg_type is the task-complete
     * type.
     */
    public void setOnTaskCompleteListener(OnTaskCompleteListener onTaskCompleteListener){
        this.mOnTaskCompleteListener = onTaskCompleteListener;
    }

    public void cancelOnTaskCompleteListener(){
        this.mOnTaskCompleteListener = null;
    }

    /**
     * Receives the level and reward list from case 304 frames.
     */
    public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener){
        this.mOnUpgradeListener = onUpgradeListener;
    }

    public void cancelOnUpgradeListener(){
        this.mOnUpgradeListener = null;
    }

    /**
     * Parses one socket frame and branches on its integer id; ids not listed fall through without
     * effect. A missing key such as id, d or result throws JSONException to the caller, so a bad
     * frame stops processing at that point. Chat payloads sit in d.sc as a JSON string and are
     * parsed a second time. Incoming chat types are rewritten to the 1010, 1020 and 1030 codes
     * before saving, while outgoing messages use 1011, 1021 and 1031 locally.
     */
    public void onRecvData(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        int id = jsonObject.getInt("id");
        switch (id){
            // Result of the last sendMsg, with result 0 meaning success. d and result are read
            // before the mMsgInfo check, so a 108 frame lacking them throws even when no message
            // is pending.
            case 108:
                JSONObject jsonD = jsonObject.getJSONObject("d");
                int result = jsonObject.getInt("result");
                if(mMsgInfo != null){
                    // Add-friend messages only report success or failure to the room listener;
                    // they are not added to the conversation list.
                    if(mMsgInfo.getMsgType() == AppConstant.ChatConstant.ADD_FRIEND_MSG_TYPE){
                        if(mAddFriendListener != null){
                            mAddFriendListener.onSendAddMsgResult(result == 0);
                        }
                    }else{
                        // Marked read so getMsgListInfo does not count the user's own message as
                        // unread; since sendId is the current user, the partner's summary row is
                        // the one updated, with msg_mode 1.
                        mMsgInfo.setIsRead(0);
                        Log.i("aaa","发送出去的信息为："+mMsgInfo.toString());
                        getMsgListInfo(mMsgInfo);
                        Logger.log(0, "发送消息成功啦........");
                        if(mSendMsgListener != null){
                            // The summary row is written before this callback and whatever result
                            // says; msgid is read from d only when a listener is set, so a missing
                            // msgid throws only then.
                            mSendMsgListener.sendMsgResult(result == 0,jsonD.getString("msgid"),mMsgInfo);
                        }
                    }
                }
                break;
            // Reply to locateFriend: cancels the 109 timeout so onTimeout will not fire for it,
            // then builds a HallRoomInfo from d.
            case 110:
                JSONObject jsonD1 = jsonObject.getJSONObject("d");
                int result1 = jsonObject.getInt("result");
                // JsonHelper fills the object from d; the room id is then set explicitly from the
                // rid key.
                HallRoomInfo hallRoomInfo = JsonHelper.toObject(jsonD1, HallRoomInfo.class);
                hallRoomInfo.setRoomId(jsonD1.getInt("rid"));
                // Stamped with the signed-in user's id, not with any id from the frame.
                hallRoomInfo.setUserId(AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
                Logger.log(0, "定位后的结果为："+hallRoomInfo.toString());
                mTimeoutHelper.cancel(109);
                // Exactly one listener gets the result: mLocateListener if set, otherwise
                // mEventListener, otherwise nobody.
                if(mLocateListener != null){
                    mLocateListener.locateFriendResult(result1 == 0,hallRoomInfo);
                }else if(mEventListener != null){
                    mEventListener.locateFriendResult(result1 == 0,hallRoomInfo);
                }
                break;
            // Offline batch answering requestOfflineMsg. Each element is saved and listed like a
            // live message, but offline chats are never pushed to mEventListener or
            // mSendMsgListener, unlike case 301.
            case 112:
                JSONArray jsonArray = jsonObject.getJSONArray("d");
                Logger.log(0, "收到他人离线消息："+jsonArray.toString());
                Logger.log(0, "长度为："+jsonArray.length());
                for (int i = 0;i < jsonArray.length();i++){
                    // Each array element is itself a JSON string, so it is parsed again before its
                    // own d and sc can be read.
                    JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("d");
                    //信息对象
                    JSONObject jsonSC = new JSONObject(jsonObject2.getString("sc"));
                    int msg_type = jsonSC.getInt("msg_type");
                    // Offline invites are only stored in t_invite_msg_info.
                    if(msg_type == AppConstant.ChatConstant.INVITE_MSG_TYPE){
                        InviteMsgInfo inviteMsgInfo = JsonHelper.toObject(jsonSC, InviteMsgInfo.class);
                        saveInviteMsgToDB(inviteMsgInfo);
                    }else{
                        FriendMsgInfo msgInfo = JsonHelper.toObject(jsonSC, FriendMsgInfo.class);
                        // Maps incoming content types to the local received codes; any other type
                        // keeps its value and later gets no preview text in getMsgListInfo.
                        if (msgInfo.getMsgType() == AppConstant.ChatConstant.CHAT_CONTENT_TYPE_TEXT){
                            msgInfo.setMsgType(1010);
                        }else if(msgInfo.getMsgType() == AppConstant.ChatConstant.CHAT_CONTENT_TYPE_IMG){
                            msgInfo.setMsgType(1020);
                        }else if(msgInfo.getMsgType() == AppConstant.ChatConstant.CHAT_CONTENT_TYPE_VOICE){
                            msgInfo.setMsgType(1030);
                        }
                        // A 10-character send_dt is scaled from seconds to milliseconds:
                        // 1234567890 becomes 1234567890000. Other lengths are kept as given;
                        // sendMsg divides by 1000 on the way out.
                        if(msgInfo.getSendDt().length() == 10){
                            msgInfo.setSendDt(String.valueOf(DateFormatUtil.toInt(msgInfo.getSendDt()) * 1000L));
                        }
                        // seqId is string concatenation, not addition: send_dt 1234567890000 with
                        // sender 42 gives 123456789000042. saveMsgToDb keys rows on it, so a frame
                        // delivered twice updates the same row.
                        msgInfo.setSeqId(msgInfo.getSendDt() + msgInfo.getSendId());
                        // Tags the message with the signed-in account, which saveMsgToDb writes as
                        // me_user_id so several accounts can share the table.
                        msgInfo.setMeUserId(AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
                        // Saved before any profile lookup, so storing the message never waits on
                        // the network; t_msg_info has no avatar column, so the row is complete
                        // either way.
                        saveMsgToDb(msgInfo);
                        //先获取头像 再获取消息列表
                        if(TextUtils.isEmpty(msgInfo.getFriendAvatar())){
                            // Passing 112 makes the callback update the list only, without
                            // notifying listeners.
                            requestUserDetail(id,msgInfo.getSendId(),msgInfo);
                        }else{
                            getMsgListInfo(msgInfo);
                        }
                    }
                }
                break;
            // Live frame from another user, dispatched on the msg_type inside d.sc.
            case 301:
                JSONObject jsonD2 = jsonObject.getJSONObject("d");
                JSONObject jsonSC = new JSONObject(jsonD2.getString("sc"));
                int msg_type = jsonSC.getInt("msg_type");
                // Invites are stored; saveInviteMsgToDB then posts the what 107 Message when the
                // invite is addressed to the current user.
                if(msg_type == AppConstant.ChatConstant.INVITE_MSG_TYPE){
                    InviteMsgInfo inviteMsgInfo = JsonHelper.toObject(jsonSC, InviteMsgInfo.class);
                    saveInviteMsgToDB(inviteMsgInfo);
                }else if(msg_type == AppConstant.ChatConstant.ADD_FRIEND_MSG_TYPE){
                    // Parsed only while the add-friend listener is set; otherwise the request is
                    // neither delivered nor stored.
                    if(mAddFriendListener != null){
                        FriendMsgInfo msgInfo = JsonHelper.toObject(jsonSC, FriendMsgInfo.class);
                        Logger.log(0, "收到他人添加好友的消息："+msgInfo.toString());
                        mAddFriendListener.onReceiveAddMsg(msgInfo);
                    }
                }else if(msg_type == AppConstant.ChatConstant.TASK_COMPLETE_MSG_TYPE){
                    Logger.log(0,"aaaaaaaa----");
                    if(mOnTaskCompleteListener != null){
                        TaskMsgInfo taskMsgInfo = JsonHelper.toObject(jsonSC, TaskMsgInfo.class);
                        Logger.log(0, "任务完成的消息为："+taskMsgInfo.toString());
                        mOnTaskCompleteListener.onTaskComplete(taskMsgInfo);
                    }
                }else{
                    // Plain chat message: converted, saved and listed the same way as in case 112,
                    // then delivered live.
                    FriendMsgInfo msgInfo = JsonHelper.toObject(jsonSC, FriendMsgInfo.class);
                    Logger.log(0, "收到他人消息："+msgInfo.toString());
                    if (msgInfo.getMsgType() == AppConstant.ChatConstant.CHAT_CONTENT_TYPE_TEXT){
                        msgInfo.setMsgType(1010);
                    }else if(msgInfo.getMsgType() == AppConstant.ChatConstant.CHAT_CONTENT_TYPE_IMG){
                        msgInfo.setMsgType(1020);
                    }else if(msgInfo.getMsgType() == AppConstant.ChatConstant.CHAT_CONTENT_TYPE_VOICE){
                        msgInfo.setMsgType(1030);
                    }
                    if(msgInfo.getSendDt().length() == 10){
                        msgInfo.setSendDt(String.valueOf(DateFormatUtil.toInt(msgInfo.getSendDt()) * 1000L));
                    }
                    msgInfo.setSeqId(msgInfo.getSendDt() + msgInfo.getSendId());
                    msgInfo.setMeUserId(AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
                    saveMsgToDb(msgInfo);
                    //先获取头像 再获取消息列表
                    if(TextUtils.isEmpty(msgInfo.getFriendAvatar())){
                        //没有头像
                        Logger.log(0, "没有头像："+msgInfo.getFriendAvatar());
                        // A sender id of 1001 skips the profile request: the summary row is
                        // written without an avatar and both listeners are told at once.
                        if(msgInfo.getSendId() != 1001){
                            // Passing 301 makes the callback notify both listeners after avatar,
                            // nickname and level are filled in, so they get the completed message.
                            requestUserDetail(id,msgInfo.getSendId(),msgInfo);
                        }else{
                            getMsgListInfo(msgInfo);
                            if(mEventListener != null){
                                mEventListener.receiveMsg(msgInfo);
                            }
                            if(mSendMsgListener != null){
                                mSendMsgListener.receiveMsg(msgInfo);
                            }
                        }
                    }else{
                        //有头像
                        Logger.log(0, "有头像："+msgInfo.getFriendAvatar());
                        // With an avatar present the list row is written and both listeners are
                        // told straight away, in that order.
                        getMsgListInfo(msgInfo);
                        //实时通知消息
                        if(mEventListener != null){
                            mEventListener.receiveMsg(msgInfo);
                        }
                        if(mSendMsgListener != null){
                            mSendMsgListener.receiveMsg(msgInfo);
                        }
                    }
                }
                break;
            // Level-up frame: level sits at the top level and the reward list in d.gl; both are
            // read even without a listener, so a frame missing them throws, but the list is
            // converted only when one is set.
            case 304:
                int level = jsonObject.getInt("level");
                JSONObject d = jsonObject.getJSONObject("d");
                JSONArray gl = d.getJSONArray("gl");
                if(mOnUpgradeListener != null){
                    List<UserUpgradeInfo> upgradeInfos = JsonHelper.toList(gl, UserUpgradeInfo.class);
                    Logger.log(0, "收到的等级升级礼物为："+upgradeInfos.toString());
                    mOnUpgradeListener.onUpgrade(level,upgradeInfos);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 当收到他人消息或离线消息需要展示头像时
     * @param id id
     * @param fromUserId
     * @param msgInfo
     */
    private void requestUserDetail(final int id, final int fromUserId, final FriendMsgInfo msgInfo){
        // Fetches the sender's profile and completes msgInfo in the callback; id is the frame id
        // the message came from. On a null result or a non-zero code nothing further happens. The
        // level is stored as text prefixed with L, so game level 7 becomes L7. For 112 only the
        // list row is written; for 301 both listeners are told as well; any other id stops after
        // the fields are set.
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, final UserDetailInfo userDetailInfo) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    Logger.log(2, "request:" + userDetailInfo.toString());
                    msgInfo.setFriendAvatar(userDetailInfo.getUserBase().getAvatar());
                    msgInfo.setFriendNickname(userDetailInfo.getUserBase().getNickname());
                    msgInfo.setFriendGameLevel("L"+userDetailInfo.getUserLevel().getGameLevel());
                    switch (id){
                        case 112:
                            getMsgListInfo(msgInfo);
                            break;
                        case 301:
                            getMsgListInfo(msgInfo);
                            //实时通知消息
                            if(mEventListener != null){
                                mEventListener.receiveMsg(msgInfo);
                            }
                            if(mSendMsgListener != null){
                                mSendMsgListener.receiveMsg(msgInfo);
                            }
                            break;
                    }
                }
            }
        });
        // formUserId selects whose profile is requested and is set before doPost sends it.
        requester.formUserId = fromUserId;
        requester.doPost();
    }

    /**
     * Builds a 107 request whose d holds rev_uid and, as a JSON string under sc, the message
     * itself; the outcome arrives as a 108 frame in onRecvData. The local type maps to the wire
     * type: 1011 to 101, 1021 to 102, 1031 to 103, and 401 stays 401; any other type leaves
     * msg_type out of the payload. A JSONException is only printed and nothing is sent.
     */
    public void sendMsg(int receiveId,FriendMsgInfo msgInfo){
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("id", 107);
            sendJson.put("uid",AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
            //接收方与信息内容
            JSONObject jsonD = new JSONObject();
            //信息内容
            JSONObject msgJson = new JSONObject();
            switch (msgInfo.getMsgType()){
                case 1011:
                    msgJson.put("msg_type", 101);
                    break;
                case 1021:
                    msgJson.put("msg_type", 102);
                    break;
                case 1031:
                    msgJson.put("msg_type", 103);
                    break;
                case 401:
                    msgJson.put("msg_type",401);
                    break;
            }
            msgJson.put("msg_id", msgInfo.getMsgId());
            msgJson.put("send_id", msgInfo.getSendId());
            msgJson.put("content", msgInfo.getContent());
            msgJson.put("receive_id", msgInfo.getReceiveId());
            msgJson.put("attach_name", msgInfo.getAttachName());
            msgJson.put("attach_ext", msgInfo.getAttachExt());
            msgJson.put("attach_dur", msgInfo.getAttachDur());
            // Expects sendDt in milliseconds as a decimal string and sends whole seconds:
            // 1234567890123 becomes 1234567890. A non-numeric value throws NumberFormatException,
            // which the JSONException handler does not catch.
            msgJson.put("send_dt", String.valueOf(Long.parseLong(msgInfo.getSendDt()) / 1000));
            msgJson.put("seq_id", msgInfo.getSeqId());
            // msg_state is 2 for every outgoing message, whatever msgInfo holds.
            msgJson.put("msg_state", 2);
            msgJson.put("is_read",msgInfo.getIsRead());
            // Keys are laid out from the receiver's side: the friend avatar goes under
            // user_avatar, and the sender's own avatar, nickname and level go under the friend_*
            // keys.
            msgJson.put("user_avatar", msgInfo.getFriendAvatar());
            msgJson.put("friend_avatar", msgInfo.getUserAvatar());
            msgJson.put("friend_nickname", msgInfo.getUserNickname());
            msgJson.put("friend_game_level", msgInfo.getUserGameLevel());
            msgJson.put("send_avatar_decorate", msgInfo.getSendAvatarDecorate());
            jsonD.put("rev_uid",receiveId);
            jsonD.put("sc", msgJson.toString());
            sendJson.put("d", jsonD);

            // is_read is already in the payload with the caller's value; only the local copy is
            // forced to 0, and it becomes the pending message for the 108 reply before the request
            // is submitted.
            msgInfo.setIsRead(0);
            mMsgInfo = msgInfo;
            AppApplication.getInstance().getManager(WcpManager.class).submitRequest(sendJson);
            Logger.log(0, "发送消息啦........");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求离线消息
     */
    public void requestOfflineMsg(){
        // Asks for up to REQUEST_OFFLINE_MSG_COUNT offline messages with empty start and end
        // times; the batch comes back as a 112 frame.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 111);
            jsonObject.put("uid",AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
            jsonObject.put("msg_count",REQUEST_OFFLINE_MSG_COUNT);
            jsonObject.put("start_time","");
            jsonObject.put("end_time","");
            Logger.log(0, "请求他人离线消息");
            AppApplication.getInstance().getManager(WcpManager.class).submitRequest(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a 109 request for friendId's location; the answer comes as a 110 frame. The timeout is
     * armed before submitting so the 110 handler finds a timer to cancel. If submitRequest returns
     * false the timer is cancelled at once and the join listener is told of the failure, without a
     * reconnect.
     */
    public void locateFriend(int friendId){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id",109);
            jsonObject.put("uid",AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
            JSONObject jsonD = new JSONObject();
            jsonD.put("touid",friendId);
            jsonObject.put("d", jsonD);
            mTimeoutHelper.request(109,TIMEOUT_MILLS);
            Logger.log(0, TAG+"->locateFriend():"+jsonObject.toString());
            if (!AppApplication.getInstance().getManager(WcpManager.class).submitRequest(jsonObject)){
                mTimeoutHelper.cancel(109);
                if (mJoinRoomListener != null){
                    mJoinRoomListener.onJoinFail();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送好友邀请消息
     * @param receiveId 接收方
     * @param msgInfo 消息对象
     */
    public void sendInviteMsgReq(int receiveId,InviteMsgInfo msgInfo){
        // Sends an invite as a 107 request with msg_type 201 in sc, and stores it locally first
        // through saveInviteMsgToDB, so the stored copy exists even if submission fails. It does
        // not touch mMsgInfo, so a later 108 reply is still matched against the last chat message.
        try {
            JSONObject sendJson = new JSONObject();
            sendJson.put("id", 107);
            sendJson.put("uid",AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
            //接收方与信息内容
            JSONObject jsonD = new JSONObject();
            //信息内容
            JSONObject msgJson = new JSONObject();
            msgJson.put("msg_type", 201);
            msgJson.put("content", msgInfo.getContent());
            msgJson.put("from_uid", msgInfo.getFromUid());
            msgJson.put("user_id", msgInfo.getUserId());
            msgJson.put("from_name", msgInfo.getFromName());
            msgJson.put("invite_dt", msgInfo.getInviteDt());
            msgJson.put("invalid_dt", msgInfo.getInvalidDt());
            msgJson.put("msg_state", msgInfo.getMsgState());
            msgJson.put("room_id", msgInfo.getRoomId());
            msgJson.put("room_name", msgInfo.getRoomName());
            msgJson.put("room_num", msgInfo.getRoomNum());
            msgJson.put("from_avatar_decorate",msgInfo.getFromAvatarDecorate());
            jsonD.put("rev_uid",receiveId);
            jsonD.put("sc", msgJson.toString());
            sendJson.put("d", jsonD);
            saveInviteMsgToDB(msgInfo);
            AppApplication.getInstance().getManager(WcpManager.class).submitRequest(sendJson);
            Logger.log(0, "发送邀请消息啦........");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts one t_msg_info row, keyed by seq_id and the signed-in user's id: a matching row is
     * updated in place, otherwise a new one is inserted. Lookup and write share one transaction;
     * setTransactionSuccessful is reached only when no SQLException is thrown, so endTransaction
     * in finally rolls back a failed write. Exceptions of other types are not caught here. Nothing
     * is reported to the UI.
     */
    public void saveMsgToDb(final FriendMsgInfo msgInfo){
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    String sql = "SELECT * FROM t_msg_info WHERE ( seq_id = ? AND me_user_id = ?)";
                    // The key uses whoever is signed in when the task runs, while the me_user_id
                    // column written below comes from msgInfo; onRecvData sets that from the
                    // signed-in user as well.
                    String[] selectionArgs = {String.valueOf(msgInfo.getSeqId()),
                            String.valueOf(getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId())};
                    Logger.log(0, "存入消息的数据库查询语句为："+sql);
                    cursor = db.rawQuery(sql, selectionArgs);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 seqId 为"+msgInfo.getSeqId()+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    ContentValues addValues = new ContentValues();
                    addValues.put("msg_type", msgInfo.getMsgType());
                    addValues.put("msg_id",msgInfo.getMsgId());
                    addValues.put("send_id",msgInfo.getSendId());
                    addValues.put("content",msgInfo.getContent());
                    addValues.put("receive_id",msgInfo.getReceiveId());
                    addValues.put("attach_name",msgInfo.getAttachName());
                    addValues.put("attach_ext",msgInfo.getAttachExt());
                    addValues.put("attach_dur",msgInfo.getAttachDur());
                    addValues.put("send_dt",msgInfo.getSendDt());
                    addValues.put("seq_id",msgInfo.getSeqId());
                    addValues.put("msg_state",msgInfo.getMsgState());
                    addValues.put("is_read",msgInfo.getIsRead());
                    addValues.put("me_user_id",msgInfo.getMeUserId());
                    addValues.put("send_avatar_decorate",msgInfo.getSendAvatarDecorate());
                    addValues.put("receive_avatar_decorate",msgInfo.getReceiveAvatarDecorate());

                    // The update rewrites every column listed above, so a repeated frame
                    // overwrites fields such as is_read with the newer values.
                    if (isExist) {
                        String whereClause = "seq_id = ?  AND me_user_id = ? ";
                        String whereArgs[] = {msgInfo.getSeqId(),String.valueOf(getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId())};
                        long rows = db.update("t_msg_info", addValues, whereClause, whereArgs);
                        Logger.log(0, "更新账号信息 seqId 为"+msgInfo.getSeqId()+"的账号 update rows:" + rows);
                    } else {
                        long rowID = db.insert("t_msg_info", null, addValues);
                        Logger.log(0, "插入账号信息 seqId 为"+msgInfo.getSeqId()+"的账号 insert rowID:" + rowID);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed before endTransaction on both the success and the
                    // failure path.
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 删除好友消息记录
     * @param friendUserId friendUserId
     */
    public void deleteMsgToDB(final int friendUserId){
        // Removes the whole conversation with friendUserId for the current user, messages sent to
        // them and received from them alike. The count query only decides what gets logged;
        // deleting with zero matching rows would change nothing either. The summary row in
        // t_msg_list_info is left for deleteMsgListToDB.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    String sql = "SELECT * FROM t_msg_info WHERE me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()
                            + " AND " + " ( send_id = " + friendUserId + " OR receive_id = "+friendUserId+" ) ";
                    Logger.log(0, "删除消息的数据库查询语句："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 seqId 为"+friendUserId+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    if (isExist) {
                        String whereClause =  "me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()
                                + " AND " +" ( send_id = " + friendUserId + " OR receive_id = "+friendUserId+" ) ";
                        int rows = db.delete("t_msg_info", whereClause, null);
                        Logger.log(0, "删除账号信息 friendUserId 为"+friendUserId+"的账号 update rows:" + rows);
                    } else {
                        Logger.log(0, "数据库中没有数据");
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 获取消息列表对象
     * @param msgInfo
     */
    public void getMsgListInfo(FriendMsgInfo msgInfo){
        // Turns one message into its partner's conversation summary and hands it to
        // saveMsgListToDb. The partner is the receiver when the current user sent the message,
        // with msg_mode 1, and the sender otherwise, with msg_mode 2. Counting goes through the
        // shared readNum field and mUnreadMap rather than locals.
        readNum = 0;
        MessageListInfo msgListInfo = new MessageListInfo();
        if (msgInfo.getSendId() == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()){
            //msg_mode:消息是自己发出去的还是他人发过来的 1、自己 2、他人
            msgListInfo.setSendUserId(msgInfo.getReceiveId());
            msgListInfo.setFriendAvatarDecorate(msgInfo.getReceiveAvatarDecorate());
            msgListInfo.setMsg_mode(1);
        } else{
            msgListInfo.setFriendAvatarDecorate(msgInfo.getSendAvatarDecorate());
            msgListInfo.setSendUserId(msgInfo.getSendId());
            msgListInfo.setMsg_mode(2);
        }
        // A first message from a partner seeds the map with 0 before counting.
        if (mUnreadMap.containsKey(msgListInfo.getSendUserId())){
            readNum = mUnreadMap.get(msgListInfo.getSendUserId());
        }else{
            mUnreadMap.put(msgListInfo.getSendUserId(),0);
        }
        msgListInfo.setMeUserId(getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        msgListInfo.setSendAvatar(msgInfo.getFriendAvatar());
        // Starts an avatar download for any non-empty avatar; the callback only logs its result
        // code.
        if(!TextUtils.isEmpty(msgInfo.getFriendAvatar())){
            AvatarSaveUtil.downloadAvatar(msgInfo.getFriendAvatar(), new AvatarSaveUtil.OnDownloadAvatarListener() {
                @Override
                public void onDownloadAvatar(int result) {
                    Logger.log(0,"好友头像下载为："+result);
                }
            });
        }
        msgListInfo.setSendNickname(msgInfo.getFriendNickname());
        msgListInfo.setSendGameLevel(msgInfo.getFriendGameLevel());
        msgListInfo.setMsgType(msgInfo.getMsgType());
        msgListInfo.setMsgId(msgInfo.getMsgId());
        // Only the six known types get preview text: sent or received text shows the content,
        // images show [图片] and voice [语音]; any other type leaves content unset in the row.
        switch (msgInfo.getMsgType()){
            case 1011:
            case 1010:
                msgListInfo.setContent(msgInfo.getContent());
                break;
            case 1021:
            case 1020:
                msgListInfo.setContent("[图片]");
                break;
            case 1031:
            case 1030:
                msgListInfo.setContent("[语音]");
                break;
        }
        // sendDt must be a numeric string, in milliseconds for incoming frames by now; a
        // non-numeric value throws NumberFormatException out of this method before anything is
        // saved.
        long time = Long.parseLong(msgInfo.getSendDt());
        Logger.log(0, "存入前的时间为："+time);
        msgListInfo.setSend_dt(time);
        msgListInfo.setMsgState(msgInfo.getMsgState());
        // With the map holding 2 for partner 42, an unread message (isRead 1) makes readNum 3,
        // saved both as the row's unread_num and back in the map. A read message shows 0 in the
        // row while the map keeps 2, so the next unread message from 42 shows 3.
        if(msgInfo.getIsRead() == 1){
            readNum++;
            msgListInfo.setUnreadNum(readNum);
        }else{
            msgListInfo.setUnreadNum(0);
        }
        mUnreadMap.put(msgListInfo.getSendUserId(),readNum);
        saveMsgListToDb(msgListInfo);
    }

    /**
     * 保存消息列表信息
     * @param msgInfo 消息列表实体类
     */
    public void saveMsgListToDb(final MessageListInfo msgInfo){
        // Upserts the summary row for a partner and the signed-in user, replacing every column
        // including unread_num and the latest content, so the table holds one row per partner
        // showing the most recent message. When unread_num is non-zero a Message with what 106 is
        // posted through MessageSender from inside the DB task; a zero count posts nothing.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    // The existence query reads the signed-in user from UserInfoManager, while the
                    // inserted me_user_id comes from msgInfo, which getMsgListInfo sets the same
                    // way.
                    String sql = "SELECT * FROM t_msg_list_info WHERE send_user_id = " + msgInfo.getSendUserId() + " AND me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
                    Logger.log(0, "存入列表消息的数据库查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 userId 为"+msgInfo.getSendUserId()+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    ContentValues addValues = new ContentValues();
                    addValues.put("send_user_id", msgInfo.getSendUserId());
                    addValues.put("me_user_id",msgInfo.getMeUserId());
                    addValues.put("send_avatar",msgInfo.getSendAvatar());
                    addValues.put("send_nickname",msgInfo.getSendNickname());
                    addValues.put("send_game_level",msgInfo.getSendGameLevel());
                    addValues.put("msg_type",msgInfo.getMsgType());
                    addValues.put("msg_id",msgInfo.getMsgId());
                    addValues.put("content",msgInfo.getContent());
                    addValues.put("send_dt",msgInfo.getSend_dt());
                    addValues.put("msg_state",msgInfo.getMsgState());
                    addValues.put("unread_num",msgInfo.getUnreadNum());
                    addValues.put("msg_mode",msgInfo.getMsg_mode());
                    addValues.put("friend_avatar_decorate",msgInfo.getFriendAvatarDecorate());

                    if (isExist) {
                        String whereClause = "send_user_id = ? AND me_user_id = ?";
                        String whereArgs[] = {String.valueOf(msgInfo.getSendUserId()),String.valueOf(getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId())};
                        long rows = db.update("t_msg_list_info", addValues, whereClause, whereArgs);
                        Logger.log(0, "更新账号信息 userId 为"+msgInfo.getSendUserId()+"的账号 update rows:" + rows);
                    } else {
                        long rowID = db.insert("t_msg_list_info", null, addValues);
                        Logger.log(0, "插入账号信息 userId 为"+msgInfo.getSendUserId()+"的账号 insert rowID:" + rowID);
                    }
                    if(msgInfo.getUnreadNum() != 0){
                        Message message = new Message();
                        message.what = 106;
                        MessageSender.sendMessage(message);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 删除消息列表信息
     * @param friendUserId friendUserId
     */
    public void deleteMsgListToDB(final int friendUserId){
        // Removes the partner's summary row for the current user only; message rows in t_msg_info
        // stay unless deleteMsgToDB is called too. mUnreadMap is not touched, so a later unread
        // message from the same partner continues from the old count.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    String sql = "SELECT * FROM t_msg_list_info WHERE send_user_id = " + friendUserId + " AND me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
                    Logger.log(0, "存入列表消息的数据库查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 userId 为"+friendUserId+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    if (isExist) {
                        String whereClause =  "send_user_id = " + friendUserId + " AND me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
                        int rows = db.delete("t_msg_list_info", whereClause, null);
                        Logger.log(0, "删除账号信息 friendUserId 为"+friendUserId+"的账号 update rows:" + rows);
                    } else {
                        Logger.log(0, "数据库中没有数据");
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Reads one page of the conversation with friendUserId; page is zero-based, so page 2 with
     * number 20 uses OFFSET 40 and returns at most 20 rows. The same list goes to mSendMsgListener
     * and to the systemMsgListener argument, either of which may be null. No read flag or list row
     * is changed by this read.
     */
    public void getMsgsFromDb(final int friendUserId, final int page, final int number, final OnSystemMsgListener systemMsgListener){
        DatabaseTask<List<FriendMsgInfo>> task = new DatabaseTask<List<FriendMsgInfo>>() {
            @Override
            public AsyncResult<List<FriendMsgInfo>> runOnDBThread(AsyncResult<List<FriendMsgInfo>> asyncResult, DBHelper dbHelper) {
                List<FriendMsgInfo> msgInfos = new ArrayList<>();
                // Reads also open the writable database and a transaction, like the writes, so
                // they share the same begin, mark and end pattern.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM t_msg_info WHERE me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()
                            + " AND " + " ( send_id = " + friendUserId + " OR receive_id = "+friendUserId+" ) "
                            + " LIMIT " + number + " OFFSET " + (page * number);
                    Logger.log(0, "获取消息的数据库查询语句："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()){
                            FriendMsgInfo msgInfo = new FriendMsgInfo();
                            msgInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                            msgInfo.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
                            msgInfo.setSendId(cursor.getInt(cursor.getColumnIndex("send_id")));
                            msgInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            msgInfo.setReceiveId(cursor.getInt(cursor.getColumnIndex("receive_id")));
                            msgInfo.setAttachName(cursor.getString(cursor.getColumnIndex("attach_name")));
                            msgInfo.setAttachExt(cursor.getString(cursor.getColumnIndex("attach_ext")));
                            msgInfo.setAttachDur(cursor.getInt(cursor.getColumnIndex("attach_dur")));
                            msgInfo.setSendDt(cursor.getString(cursor.getColumnIndex("send_dt")));
                            msgInfo.setSeqId(cursor.getString(cursor.getColumnIndex("seq_id")));
                            msgInfo.setMsgState(cursor.getInt(cursor.getColumnIndex("msg_state")));
                            msgInfo.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
                            msgInfo.setMeUserId(cursor.getInt(cursor.getColumnIndex("me_user_id")));
                            msgInfo.setSendAvatarDecorate(cursor.getInt(cursor.getColumnIndex("send_avatar_decorate")));
                            msgInfo.setReceiveAvatarDecorate(cursor.getInt(cursor.getColumnIndex("receive_avatar_decorate")));
                            Logger.log(0, "数据为："+msgInfo.toString());
                            msgInfos.add(msgInfo);
                        }
                        asyncResult.setData(msgInfos);
                    }

                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<FriendMsgInfo>> asyncResult) {
                List<FriendMsgInfo> msgInfos = asyncResult.getData();
                if(mSendMsgListener != null){
                    mSendMsgListener.getMsgs(msgInfos);
                }
                if(systemMsgListener != null){
                    systemMsgListener.onGetMsgs(msgInfos);
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Counts the conversation's rows and reports the index of its last zero-based page to
     * mSendMsgListener only; with no listener the value is dropped.
     */
    public void getPages(final int number, final int friendUserId){
        DatabaseTask<Integer> task = new DatabaseTask<Integer>() {
            @Override
            public AsyncResult<Integer> runOnDBThread(AsyncResult<Integer> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM t_msg_info WHERE me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()
                            + " AND " + " ( send_id = " + friendUserId + " OR receive_id = "+friendUserId+" ) ";
                    Logger.log(0, "获取消息的页数数据库查询语句："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int totalNum = cursor.getCount();
                        // totalNum / number is integer division, so Math.ceil receives a whole
                        // number: 25 rows with number 10 give 2 and stay 2, covering pages 0 to 2;
                        // 20 rows give 2 and then drop to 1 because 20 % 10 is 0; 0 rows give 0.
                        // number must not be 0, as the division would throw ArithmeticException,
                        // which is not caught here.
                        int totalPage = (int) Math.ceil(totalNum / number);
                        if(totalPage > 0 && totalNum % number == 0){
                            totalPage--;
                        }
                        asyncResult.putInt("totalPage",totalPage);
                    }

                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<Integer> asyncResult) {
                int totalPage = asyncResult.getInt("totalPage");
                if(mSendMsgListener != null){
                    mSendMsgListener.getPages(totalPage);
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 从数据库中获取消息列表
     */
    public void getMsgListFromDB(){
        // Loads every summary row of the signed-in user, newest send_dt first, and hands the same
        // list to mEventListener and unreadNumListener. send_dt is read as a long, matching the
        // millisecond value getMsgListInfo stores.
        DatabaseTask<List<MessageListInfo>> task = new DatabaseTask<List<MessageListInfo>>() {
            @Override
            public AsyncResult<List<MessageListInfo>> runOnDBThread(AsyncResult<List<MessageListInfo>> asyncResult, DBHelper dbHelper) {
                List<MessageListInfo> msgListInfos = new ArrayList<>();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM t_msg_list_info WHERE me_user_id = " + AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()+" ORDER BY send_dt DESC";
                    Logger.log(0, "获取消息列表的sql语句："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()){
                            MessageListInfo msgListInfo = new MessageListInfo();
                            msgListInfo.setSendUserId(cursor.getInt(cursor.getColumnIndex("send_user_id")));
                            msgListInfo.setMeUserId(cursor.getInt(cursor.getColumnIndex("me_user_id")));
                            msgListInfo.setSendAvatar(cursor.getString(cursor.getColumnIndex("send_avatar")));
                            msgListInfo.setSendNickname(cursor.getString(cursor.getColumnIndex("send_nickname")));
                            msgListInfo.setSendGameLevel(cursor.getString(cursor.getColumnIndex("send_game_level")));
                            msgListInfo.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                            msgListInfo.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
                            msgListInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            msgListInfo.setSend_dt(cursor.getLong(cursor.getColumnIndex("send_dt")));
                            msgListInfo.setMsgState(cursor.getInt(cursor.getColumnIndex("msg_state")));
                            msgListInfo.setUnreadNum(cursor.getInt(cursor.getColumnIndex("unread_num")));
                            msgListInfo.setMsg_mode(cursor.getInt(cursor.getColumnIndex("msg_mode")));
                            msgListInfo.setFriendAvatarDecorate(cursor.getInt(cursor.getColumnIndex("friend_avatar_decorate")));
                            Logger.log(0, "好友列表中的数据为："+msgListInfo.toString());
                            msgListInfos.add(msgListInfo);
                        }
                        asyncResult.setData(msgListInfos);
                    }

                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<MessageListInfo>> asyncResult) {
                List<MessageListInfo> msgListInfos = asyncResult.getData();
                if(mEventListener != null){
                    mEventListener.getMsgList(msgListInfos);
                }
                if(unreadNumListener != null){
                    unreadNumListener.onGetUnreadNum(msgListInfos);
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Called by TimeoutHelper when a requested key expires. The key is cancelled first so it is
     * not left registered; for 109 the socket is reconnected and the join listener told of the
     * failure, both posted to the UI thread. Any other key is only cancelled.
     */
    @Override
    public void onTimeout(TimeoutHelper<Integer> integerTimeoutHelper, Integer timeoutData) {
        mTimeoutHelper.cancel(timeoutData);
        switch (timeoutData){
            case 109:
                AppHandlerProxy.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AppApplication.getInstance().getManager(WcpManager.class).reconnect();
                        if (mJoinRoomListener != null) {
                            mJoinRoomListener.onJoinFail();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 添加未读数接口
     */
    public interface OnUnreadNumListener<T>{
        /**
         * Used here only with MessageListInfo; it receives the whole conversation list from
         * getMsgListFromDB rather than a total.
         */
        void onGetUnreadNum(List<T> msgListInfos);
    }

    /**
     * Only one unread listener is kept; a second set replaces the first.
     */
    public void setUnreadNumListener(OnUnreadNumListener<MessageListInfo> unreadNumListener){
        this.unreadNumListener = unreadNumListener;
    }

    public void cancelUnreadNumListener(){
        this.unreadNumListener = null;
    }

    /**
     * 历史消息监听
     */
    public interface OnSystemMsgListener{
        /**
         * Passed per call to getMsgsFromDb instead of being stored, and gets the same page as
         * mSendMsgListener.
         */
        void onGetMsgs(List<FriendMsgInfo> msgInfos);
    }

    /**
     * 邀请消息已读未读监听
     */
    public interface OnInviteMsgUnreadListener{
        /**
         * Both invite listener types receive the same list from getInviteMsgFromDB.
         */
        void onGetInviteMsg(final List<InviteMsgInfo> msgInfos);
    }

    public interface OnGetInviteMsgListener{
        void onGetInviteMsg(List<InviteMsgInfo> msgInfos);
    }

    /**
     * Called by getFriendFromDb and getFriendInfoFromNet, once per lookup with a non-null friend,
     * and not at all when neither the table nor the network supplies one.
     */
    public interface OnGetFriendListener{
        void onGetFriend(FriendInfo friendInfo);
    }

    /**
     * Receives getFriendsFromDB's list.
     */
    public interface OnGetFriendsListener{
        void onGetFriends(List<FriendInfo> friendInfos);
    }

    /**
     * 存储好友信息到数据库中
     * @param friendInfo friendInfo
     */
    public void saveFriendsToDB(final FriendInfo friendInfo){
        // Upserts a friend keyed by user_id and the signed-in user, overwriting every listed
        // column, insert_dt included, on update. friendInfo.getDecorate() is dereferenced on the
        // DB thread for avatar_decorate, so the decoration object must be present; the log line
        // already needs friendInfo to be non-null on the caller's thread.
        Logger.log(0, "插入好友的信息为："+friendInfo.toString());
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    String sql = "SELECT * FROM t_friend_info WHERE ( me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()
                            + " AND user_id = " + friendInfo.getUserId()+" )";
                    Logger.log(0, "好友信息查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 userId 为"+friendInfo.getUserId()+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    ContentValues addValues = new ContentValues();
                    addValues.put("user_id", friendInfo.getUserId());
                    addValues.put("nick_name",friendInfo.getNickName());
                    addValues.put("gender",friendInfo.getGender());
                    addValues.put("avatar",friendInfo.getAvatar());
                    addValues.put("game_level",friendInfo.getGameLevel());
                    addValues.put("insert_dt",friendInfo.getInsertDt());
                    addValues.put("me_user_id",getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
                    addValues.put("avatar_decorate",friendInfo.getDecorate().getDecAvatar());

                    if (isExist) {
                        String whereClause = "user_id = ? AND me_user_id = ?";
                        String whereArgs[] = {String.valueOf(friendInfo.getUserId()),String.valueOf(getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId())};
                        long rows = db.update("t_friend_info", addValues, whereClause, whereArgs);
                        Logger.log(0, "更新账号信息 userId 为"+friendInfo.getUserId()+"的账号 update rows:" + rows);
                    } else {
                        long rowID = db.insert("t_friend_info", null, addValues);
                        Logger.log(0, "插入账号信息 userId 为"+friendInfo.getUserId()+"的账号 insert rowID:" + rowID);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 删除好友信息
     * @param friendUserId friendUserId
     */
    public void deleteFriendToDB(final int friendUserId){
        // Removes only the friend row; the conversation in t_msg_info and the summary row stay
        // until deleteMsgToDB and deleteMsgListToDB are called.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    String sql = "SELECT * FROM t_friend_info WHERE ( user_id = " + friendUserId + " AND me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()+" )";
                    Logger.log(0, "好友信息查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 friendUserId 为"+friendUserId+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    if (isExist) {
                        String whereClause =  "user_id = " + friendUserId + " AND me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
                        int rows = db.delete("t_friend_info", whereClause, null);
                        Logger.log(0, "删除账号信息 friendUserId 为"+friendUserId+"的账号 update rows:" + rows);
                    } else {
                        Logger.log(0, "数据库中没有数据");
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 从数据库中获取好友信息
     */
    public void getFriendFromDb(final int friendUserId,final OnGetFriendListener listener){
        // Table first, network second: the first matching row becomes the result, and when none is
        // found runOnUIThread falls back to getFriendInfoFromNet, which saves what it fetches so
        // the next call for that friend is served from the table. listener is called without a
        // null check, so it must be non-null.
        DatabaseTask<FriendInfo> task = new DatabaseTask<FriendInfo>() {
            @Override
            public AsyncResult<FriendInfo> runOnDBThread(AsyncResult<FriendInfo> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM t_friend_info"
                            + " WHERE ( user_id = " + friendUserId + " AND "
                            + "me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()
                            + " )";
                    Logger.log(0, "好友信息查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    // Only the first matching row is read; the upsert in saveFriendsToDB keeps one
                    // row per friend and account.
                    if(cursor != null && cursor.moveToNext()){
                        FriendInfo friendInfo = new FriendInfo();
                        friendInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                        friendInfo.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
                        friendInfo.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                        friendInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                        friendInfo.setGameLevel(cursor.getInt(cursor.getColumnIndex("game_level")));
                        friendInfo.setInsertDt(cursor.getString(cursor.getColumnIndex("insert_dt")));
                        friendInfo.setMeUserId(cursor.getInt(cursor.getColumnIndex("me_user_id")));
                        friendInfo.getDecorate().setDecAvatar(cursor.getInt(cursor.getColumnIndex("avatar_decorate")));
                        Logger.log(0, "好友信息为："+friendInfo.toString());
                        asyncResult.setData(friendInfo);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<FriendInfo> asyncResult) {
                //如果没有获取到好友信息则从网络请求
                if(asyncResult.getData() != null){
                    listener.onGetFriend(asyncResult.getData());
                }else{
                    getFriendInfoFromNet(friendUserId,listener);
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 从网络获取好友信息
     * @param userId userId
     * @param listener listener
     */
    public void getFriendInfoFromNet(int userId,final OnGetFriendListener listener){
        // Builds a FriendInfo from the profile, stamps insert_dt with the current time through
        // DateFormatUtil and copies the avatar decoration. A non-zero result code does nothing,
        // and the listener is never called in that case.
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {


            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo userDetailInfo) {
                if (baseResult.getResult() == 0) {
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setUserId(userDetailInfo.getUserBase().getUserId());
                    friendInfo.setNickName(userDetailInfo.getUserBase().getNickname());
                    friendInfo.setGender(userDetailInfo.getUserBase().getGender());
                    friendInfo.setAvatar(userDetailInfo.getUserBase().getAvatar());
                    friendInfo.setGameLevel(userDetailInfo.getUserLevel().getGameLevel());
                    friendInfo.setInsertDt(DateFormatUtil.formatDate(System.currentTimeMillis()));
                    friendInfo.setMeUserId(getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
                    friendInfo.getDecorate().setDecAvatar(userDetailInfo.getDecorate().getDecAvatar());
                    listener.onGetFriend(friendInfo);
                    // Saved after the listener call, so the caller gets the data before it is
                    // written to the table.
                    saveFriendsToDB(friendInfo);
                }
            }
        });
        requester.formUserId = userId;
        requester.doPost();
    }

    /**
     * 获取好友信息
     * @param listener listener
     */
    public void getFriendsFromDB(final OnGetFriendsListener listener){
        // Returns every friend row of the signed-in user in one list; it fills the same fields as
        // getFriendFromDb apart from the avatar decoration.
        DatabaseTask<List<FriendInfo>> task = new DatabaseTask<List<FriendInfo>>() {
            @Override
            public AsyncResult<List<FriendInfo>> runOnDBThread(AsyncResult<List<FriendInfo>> asyncResult, DBHelper dbHelper) {
                List<FriendInfo> friendInfos = new ArrayList<>();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                db.beginTransaction();
                try {
                    String sql = "SELECT * FROM t_friend_info WHERE me_user_id = " + getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
                    Logger.log(0, "获取好友信息查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if(cursor != null){
                        while(cursor.moveToNext()){
                            FriendInfo friendInfo = new FriendInfo();
                            friendInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                            friendInfo.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
                            friendInfo.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                            friendInfo.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                            friendInfo.setGameLevel(cursor.getInt(cursor.getColumnIndex("game_level")));
                            friendInfo.setInsertDt(cursor.getString(cursor.getColumnIndex("insert_dt")));
                            friendInfo.setMeUserId(cursor.getInt(cursor.getColumnIndex("me_user_id")));
                            Logger.log(0, "好友信息为："+friendInfo.toString());
                            friendInfos.add(friendInfo);
                        }
                        asyncResult.setData(friendInfos);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<FriendInfo>> asyncResult) {
                // A null listener is allowed here, unlike in getFriendFromDb.
                if(listener != null){
                    listener.onGetFriends(asyncResult.getData());
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Upserts an invite keyed by from_uid and user_id, so a newer invite between the same two
     * users replaces the older row instead of adding one. When the invite's user_id is the
     * signed-in user, a Message with what 107 is posted from the DB task; invites stored for
     * another user_id post nothing. Called from sendInviteMsgReq and from cases 112 and 301 of
     * onRecvData.
     */
    public void saveInviteMsgToDB(final InviteMsgInfo msgInfo){
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    // Neither the key nor the stored columns include me_user_id, unlike the
                    // message and friend tables.
                    String sql = "SELECT * FROM t_invite_msg_info WHERE ( from_uid = " + msgInfo.getFromUid() + " AND user_id = " + msgInfo.getUserId()+" )";
                    Logger.log(0, "好友邀请信息查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 userId 为"+msgInfo.getFromUid()+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    ContentValues addValues = new ContentValues();
                    addValues.put("content",msgInfo.getContent());
                    addValues.put("from_uid",msgInfo.getFromUid());
                    addValues.put("user_id",msgInfo.getUserId());
                    addValues.put("from_name",msgInfo.getFromName());
                    addValues.put("invite_dt",msgInfo.getInviteDt());
                    addValues.put("invalid_dt",msgInfo.getInvalidDt());
                    addValues.put("msg_state",msgInfo.getMsgState());
                    addValues.put("room_id",msgInfo.getRoomId());
                    addValues.put("room_name",msgInfo.getRoomName());
                    addValues.put("room_num",msgInfo.getRoomNum());
                    addValues.put("from_avatar_decorate",msgInfo.getFromAvatarDecorate());

                    if (isExist) {
                        // The update matches the same pair as the lookup, built from the same two
                        // ids, and rewrites every listed column.
                        String whereClause = " ( from_uid = " + msgInfo.getFromUid() + " AND user_id = " + msgInfo.getUserId() + " )";
                        long rows = db.update("t_invite_msg_info", addValues, whereClause, null);
                        Logger.log(0, "更新账号信息 userId 为"+msgInfo.getFromUid()+"的账号 update rows:" + rows);
                    } else {
                        long rowID = db.insert("t_invite_msg_info", null, addValues);
                        Logger.log(0, "插入账号信息 userId 为"+msgInfo.getFromUid()+"的账号 insert rowID:" + rowID);
                    }

                    /**
                     * 通知有未读消息
                     */
                    if(msgInfo.getUserId() == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()){
                        Message message = new Message();
                        message.what = 107;
                        MessageSender.sendMessage(message);
                    }

                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 删除好友邀请消息
     * @param fromUid fromUid
     */
    public void deleteInviteMsgToDB(final int fromUid,final int userId){
        // Deletes the invite for one inviter and one invitee; userId here is the parameter, not
        // the cached field or the signed-in user.
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    boolean isExist = false;
                    String sql = "SELECT * FROM t_invite_msg_info WHERE from_uid = " + fromUid + " AND user_id = " + userId;
                    Logger.log(0, "好友邀请信息查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(0, "查询 friendUserId 为"+fromUid+"的账号 count:" + count + ";isExist:" + isExist);
                    }

                    if (isExist) {
                        String whereClause =  "from_uid = " + fromUid + " AND user_id = " + userId;
                        int rows = db.delete("t_invite_msg_info", whereClause, null);
                        Logger.log(0, "删除账号信息 friendUserId 为"+fromUid+"的账号 update rows:" + rows);
                    } else {
                        Logger.log(0, "数据库中没有数据");
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * 获取好友邀请消息
     */
    public void getInviteMsgFromDB(){
        // Reads every invite row with no filter on user or date; invalid_dt is returned as stored
        // and not compared here. Both invite listeners get the same list object.
        DatabaseTask<List<InviteMsgInfo>> task = new DatabaseTask<List<InviteMsgInfo>>() {
            @Override
            public AsyncResult<List<InviteMsgInfo>> runOnDBThread(AsyncResult<List<InviteMsgInfo>> asyncResult, DBHelper dbHelper) {
                List<InviteMsgInfo> msgInfos = new ArrayList<>();
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = null;
                db.beginTransaction();
                try {
                    String sql = "SELECT * FROM t_invite_msg_info";
                    Logger.log(0, "获取好友邀请信息查询语句为："+sql);
                    cursor = db.rawQuery(sql, null);
                    if(cursor != null){
                        while(cursor.moveToNext()){
                            InviteMsgInfo msgInfo = new InviteMsgInfo();
                            msgInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            msgInfo.setFromUid(cursor.getInt(cursor.getColumnIndex("from_uid")));
                            msgInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                            msgInfo.setFromName(cursor.getString(cursor.getColumnIndex("from_name")));
                            msgInfo.setInviteDt(cursor.getString(cursor.getColumnIndex("invite_dt")));
                            msgInfo.setInvalidDt(cursor.getString(cursor.getColumnIndex("invalid_dt")));
                            msgInfo.setMsgState(cursor.getInt(cursor.getColumnIndex("msg_state")));
                            msgInfo.setRoomId(cursor.getInt(cursor.getColumnIndex("room_id")));
                            msgInfo.setRoomName(cursor.getString(cursor.getColumnIndex("room_name")));
                            msgInfo.setRoomNum(cursor.getInt(cursor.getColumnIndex("room_num")));
                            msgInfo.setFromAvatarDecorate(cursor.getInt(cursor.getColumnIndex("from_avatar_decorate")));
                            Logger.log(0, "好友邀请信息为："+msgInfo.toString());
                            msgInfos.add(msgInfo);
                        }
                        asyncResult.setData(msgInfos);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<InviteMsgInfo>> asyncResult) {
                if(onGetInviteMsgListener != null){
                    onGetInviteMsgListener.onGetInviteMsg(asyncResult.getData());
                }
                if(inviteMsgUnreadListener != null){
                    inviteMsgUnreadListener.onGetInviteMsg(asyncResult.getData());
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Only one such listener is kept; a second set replaces the first.
     */
    public void setOnGetInviteMsgListener(OnGetInviteMsgListener onGetInviteMsgListener){
        this.onGetInviteMsgListener = onGetInviteMsgListener;
    }

    public void cancelOnGetInviteMsgListener(){
        this.onGetInviteMsgListener = null;
    }

    /**
     * Set independently of onGetInviteMsgListener; both are told on each getInviteMsgFromDB.
     */
    public void setInviteMsgUnreadListener(OnInviteMsgUnreadListener inviteMsgUnreadListener){
        this.inviteMsgUnreadListener = inviteMsgUnreadListener;
    }

    public void cancelInviteMsgUnreadListener(){
        this.inviteMsgUnreadListener = null;
    }
}
