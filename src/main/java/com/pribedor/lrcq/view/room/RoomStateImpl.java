/*
 * Implements RoomStateListener with an empty body in each callback overridden here, so an instance
 * accepts room, game, microphone, gift and message events and does nothing with them. A subclass
 * can override only the callbacks it needs and inherit these no-ops for the rest. The class has no
 * fields, so no callback leaves state behind for a later one.
 */
package com.pribedor.lrcq.view.room;

import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.GameResultInfo;
import com.pribedor.lrcq.core.entity.room.GameTimeInfo;
import com.pribedor.lrcq.core.entity.room.RobRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.RoomMsgInfo;
import com.pribedor.lrcq.core.entity.room.RoomRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.core.entity.room.SelectionInfo;
import com.pribedor.lrcq.core.manager.room.RoomStateListener;

import java.util.List;

public class RoomStateImpl extends RoomStateListener {
    /**
     * The join result is dropped, and so are the member lists passed to the two list callbacks
     * that follow.
     */
    @Override
    public void onJoinRoomResult(boolean result) {

    }

    @Override
    public void onGetMemberList(List<RoomMemberInfo> roomMemberInfos) {

    }

    @Override
    public void onGetLookMemberList(List<RoomMemberInfo> roomMemberInfos) {

    }

    @Override
    public void onApplyMicResult(boolean result) {

    }

    @Override
    public void onPrepareState(int opt) {

    }

    /**
     * Both the result code and the GameInfo are ignored, as is the GameInfo handed to onTimeEndBC
     * further down.
     */
    @Override
    public void onTimeEnd(int result, GameInfo gameInfo) {

    }

    @Override
    public void onGameOption(GameInfo gameInfo) {

    }

    @Override
    public void onExitRoom(boolean result) {

    }

    @Override
    public void onGameState(int pro, int state) {

    }

    @Override
    public void onInsertMic(int result) {

    }

    @Override
    public void onFinishInsertMic(int result) {

    }

    @Override
    public void onSetInsertMic(int result, int opt) {

    }

    @Override
    public void onRobRole(int result) {

    }

    @Override
    public void onMemberStateChange(int userId, int reason) {

    }

    @Override
    public void onChangePositionBC(int userId, int position) {

    }

    @Override
    public void onApplyMicBC(int userId, int time) {

    }

    @Override
    public void onExitSpeakBC(int userId) {

    }

    /**
     * 送花广播
     */
    @Override
    public void onSendGiftBC(int gId, int formId, int toId) {

    }

    @Override
    public void onInsertMicBC(int userId) {

    }

    @Override
    public void onFinishInsertMicBC(int userId) {

    }

    @Override
    public void onPrepareStateBC(int userId, int opt) {

    }

    /**
     * The game id, time and role list for a starting game are received and discarded, so no role
     * data reaches any view through this class.
     */
    @Override
    public void onStartGameBC(String gameId, int time, List<RoomRoleInfo> roomRoleInfos) {

    }

    @Override
    public void onTimeEndBC(GameInfo gameInfo) {

    }

    /**
     * The winner id, vote list and time are all dropped; onExileResultBC discards the same kinds
     * of values.
     */
    @Override
    public void onElectionResultBC(int winnerId, List<RoomVoteInfo> voteInfos, int time) {

    }

    @Override
    public void onEvenMotionBC(int opt, int killId, int drugId) {

    }

    @Override
    public void onGameOptionBC(GameInfo gameInfo) {

    }

    @Override
    public void onSelectionPeopleBC(List<SelectionInfo> selectionInfos) {

    }

    @Override
    public void onExitElectionBC(int userId) {

    }

    @Override
    public void onElectionStateBC(GameInfo gameInfo) {

    }

    @Override
    public void onExileStateBC(GameInfo gameInfo) {

    }

    @Override
    public void onExileResultBC(int exileId, List<RoomVoteInfo> voteInfos, int time) {

    }

    @Override
    public void onExitRoomBC(int userId, int reason) {

    }

    @Override
    public void onLastWordBC(GameInfo gameInfo) {

    }

    @Override
    public void onGameOverBC(GameResultInfo resultInfo) {

    }

    /**
     * 游戏时间广播
     */
    @Override
    public void onGameTimeBC(GameTimeInfo gameTimeInfo) {

    }

    @Override
    public void onRobRoleBC(int pt, List<RobRoleInfo> robRoleInfos) {

    }

    @Override
    public void onSendGiftsResult(int result, int giftId) {

    }

    @Override
    public void onSendMsgResult(boolean result) {

    }

    @Override
    public void onReceiveMsg(RoomMsgInfo msgInfo) {

    }

    /**
     * The kick-off result code is ignored like every other value passed into this class.
     */
    @Override
    public void onKickOffResult(int result) {

    }
}
