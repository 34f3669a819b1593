/*
 * Integer result codes for room and game server replies. Zero marks success, and each room or game
 * error sits in the 101001–101010 range just above the 100000 base value.
 */
package com.pribedor.lrcq.core.manager.room;

public class ErrorConstant {

    /** 房间基础错误值 */
    public static final int DEF_SERVER_BASE_ERROR         = 100000;
    public static final int DEF_SERVER_ROOM_ID_ERROR        = 101007;
    public static final int DEF_SERVER_ROOM_MEMBER_NOT_JOIN     = 101008;
    public static final int DEF_SERVER_GAME_PARAMTER_ERROR     = 101009;
    public static final int DEF_SERVER_GAME_STATE_ERROR     = 101010;
    public static final int DEF_SERVER_BASE_SUCCES        = 0; //基础成功值
    public static final int DEF_SERVER_ROOM_NOT_EXIST     = 101001;//房间不存在
    public static final int DEF_SERVER_ROOM_JION_FAILED     = 101002;//加入房间失败
    public static final int DEF_SERVER_ROOM_PWD_ERROR     = 101003;//房间密码错误
    public static final int DEF_SERVER_ROOM_CLOSE_ERROR     = 101004;//房间已关闭
    public static final int DEF_SERVER_ROOM_MEMBER_FULL_ERROR   = 101005;//房间人员已满
    public static final int DEF_SERVER_ROOM_POS_OCCUPIED      = 101006;//房间座位已占用
    /**
     * Holds the same value as DEF_SERVER_ROOM_POS_OCCUPIED, so the two compare equal and cannot
     * both be case labels in one switch.
     */
    public static final int DEF_SERVER_ROOM_NO_PERMISSION =101006;
}
