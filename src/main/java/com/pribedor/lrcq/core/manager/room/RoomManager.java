/*
 * Sends room and game requests for the current user to the server as JSON messages through
 * WcpManager, and turns the server's replies and broadcasts into typed callbacks. Outgoing methods
 * each build a top-level object with a request "id" and "uid", usually with a nested "d" object
 * holding the room id and parameters. Join-related replies go to onGetRoomInfo and the single
 * JoinRoomListener; all other replies go to onRecvData and every registered RoomStateListener.
 * Joining is chained: a room-info (525) or quick-join (809) reply stores the room and then sends
 * the join request (503), whose reply completes the join. These three requests arm a shared timer
 * that a reply cancels; if it fires first, onTimeout reconnects and reports failure.
 */
package com.pribedor.lrcq.core.manager.room;

import com.pribedor.library.util.handler.AppHandlerProxy;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.timeout.TimeoutHelper;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.GameResultInfo;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.entity.room.GameTimeInfo;
import com.pribedor.lrcq.core.entity.room.RobRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.RoomMsgInfo;
import com.pribedor.lrcq.core.entity.room.RoomRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomSeatInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.core.entity.room.SelectionInfo;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be created through onManagerCreate before any request is sent, because the WCP manager,
 * room info and timer are only set there. It also acts as the callback for its own TimeoutHelper,
 * keyed by request id.
 */
public class RoomManager extends BaseManager implements TimeoutHelper.OnTimeoutCallback<Integer> {

    /** 麦下禁言 */
    public static final int INSERT_MIC_FORBID = 0;
    /** 解除麦下禁言 */
    public static final int INSERT_MIC_RELIEVE_FORBID = 1;

    private static final String TAG = RoomManager.class.getSimpleName();
    /**
     * Single timeout shared by the room-info, join and quick-join requests; the other requests arm
     * no timer.
     */
    private static final int TIMEOUT_MILLS = 5000;// 超时 ms

    /**
     * Zero means not configured; getUserId then fills it in lazily from the current user.
     */
    private int mUserId;// 用户id
    /**
     * Replaced, not updated, when a room-info or quick-join reply succeeds, so a reference taken
     * earlier from getGameRoomInfo keeps pointing at the old object.
     */
    private GameRoomInfo mRoomInfo;// 房间信息
    /**
     * Created on first add and never cleared; while it is null, onRecvData ignores every message
     * after parsing it.
     */
    private List<RoomStateListener> mRoomStateListeners;// 房间状态监听器
    /**
     * Only one join listener exists at a time; setting a new one replaces the old one.
     */
    private JoinRoomListener mJoinRoomListener;// 加入房间监听器
    private WcpManager mWcpManager = null;// WCP管理器
    /**
     * Keyed by request id (525, 503 or 809), so each kind of join request has at most one timer.
     */
    private TimeoutHelper<Integer> mTimeoutHelper;// 超时帮助类

    @Override
    public void onManagerCreate(AppApplication application) {
        // Resolved once here and reused by every request method; onTimeout fetches the manager
        // again instead of using this field.
        mWcpManager = application.getManager(WcpManager.class);
        mRoomInfo = new GameRoomInfo();// 创建房间信息

        // The callback is this manager, so expiry lands in onTimeout with the request id as the
        // action.
        mTimeoutHelper = new TimeoutHelper<>();
        mTimeoutHelper.setCallback(this);
    }

    /**
     * Passing 0 clears the cached id, so the next getUserId looks the current user up again.
     */
    public void setUserId(int uid) {
        mUserId = uid;
    }

    /**
     * 获取用户id
     *
     * @return 用户id
     */
    private int getUserId() {
        // The looked-up id is cached. If the logged-in user changes later, this keeps returning
        // the old id until setUserId is called again.
        if (mUserId == 0) {// 未配置用户id
            mUserId = getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        }
        return mUserId;
    }
    //region 1.成员操作
    /**
     * 获取房间id
     *
     * @return 房间id
     */
    public int getRoomId() {
        return mRoomInfo.getRoomId();
    }

    /**
     * 配置玩家房间id
     *
     * @param roomId 房间id
     */
    public void setRoomId(int roomId) {
        // Writes into the current room object. A later successful room-info or quick-join reply
        // replaces that object, which drops this value.
        mRoomInfo.setRoomId(roomId);
    }

