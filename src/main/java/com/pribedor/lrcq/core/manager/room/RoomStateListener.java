/*
 * Declares the callbacks a room screen implements to hear about a game room. Some are replies to
 * its own requests, such as joining, sending a message or sending a gift. Others are broadcasts
 * about other members, such as leaving, mic changes, votes, game phases and the end of the game.
 * Every method is abstract, so a subclass has to implement all of them, even the ones it ignores.
 * Adding a method here therefore breaks each existing subclass until the method is added there as
 * well. Some replies report their outcome as a boolean and others as an int result.
 */
package com.pribedor.lrcq.core.manager.room;

import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.GameResultInfo;
import com.pribedor.lrcq.core.entity.room.GameTimeInfo;
import com.pribedor.lrcq.core.entity.room.RobRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.RoomMsgInfo;
import com.pribedor.lrcq.core.entity.room.RoomRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.core.entity.room.SelectionInfo;

import java.util.List;

/**
 * Holds no state and no code of its own. Which thread calls each method, and in what order, is
 * decided wherever the callbacks are fired. Implementations that update views should therefore not
 * assume any particular thread.
 */
public abstract class RoomStateListener {
    /**
     * 进入房间
     */
    public abstract void onJoinRoomResult(boolean result);

    /**
     * 发送消息
     */
    public abstract void onSendMsgResult(boolean result);

    /**
     * 消息广播
     */
    public abstract void onReceiveMsg(RoomMsgInfo roomMsgInfo);

    /**
     * 成员状态改变
     */
    public abstract void onMemberStateChange(int userId, int state);

    /**
     * 离开房间
     */
    public abstract void onExitRoom(boolean result);

    /**
     * 退出房间广播
     */
    public abstract void onExitRoomBC(int userId, int reason);

    /**
     * 设置上麦用户
     */
    public abstract void onSetInsertMic(int result, int opt);

    /**
     * 设置上麦用户广播
     */
    public abstract void onInsertMicBC(int userId);

    /**
     * 表情动画
     */
    public abstract void onEvenMotionBC(int opt, int killId, int drugId);

    /**
     * 进入准备状态广播
     */
    public abstract void onPrepareStateBC(int userId, int prepareState);

    /**
     * 下麦
     */
    public abstract void onFinishInsertMic(int result);

    /**
     * 下麦广播
     */
    public abstract void onFinishInsertMicBC(int userId);

    /**
     * 角色广播
     */
    public abstract void onRobRoleBC(int pt, List<RobRoleInfo> robRoleInfoList);

    /**
     * 宣布游戏开始广播
     */
    public abstract void onStartGameBC(String gameId, int time, List<RoomRoleInfo> roomRoleInfoList);

    /**
     * 游戏状态改变广播
     */
    public abstract void onGameState(int pro, int state);

    /**
     * 进入游戏时间广播
     */
    public abstract void onGameTimeBC(GameTimeInfo gameTimeInfo);

    /**
     * 上公麦广播
     */
    public abstract void onApplyMicBC(int userId, int time);

    /**
     * 进入弃票广播
     */
    public abstract void onExitElectionBC(int userId);

    /**
     * 可选人广播
     */
    public abstract void onSelectionPeopleBC(List<SelectionInfo> selectionInfoList);

    /**
     * 进入流放状态广播
     */
    public abstract void onExileStateBC(GameInfo gameInfo);

    /**
     * 流放结果广播
     */
    public abstract void onExileResultBC(int resultId, List<RoomVoteInfo> roomVoteInfoList, int flag);

    /**
     * 进入选举状态广播
     */
    public abstract void onElectionStateBC(GameInfo gameInfo);

    /**
     * 选举结果广播
     */
    public abstract void onElectionResultBC(int resultId, List<RoomVoteInfo> roomVoteInfoList, int flag);

    /**
     * 进入遗言阶段广播
     */
    public abstract void onLastWordBC(GameInfo gameInfo);

    /**
     * 计时结束广播
     */
    public abstract void onTimeEndBC(GameInfo gameInfo);

    /**
     * 用户选项广播
     */
    public abstract void onGameOptionBC(GameInfo gameInfo);

    /**
     * 游戏结束广播
     */
    public abstract void onGameOverBC(GameResultInfo gameResultInfo);

    /**
     * 用户状态广播
     */
    public abstract void onPrepareState(int state);

    /**
     * 改变标识广播
     */
    public abstract void onChangePositionBC(int userId, int position);

    /**
     * 获取群众列表
     */
    public abstract void onGetLookMemberList(List<RoomMemberInfo> roomMemberInfoList);

    /**
     * 获取参与者列表
     */
    public abstract void onGetMemberList(List<RoomMemberInfo> roomMemberInfoList);

    /**
     * 抢角色结果
     */
    public abstract void onRobRole(int result);

    /**
     * 上麦结果
     */
    public abstract void onInsertMic(int result);

    /**
     * 选项结果
     */
    public abstract void onGameOption(GameInfo gameInfo);

    /**
     * 踢出房间结果
     */
    public abstract void onKickOffResult(int result);

    /**
     * 计时结束
     */
    public abstract void onTimeEnd(int result, GameInfo gameInfo);

    /**
     * 申请上公麦的结果
     */
    public abstract void onApplyMicResult(boolean result);

    /**
     * 赠送礼物
     */
    public abstract void onSendGiftsResult(int result, int giftId);

    /**
     * Gift broadcast: says who sent which gift to whom, as plain ids, with no result code. To show
     * it, an implementation can pass giftId to RoomGiftManager.startGiftAnimation. That method
     * draws nothing for ids outside its own switch, and nothing when the end point is null, so an
     * unknown gift shows no animation.
     */
    public abstract void onSendGiftBC(int giftId, int fromUserId, int toUserId);

    /**
     * Only the user id is passed.
     */
    public abstract void onExitSpeakBC(int userId);
}
