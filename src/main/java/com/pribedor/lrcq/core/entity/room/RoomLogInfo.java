/*
 * Holds one entry of a room's game log as a plain serializable bean: an integer type from the
 * LOG_TYPE_ constants, text content, the selected and speaking user ids with their counts, an
 * int-keyed grouping table, and maps of member info for abandoned votes and seats. Callers fill an
 * entry through the setters and read it back through the getters. No method checks or links the
 * fields, so the code that builds and shows an entry decides which fields matter for each type.
 */
package com.pribedor.lrcq.core.entity.room;

import android.util.SparseArray;

import com.pribedor.lrcq.view.room.PlayerActionFlag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RoomLogInfo implements Serializable{


    /*
    * type	-			日志类型，判断是庭审日志{1} or 动作日志{2} or 投票结果日志{3} or 查验日志{4} or 警徽移交日志{5} or 警徽撕毁日志{6} or 猎人开枪日志{7} or 自爆日志{8} or 放逐日志{9} or 消息日志{10}
·	content  -		日志内容
·	selectUserId	-	选中的玩家
·	speakUserId	-	发言的玩家
·	group	-		庭审发言分组表
·	abandonInfo	-	弃权的玩家
·	seatInfos	-	座位状态
    * */

    public static final int LOG_TYPE_NORMAL = 0;
    /**
     * Values 1 to 10 follow the numbering in the block comment above. Because int fields start at
     * zero, a new entry has type 0 (LOG_TYPE_NORMAL) until setType is called.
     */
    public static final int LOG_TYPE_JUDGE_HINT = 1;
    public static final int LOG_TYPE_ACTION = 2;
    public static final int LOG_TYPE_VOTE_RESULT = 3;
    public static final int LOG_TYPE_POLICE_INFO = 4;
    public static final int LOG_TYPE_MOVE_BADGE = 5;
    public static final int LOG_TYPE_TEAR_BADGE = 6;
    public static final int LOG_TYPE_HUNTER = 7;
    public static final int LOG_TYPE_SELF_KILL = 8;
    public static final int LOG_TYPE_EXILE = 9;
    public static final int LOG_TYPE_MESSAGE = 10;

    /**
     * Not checked against the LOG_TYPE_ constants, so setType stores any int.
     */
    private int type;
    private String content;
    //选命谁
    private int selectUserId;
    //票数
    private int selectUserNum;
    private int speakUserId;
    //每票数量
    private int speakUserNum;
    /**
     * SparseArray is Android's int-keyed map, so get with a key that is not present returns null
     * rather than throwing.
     */
    private SparseArray<ArrayList<Integer>> group;
    /**
     * The getters return this stored map itself, not a copy, so a caller that edits the returned
     * map also changes this entry.
     */
    private HashMap<Integer, RoomMemberInfo> abandonInfo;
    private HashMap<Integer, RoomMemberInfo> seatInfos;
    private PlayerActionFlag actionFlag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSelectUserId() {
        return selectUserId;
    }

    public void setSelectUserId(int selectUserId) {
        this.selectUserId = selectUserId;
    }

    public int getSpeakUserId() {
        return speakUserId;
    }

    public void setSpeakUserId(int speakUserId) {
        this.speakUserId = speakUserId;
    }

    public SparseArray<ArrayList<Integer>> getGroup() {
        return group;
    }

    public void setGroup(SparseArray<ArrayList<Integer>> group) {
        this.group = group;
    }

    public HashMap<Integer, RoomMemberInfo> getAbandonInfo() {
        return abandonInfo;
    }

    public void setAbandonInfo(HashMap<Integer, RoomMemberInfo> abandonInfo) {
        this.abandonInfo = abandonInfo;
    }

    public HashMap<Integer, RoomMemberInfo> getSeatInfos() {
        return seatInfos;
    }

    public void setSeatInfos(HashMap<Integer, RoomMemberInfo> seatInfos) {
        this.seatInfos = seatInfos;
    }

    public PlayerActionFlag getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(PlayerActionFlag actionFlag) {
        this.actionFlag = actionFlag;
    }

    public int getSelectUserNum() {
        return selectUserNum;
    }

    public void setSelectUserNum(int selectUserNum) {
        this.selectUserNum = selectUserNum;
    }

    public int getSpeakUserNum() {
        return speakUserNum;
    }

    public void setSpeakUserNum(int speakUserNum) {
        this.speakUserNum = speakUserNum;
    }

    @Override
    public String toString() {
        // Prints every field, using the maps' and the SparseArray's own toString for nested
        // values; a field that was never set prints as null.
        return "RoomLogInfo{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", selectUserId=" + selectUserId +
                ", selectUserNum=" + selectUserNum +
                ", speakUserId=" + speakUserId +
                ", speakUserNum=" + speakUserNum +
                ", group=" + group +
                ", abandonInfo=" + abandonInfo +
                ", seatInfos=" + seatInfos +
                ", actionFlag=" + actionFlag +
                '}';
    }
}