    /**
     * 获取游戏id
     *
     * @return 游戏id
     */
    public String getGameId() {
        return mRoomInfo.getGameId();
    }

    /**
     * 配置游戏id
     *
     * @param gameId 游戏id
     */
    public void setGameId(String gameId) {
        mRoomInfo.setGameId(gameId);
    }

    /**
     * 获取房间信息
     *
     * @return 房间信息
     */
    public GameRoomInfo getGameRoomInfo() {
        // Returns the live object rather than a copy. Callers see field changes, but they do not
        // see the object being swapped out after a join reply.
        return mRoomInfo;
    }
    //endregion

    //region 2.游戏状态处理
    //region 2.1注册、注销房间状态监听器
    /**
     * 添加房间状态监听器
     *
     * @param listener 房间状态监听器
     */
    public void addRoomStateListener(RoomStateListener listener) {
        // Lazy creation is what makes a null list mean that nobody ever registered.
        if (mRoomStateListeners == null) {
            mRoomStateListeners = new ArrayList<>();
        }
        // Duplicates are not checked. A listener added twice gets each callback twice and needs
        // two cancels to be fully removed.
        mRoomStateListeners.add(listener);
    }

    /**
     * 取消房间状态监听器
     *
     * @param listener 房间状态监听器
     */
    public void cancelRoomStateListener(RoomStateListener listener) {
        // List.remove takes out only the first matching entry, and it does nothing if the listener
        // was never added.
        if (mRoomStateListeners != null) {
            mRoomStateListeners.remove(listener);
        }
    }
    //endregion

    //region 2.2注册、注销加入房间结果监听器
    /**
     * 配置加入房间监听器
     *
     * @param listener 加入房间监听器
     */
    public void setJoinRoomListener(JoinRoomListener listener) {
        // Callers must set this before starting a join. Without it, join replies only cancel their
        // timers, and failures are not reported anywhere.
        mJoinRoomListener = listener;
    }

    /**
     * 取消加入房间监听器
     */
    public void cancelJoinRoomListener() {
        mJoinRoomListener = null;
    }
    //endregion

    //region 2.3请求数据，接受返回数据
    //region 2.3.1请求数据
    /**
     * 快速加入房间请求
     *
     * @param qt 快速加入类型
     * @param rt 房间类型
     */
    public void fastJoinRoom(int qt, int rt) {
        // Starts the quick-join path. The 810 reply in onGetRoomInfo stores the returned room and
        // then calls sendJoinRoomReq automatically. For example, fastJoinRoom(1, 2) for user 100
        // sends id 809, uid 100, and d holding rid 0, qt 1 and rt 2.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 809);// 快速加入游戏房间
            jsObj.put("uid", getUserId());

            JSONObject childJson = new JSONObject();
            // The room id is sent as 0 because the server picks the room; the chosen room comes
            // back in the 810 reply.
            childJson.put("rid", 0);
            childJson.put("qt", qt);// 快速加入类型
            childJson.put("rt", rt);// 房间类型

            jsObj.put("d", childJson);
            // The timer is armed before submitting so that it already exists when the reply
            // arrives and tries to cancel it.
            mTimeoutHelper.request(809, TIMEOUT_MILLS);// 激活超时机制
            Logger.log(3, TAG + "->fastJoinRoom():" + jsObj.toString());

            // A false return means the message did not go out. The timer is removed so onTimeout
            // will not report the same failure a second time, and the listener hears about it
            // right away on this thread.
            if (!mWcpManager.submitRequest(jsObj)) {
                mTimeoutHelper.cancel(809);
                if (mJoinRoomListener != null) {
                    mJoinRoomListener.onJoinFail();
                }
            }
        } catch (JSONException e) {
            // A JSONException skips the submit, so no timer is armed and no failure is reported.
            e.printStackTrace();
        }
    }

    /**
     * 发送查询房间信息请求
     * @param roomId 房间id
     */
    public void getRoomInfo(int roomId) {
        // First step of joining a known room. A successful 526 reply replaces mRoomInfo with the
        // returned room and then sends the join request using that room's password.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 525);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", roomId);

            jsObj.put("d", childObj);
            // Works like quick join: the timer for 525 is cancelled by the 526 reply or by a
            // failed submit.
            mTimeoutHelper.request(525, TIMEOUT_MILLS);// 激活超时机制
            Logger.log(3, TAG + "->getGameStartInfo():" + jsObj.toString());

            // If the submit fails, join failure is reported immediately; onJoinFail is not delayed
            // until the 5000 ms timeout.
            if (!mWcpManager.submitRequest(jsObj)) {
                mTimeoutHelper.cancel(525);
                if (mJoinRoomListener != null) {
                    mJoinRoomListener.onJoinFail();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取房间状态
     */
    public void getRoomState() {
        // Asks for the game stage of the stored game id. The 808 reply arrives through onRecvData
        // as onGameState(game_pro, cur_state), and no timer is armed.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 807);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("game_id", getGameId());

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->getRoomState():" + jsObj.toString());
            // The boolean result is ignored, so a failed submit here is silent.
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 发送创建房间请求
     */
    public void sendCreateRoomReq() {
        // Takes no parameters, so every call sends the same fixed room name, type, empty password
        // and settings.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 501);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rn", "房间名称");
            childObj.put("rt", 1);
            childObj.put("rpwd", "");
            childObj.put("max_mem", 9);
            childObj.put("spt", 60);
            childObj.put("rl", "3,4");
            childObj.put("gm", 2);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendCreateRoomReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 发送加入房间请求
     *
     * @param roomPwd 房间密码
     */
    public void sendJoinRoomReq(String roomPwd) {
        // Joins the room held in mRoomInfo. onGetRoomInfo calls it right after storing a fetched
        // room, which is why getRoomId below already returns the new room's id.
        Logger.log(3, TAG + "->sendJoinRoomReq()");
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 503);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            // The room id comes from mRoomInfo. If this is called directly, setRoomId must have
            // been called first, or it sends whatever id the current room object holds.
            childObj.put("rid", getRoomId());
            childObj.put("rpwd", roomPwd);

            jsObj.put("d", childObj);
            // The timer for 503 is cancelled by the 504 reply. If that reply never arrives,
            // onTimeout reconnects and reports the failure.
            mTimeoutHelper.request(503, TIMEOUT_MILLS);// 激活超时机制
            Logger.log(3, TAG + "->sendJoinRoomReq():" + jsObj.toString());

            if (!mWcpManager.submitRequest(jsObj)) {// 发送失败
                mTimeoutHelper.cancel(503);
                if (mJoinRoomListener != null) {
                    mJoinRoomListener.onJoinFail();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取成员列表请求
     */
    public void getMemberListReq() {
        // Sends the same request as getMemberListReq(0) and asks for members rather than
        // spectators.
        Logger.log(3, TAG + "->getMemberListReq()");
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 505);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            // onRecvData only passes on a 506 reply to listeners when its top-level guest value is
            // 0.
            childObj.put("guest", 0);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->getMemberListReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 获取成员列表请求
     * @param guest 成員還是觀眾，1.観眾 0.成員
     */
    public void getMemberListReq(int guest) {
        // The guest flag is echoed back in the 506 reply. A reply for guest 1 is received but not
        // passed on, because onRecvData only handles guest 0.
        Logger.log(3, TAG + "->getMemberListReq()");
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 505);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("guest", guest);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->getMemberListReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变位置
     *
     * @param position 位置
     */
    public void changePosReq(int position) {
        // Requests a seat change in the current room. The 702 broadcast carries the uid and new
        // position back to listeners as onChangePositionBC.
        Logger.log(3, TAG + "->changePosReq()");
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 507);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("pos", position);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->changePosReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 退出房间请求
     */
    public void exitRoomReq() {
        // The 510 reply becomes onExitRoom(true) only when result is 0. A reply with no result
        // counts as -1, which gives false.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 509);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->exitRoomReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 踢人下麦请求
     *
     * @param toUid 处理用户id
     */
    public void kickOffRoomMemberReq(int toUid) {
        // Asks the server to remove the given user. The 514 reply passes the raw result code to
        // onKickOffResult.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 513);
            jsObj.put("uid", getUserId());// 发起踢人下麦用户id

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("touid", toUid);// 处理用户id
            // The reason is always sent as 1; callers cannot choose another value.
            childObj.put("reason", 1);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->kickOffRoomMemberReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 道具使用请求
     *
     * @param propId    道具id
     * @param propCount 使用数量
     */
    public void useToolReq(int propId, int propCount) {
        // Unlike most requests here, this body has no room id, only the prop id, count and two
        // date fields.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 1013);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("prop_id", propId);
            childObj.put("prop_count", propCount);
            // Both date fields are always sent as 0.
            childObj.put("bg_dt", 0);
            childObj.put("ed_dt", 0);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->useToolReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 申请麦克风请求
     *
     * @param time 申请麦克风时间
     */
    public void applyMicrophoneReq(int time) {
        // The 516 reply becomes onApplyMicResult(result == 0). Other room members are told through
        // the 706 broadcast, which carries the applicant and the time.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 515);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("time", time);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->applyMicrophoneReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 完成发言请求
     */
    public void finishSpeakReq() {
        // Ends the current user's own turn to speak: the target uid is this user, not someone
        // chosen by the caller.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 517);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            // getUserId is called a second time here, so the sender and the target always carry
            // the same id.
            childObj.put("touid", getUserId());

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->finishSpeakReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }
    //endregion

    //region 2.3.2游戏请求
    /**
     * 准备状态请求
     * @param opt 1.准备  2.取消准备
     */
    public void changeGamePrepareStateReq(int opt) {
        // Sends 1 to get ready or 2 to cancel. The 802 reply reaches listeners only when result is
        // 0, and every player hears about the change through the 901 broadcast.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 801);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("opt", opt);// 处理类型，具体取值：
            // 1：准备
            // 2: 取消准备

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->changeGamePrepareStateReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 时间到请求
     * @param opt 时间到类型
     * @param gamePro 游戏进程
     * @param curState 当前游戏状态
     */
    public void sendGameTimeEndReq(int opt, int gamePro, int curState) {
        // The 804 reply passes its result code together with the game info parsed from d to
        // onTimeEnd.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 803);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("game_id", getGameId());
            childObj.put("opt", opt);// 处理类型，具体取值：
            // 1：警长竞选时间到
            // 2: 遗言时间到
            // 3: 发言时间到
            childObj.put("game_pro", gamePro);// 游戏进程
            childObj.put("cur_state", curState);// 当前游戏状态

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendGameTimeEndReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 发送游戏操作请求
     * @param opt 操作类型
     * @param gamePro 游戏进程
     * @param curState 当前游戏状态
     * @param toUid 操作目标用户id
     */
    public void sendGameOptReq(int opt, int toUid, int gamePro, int curState) {
        // All game actions share request id 805. The 806 reply is parsed into GameInfo and passed
        // to onGameOption.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 805);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("game_id", getGameId());
            childObj.put("opt", opt);// 处理类型
            childObj.put("touid", toUid);// 操作目标用户id
            childObj.put("game_pro", gamePro);// 游戏进程
            childObj.put("cur_state", curState);// 当前游戏状态

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendGameOptReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 设置发言顺序请求
     *
     * @param opt       处理类型
     * @param toUid     操作目标用户id
     * @param gamePro   游戏进程
     * @param curState  当前游戏状态
     * @param seatInfos 麦序数据
     */
    public void sendSetSpeakOrderReq(int opt, int toUid, int gamePro, int curState, List<RoomSeatInfo> seatInfos) {
        // Uses the same request id 805 as sendGameOptReq, adding the seat list under "ml", so its
        // reply also comes back as 806 through onGameOption.
        try {

            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 805);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("game_id", getGameId());
            childObj.put("opt", opt);
            childObj.put("touid", toUid);// 操作目标用户id
            childObj.put("game_pro", gamePro);// 游戏进程
            childObj.put("cur_state", curState);// 当前游戏状态
            // JsonHelper turns the seat objects into a JSON array; a conversion error lands in the
            // empty catch, and nothing is sent.
            childObj.put("ml", JsonHelper.toJSONArray(seatInfos));// 座位号码数组

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendSetSpeakOrderReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }

    /**
     * 发送游戏状态请求（固定用户id与房间id）
     *
     * @param gameId 游戏id
     */
    public void sendGameStateReq(String gameId) {
        // The uid and room id are fixed literals here rather than getUserId and getRoomId, so the
        // current user and room have no effect on this message.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 803);
            jsObj.put("uid", 10001);

            JSONObject childObj = new JSONObject();
            childObj.put("rid", 39001);
            childObj.put("game_id", gameId);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendGameStateReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {

        }
    }
    //endregion

    //region 2.3.3弹幕功能
    /**
     * 发送弹幕内容
     *
     * @param userNickname 用户昵称
     * @param msgContent   消息内容
     */
    public void sendDanmuMsgReq(String userNickname, String msgContent) {
        // The 522 reply becomes onSendMsgResult(result == 0). Messages from others arrive as 710
        // broadcasts, parsed into RoomMsgInfo.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 521);
            // The sender id is read from the current user directly, bypassing the mUserId cache,
            // so setUserId has no effect on this message.
            jsObj.put("uid", AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("c", msgContent);
            childObj.put("from_name", userNickname);

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendGameStateReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region 2.3.4赠送礼物
    /**
     * 赠送礼物请求
     * @param userId 用户id
     * @param giftId 礼物id
     * @param giftCount 礼物数量
     */
    public void sendGiftsReq(int userId, int giftId, int giftCount) {
        // The 1004 reply is handled in onRecvData. When it succeeds inside a room, that handler
        // sends the 519 confirmation through sendGiftsConfirmReq on its own.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 1003);
            jsObj.put("uid", AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
            // The recipient goes at the top level next to uid, not inside d.
            jsObj.put("recv_uid", userId);

            JSONObject childObj = new JSONObject();
            childObj.put("gift_id", giftId);
            childObj.put("gift_count", giftCount);
            // The room id is sent as the gift's source. Outside a room this is 0, and the 1004
            // handler then skips the confirmation.
            childObj.put("p_source", getRoomId());

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendGiftsReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 赠送礼物结果确认请求
     * @param userId 用户id
     * @param giftId 礼物id
     */
    public void sendGiftsConfirmReq(int userId, int giftId) {
        // Called by onRecvData after a successful gift send. The 708 broadcast later reports the
        // gift id, the sender and the receiver.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 519);
            jsObj.put("uid", getUserId());// 用户id

            JSONObject childObj = new JSONObject();
            childObj.put("rid", getRoomId());
            childObj.put("gid", giftId);
            childObj.put("touid", userId);// 获取礼物用户id

            jsObj.put("d", childObj);
            Logger.log(3, TAG + "->sendGiftsConfirmReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region 2.3.5抢角色请求
    /**
     * 抢角色请求
     * @param roleId 角色id
     */
    public void sendRobRoleReq(int roleId) {
        // Unlike most requests, the room and role ids sit at the top level with no d object. The
        // 924 reply passes its result code to onRobRole.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 923);
            jsObj.put("uid", getUserId());// 用户id
            // The room id is read from mRoomInfo when the call is made, so it must be the room the
            // user is currently in.
            jsObj.put("rid", getRoomId());
            jsObj.put("roid", roleId);// 角色id

            Logger.log(3, TAG + "->sendRobRoleReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region 2.3.6插麦请求
    /**
     * 插麦请求
     */
    public void sendInsertMicReq() {
        // Like the other insert-mic requests, this has no d object. The 530 reply passes its raw
        // result to onInsertMic, and the 711 broadcast names the user who started.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 529);
            jsObj.put("uid", getUserId());// 用户id
            jsObj.put("rid", getRoomId());

            Logger.log(3, TAG + "->sendInsertMicReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束插麦请求
     */
    public void sendFinishInsertReq() {
        // The 532 reply passes its result to onFinishInsertMic. Others are told through the 712
        // broadcast, whose uid is read from the top level of the message.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 531);
            jsObj.put("uid", getUserId());// 用户id
            jsObj.put("rid", getRoomId());

            Logger.log(3, TAG + "->sendFinishInsertReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插麦权限请求
     * @param opt 1.取消插麦权限，0.添加插麦权限
     */
    public void sendSetInsertMicReq(int opt) {
        // The 534 reply reaches listeners as onSetInsertMic(result, -1); the second argument is
        // always -1 from this path.
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 533);
            jsObj.put("uid", getUserId());// 用户id
            jsObj.put("rid", getRoomId());
            jsObj.put("opt", opt);

            Logger.log(3, TAG + "->sendSetInsertMicReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
    //endregion

    //region 2.4接受、处理数据
    /**
     * 接受加入房间结果处理
     *
     * @param recvData 数据内容
     * @throws JSONException
     */
    public void onGetRoomInfo(String recvData) throws JSONException {
        // Handles the replies to the three join-related requests (526, 504, 810). Each reply id is
        // its request id plus one, and that link is what the else branch below relies on. A
        // malformed string throws before any timer is cancelled.
        JSONObject jsonObject = new JSONObject(recvData);

        int id = jsonObject.getInt("id");

        // Without a join listener the reply is not read; only the timer of its request is
        // cancelled, so a pending 525, 503 or 809 timer does not reach onTimeout.
        if (mJoinRoomListener != null) {
            // getInt throws JSONException if result is missing, so every message that arrives
            // while a join listener is set must carry it, even ids the switch ignores.
            int result = jsonObject.getInt("result");
            JSONObject d = null;
            // d stays null when it is absent or JSON null; the success branches below pass it
            // straight to JsonHelper.toObject.
            if (!jsonObject.isNull("d")) {
                d = jsonObject.getJSONObject("d");
                // d里面的房间信息 key : rid,rt,rn,owner_uid,max_mem,max_gust,cur_mem,game_id,game_res
            }

            switch (id) {
                case 526:// 获取房间信息结果
                    mTimeoutHelper.cancel(525);// 取消超时机制
                    if (result == 0) {
                        // Assigning mRoomInfo before calling sendJoinRoomReq matters, because that
                        // request reads the room id from mRoomInfo.
                        mRoomInfo = JsonHelper.toObject(d, GameRoomInfo.class);
                        // Chains into the join request, which arms its own 503 timer; the join
                        // listener only hears the outcome once the 504 reply arrives.
                        sendJoinRoomReq(mRoomInfo.getRoomPwd());
                    } else {
                        mJoinRoomListener.onJoinFail();
                    }
                    break;

                case 504:// 加入房间结果
                    mTimeoutHelper.cancel(503);// 取消超时机制
                    if (result == 0) {
                        // Hands over the room stored by the earlier 526 or 810 reply. If
                        // sendJoinRoomReq was called directly, it is whatever mRoomInfo held at
                        // that point.
                        mJoinRoomListener.onJoinSuccess(mRoomInfo);
                    } else {
                        mJoinRoomListener.onJoinFail();
                    }
                    break;

                case 810:// 快速加入房间结果
                    mTimeoutHelper.cancel(809);// 取消超时机制
                    if (result == 0) {// 快速加入成功
                        mRoomInfo = JsonHelper.toObject(d, GameRoomInfo.class);
                        sendJoinRoomReq(mRoomInfo.getRoomPwd());
                    } else {
                        mJoinRoomListener.onJoinFail();
                    }
                    break;
            }
        } else if (id == 526 || id == 504 || id == 810) {
            // Maps a reply id back to the timer of its request, for example 504 - 1 = 503, so no
            // stale timer fires a reconnect later.
            mTimeoutHelper.cancel(id - 1);// 取消超时机制
        }
    }

    /**
     * 接受返回数据
     *
     * @param recvData 数据内容
     * @throws JSONException
     */
    public void onRecvData(String recvData) throws JSONException {
        // Passes room replies and broadcasts to every registered state listener, in the order they
        // were registered. The listeners must not be added or cancelled from inside these
        // callbacks, because the for-each loops over the ArrayList would throw
        // ConcurrentModificationException.
        JSONObject jsonObject = new JSONObject(recvData);

        // With no listener list, nothing is read beyond the initial JSON parse, so a missing id is
        // not even noticed.
        if (mRoomStateListeners != null) {
            int id = jsonObject.getInt("id");
            // -1 marks a missing result. It makes every result == 0 check false and is passed
            // unchanged to callbacks that take the raw code.
            int result = -1;
            if (!jsonObject.isNull("result")) {// 返回状态码
                result = jsonObject.getInt("result");
            }

            // Cases that read d expect it to be present; if it is absent it stays null here.
            JSONObject d = null;
            if (!jsonObject.isNull("d")) {// 返回内容
                d = jsonObject.getJSONObject("d");
            }

            switch (id) {
                case 506:// 获取房间成员返回
                    // guest is read from the top level of the message, not from d, and getInt
                    // throws JSONException when it is missing.
                    int guest = jsonObject.getInt("guest");
                    if (guest == 0) {
                        for (RoomStateListener roomStateListener : mRoomStateListeners) {
                            // 总成员列表,key : uid,name,icon,love,sex,desc,desc_mot,sign,pos,xp,role,city
                            roomStateListener.onGetMemberList(JsonHelper.toList(d.getJSONArray("ml"), RoomMemberInfo.class));
                        }
                    }
                    break;

                case 510:// 退出房间返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        // For example, result 0 gives onExitRoom(true), while a missing result
                        // (-1) or any other code gives false.
                        roomStateListener.onExitRoom(result == 0);
                    }
                    break;

                case 514:// 踢下麦返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onKickOffResult(result);
                    }
                    break;

                case 516: // 申请麦克风返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onApplyMicResult(result == 0);
                    }
                    break;

                case 522:// 弹幕结果
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onSendMsgResult(result == 0);
                    }
                    break;

                case 530:// 插麦返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onInsertMic(result);
                    }
                    break;

                case 532:// 结束插麦返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onFinishInsertMic(result);
                    }
                    break;

                case 534:// 设置插麦权限返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        // This message carries no second value, so -1 is passed in that position.
                        roomStateListener.onSetInsertMic(result, -1);
                    }
                    break;

                case 902:// 开始游戏广播
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        // 总：根据不同身份分配不同角色
                        roomStateListener.onStartGameBC(d.getString("game_id"),
                                d.getInt("pt"),
                                JsonHelper.toList(d.getJSONArray("rl"), RoomRoleInfo.class));
                    }
                    break;

                case 706:// 申请麦克风广播
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onApplyMicBC(d.getInt("auid"), d.getInt("time"));// 申请玩家及时间
                    }
                    break;

                case 707:// 退出发言广播
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onExitSpeakBC(d.getInt("uid"));
                    }
                    break;

                case 904:// 竞选结果
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onElectionResultBC(d.getInt("win_uid"),// 获取票最多的玩家的ID
                                JsonHelper.toList(d.getJSONArray("vl"), RoomVoteInfo.class),// 投票列表
                                d.getInt("pt"));
                    }
                    break;

                case 907:// 退出投票竞选过程
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onExitElectionBC(d.getInt("uid"));// 退出玩家ID
                    }
                    break;

                case 901:// 准备游戏
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onPrepareStateBC(d.getInt("uid"),// 准备的玩家ID
                                d.getInt("opt"));// 玩家状态：1准备，2未准备
                    }
                    break;
                case 802:// 准备状态返回
                    // Listeners hear only about accepted changes; a non-zero result is dropped
                    // silently. The state passed on comes from d, not from the request that was
                    // sent.
                    if (result == 0) {
                        for (RoomStateListener roomStateListener : mRoomStateListeners) {
                            roomStateListener.onPrepareState(d.getInt("opt"));// 玩家准备状态：1.准备 2取消准备
                        }
                    }
                    break;

                case 804:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onTimeEnd(result, JsonHelper.toObject(d, GameInfo.class));
                    }
                    break;

                case 806:// 游戏操作返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onGameOption(JsonHelper.toObject(d, GameInfo.class));
                    }
                    break;

                case 808:// 游戏阶段返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onGameState(d.getInt("game_pro"), d.getInt("cur_state"));
                    }
                    break;

                case 905:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onEvenMotionBC(d.getInt("opt"), d.getInt("kill_id"), d.getInt("drug_id"));
                    }
                    break;

                case 906:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onSelectionPeopleBC(JsonHelper.toList(d.getJSONArray("chief_in_list"), SelectionInfo.class));
                    }
                    break;

                case 908:// 投票警长阶段
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onElectionStateBC(JsonHelper.toObject(d, GameInfo.class));
                    }
                    break;

                case 909:// 放逐阶段
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onExileStateBC(JsonHelper.toObject(d, GameInfo.class));
                    }
                    break;

                case 910:// 驱逐结果
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onExileResultBC(d.getInt("exile_uid"),
                                JsonHelper.toList(d.getJSONArray("vl"), RoomVoteInfo.class),
                                d.getInt("pt"));
                    }
                    break;

                case 911:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onGameOptionBC(JsonHelper.toObject(d, GameInfo.class));
                    }
                    break;

                case 912:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onLastWordBC(JsonHelper.toObject(d, GameInfo.class));
                    }
                    break;

                case 920:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onGameOverBC(JsonHelper.toObject(d, GameResultInfo.class));
                    }
                    break;

                case 903:// 时间到
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        // key : cur_time播放时间 role角色 pos自己的座位号码（0为旁观） touid目标座位号码 cur_state当前状态 game_pro游戏过程
                        roomStateListener.onTimeEndBC(JsonHelper.toObject(d, GameInfo.class));
                    }
                    break;

                case 921:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onGameTimeBC(JsonHelper.toObject(d, GameTimeInfo.class));
                    }
                    break;

                case 922:
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onRobRoleBC(d.getInt("pt"), JsonHelper.toList(d.getJSONArray("rl"), RobRoleInfo.class));
                    }
                    break;

                case 924:// 抢角色结果
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onRobRole(result);
                    }
                    break;

                case 702:// 改变位置通知
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onChangePositionBC(d.getInt("uid"), d.getInt("pos"));
                    }
                    break;

                case 703:// 退出房间通知
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onExitRoomBC(d.getInt("uid"), d.getInt("reason"));
                    }
                    break;

                case 709:// 广播用户特征变化
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onMemberStateChange(d.getInt("uid"), d.getInt("reason"));
                    }
                    break;

                case 710:// 广播弹幕
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onReceiveMsg(JsonHelper.toObject(d, RoomMsgInfo.class));
                    }
                    break;

                case 1004:// 赠送礼物返回
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onSendGiftsResult(result, d.getInt("gift_id"));
                    }
                    // The room id is checked because the confirmation is tied to a room. A gift
                    // sent with room id 0 is reported to listeners but not confirmed.
                    if (result == 0 && getRoomId() != 0) {// 赠送成功
                        sendGiftsConfirmReq(d.getInt("recv_uid"), d.getInt("gift_id"));// 发送请求确认
                    }
                    break;

                case 712:// 广播：结束插麦
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        // Like 711, this broadcast carries uid at the top level, so d is not read.
                        roomStateListener.onFinishInsertMicBC(jsonObject.getInt("uid"));
                    }
                    break;

                case 711:// 广播：开始插麦
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onInsertMicBC(jsonObject.getInt("uid"));
                    }
                    break;

                case 708:// 广播：赠送礼物
                    for (RoomStateListener roomStateListener : mRoomStateListeners) {
                        roomStateListener.onSendGiftBC(d.getInt("gid"), d.getInt("from_uid"), d.getInt("touid"));
                    }
                    break;
            }
        }
    }
    //endregion

    /**
     * 接口回调，请求超时机制
     * @param timeoutHelper 超时帮助类
     * @param action 标识
     */
    @Override
    public void onTimeout(TimeoutHelper<Integer> timeoutHelper, Integer action) {
        // The timer is cancelled first so this action is not left registered after it fires.
        mTimeoutHelper.cancel(action);// 取消超时机制

        // Only the three join-path requests react. Any other action is just cancelled, although
        // only these three are armed in this class.
        if (action == 503 || action == 809 || action == 525) {// 加入房间相关请求超时
            // The reconnect and the failure callback run on the UI thread, presumably because the
            // timer fires on another thread.
            AppHandlerProxy.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // 重新连接
                    AppApplication.getInstance().getManager(WcpManager.class).reconnect();

                    // The listener is read when the posted task runs, not when the timeout fired,
                    // so cancelling it before then suppresses this callback.
                    if (mJoinRoomListener != null) {// 通知加入失败
                        mJoinRoomListener.onJoinFail();
                    }
                }
            });
        }
    }

}
