/*
 * Collects the integer operation codes that name HTTP API operations, grouped by leading digits:
 * 100xxx for general client data, 101xxx for user and friend features, 102xxx for hall, replay,
 * grade and rank, 103xxx for file uploads, 104xxx for account login and 105xxx for payments. Some
 * groups are written as literal numbers and others as a private base plus an offset. Either way,
 * each value is a compile-time constant. The class has no methods or state.
 */
package com.pribedor.lrcq.core.http;

public class OpTypeConfig {

    //客户端请求
    private static final int CLIENT_API_OPTYPE_BASE             = 102000;

    //客户端请求
    public static final int CLIENT_API_OPTYPE_SERVICE_AREA     = 100001;
    public static final int CLIENT_API_OPTYPE_ROLE_COURSE      = 100002;
    public static final int CLIENT_API_OPTYPE_VERSION_UPDATE   = 100003;
    public static final int CLIENT_API_OPTYPE_BANNER           = 100004;
    public static final int CLIENT_API_OPTYPE_GAME_VOICE       = 100005;

    //客户端请求
    public static final int CLIENT_API_OPTYPE_FRIEND                = 101001;
    /**
     * The 101xxx codes are not in numeric order (101003 is listed before 101002) and skip several
     * numbers. Before adding a code, check it against the whole group, including the invite codes
     * below, so a value is not reused.
     */
    public static final int CLIENT_API_OPTYPE_FRIEND_OPERATION      = 101003;
    public static final int CLIENT_API_OPTYPE_USER_DETAIL           = 101002;
    public static final int CLIENT_API_OPTYPE_BACKPACK_GOODS        = 101007;
    public static final int CLIENT_API_OPTYPE_USER_TASK             = 101008;
    public static final int CLIENT_API_OPTYPE_USER_UPDATE_NICKNAME  = 101009;
    public static final int CLIENT_API_OPTYPE_USER_AVATAR           = 101010;
    public static final int CLIENT_API_OPTYPE_USER_SIGN_IN_SUBMIT   = 101011;
    public static final int CLIENT_API_OPTYPE_USER_RECEIVE_TASK     = 101012;
    public static final int CLIENT_API_OPTYPE_USER_MSG              = 101014;
    public static final int CLIENT_API_OPTYPE_USER_BUY_GOODS        = 101015;
    public static final int CLIENT_API_OPTYPE_USER_ACTIVITY         = 101016;
    public static final int CLIENT_API_OPTYPE_USER_VIP_RANK         = 101017;   // VIP榜
    public static final int CLIENT_API_OPTYPE_USER_VIP_GIFT         = 101018;   // VIP礼物
    public static final int CLIENT_API_OPTYPE_FIRST_REGISTER        = 101024;   // 首次注册
    public static final int CLIENT_API_OPTYPE_FIRST_REGISTER_GET    = 101025;   // 首次注册领取钻石
    public static final int CLIENT_API_OPTYPE_USER_GIFT_TYPE        = 101026;   // 用户领取礼物状态
    public static final int CLIENT_API_OPTYPE_USER_ROOM_OPERATE     = 101027;   // 用户房间操作
    public static final int CLIENT_API_OPTYPE_USER_LOCATION         = 101028;   // 用户地理位置
    public static final int CLIENT_API_OPTYPE_SEARCH_FRIEND         = 101029;   // 根据地理位置查询好友
    public static final int CLIENT_API_OPTYPE_AVATAR_DRESS          = 101030;   // 头像装扮
    public static final int CLIENT_API_OPTYPE_USER_PHOTO_WALL_OP    = 101031;
    public static final int CLIENT_API_OPTYPE_USER_PHOTO_WALL       = 101032;   // 墙上照片
    public static final int CLIENT_API_OPTYPE_USER_TASK_SUBMIT      = 101034;     //任务提交
    public static final int CLIENT_API_OPTYPE_UPGRADE_GIFT_GET      = 101037;

    /**
     * These two invite codes, 101021 and 101022, fall inside the 101xxx user range even though
     * they are declared apart from it.
     */
    public static final int CLIENT_API_OPTYPE_INVITE_SYSTEM      = 101021;     //获取自己的邀请
    public static final int CLIENT_API_OPTYPE_INVITE_BIND         = 101022;     //绑定好友邀请码

    /**
     * Worked value: 102000 + 2 = 102002. Hall, replay, grade and rank take 102002 to 102005, and
     * 102001 is not defined here.
     */
    public static final int CLIENT_API_OPTYPE_HALL_ROOM = CLIENT_API_OPTYPE_BASE + 2;
    public static final int CLIENT_API_OPTYPE_REPLAY_GAME =  CLIENT_API_OPTYPE_BASE + 3;
    public static final int CLIENT_API_OPTYPE_USER_GRADE =  CLIENT_API_OPTYPE_BASE + 4;
    public static final int CLIENT_API_OPTYPE_USER_RANK =  CLIENT_API_OPTYPE_BASE + 5;

    private static final int USER_API_OPTYPE_BASE               = 104000;
    /**
     * The offsets give 104001 to 104006 with 104003 skipped; for example, phone register is 104000
     * + 4 = 104004.
     */
    public static final int USER_API_OPTYPE_THIRD_LOGIN         = USER_API_OPTYPE_BASE + 1;
    public static final int USER_API_OPTYPE_GET_VERIFY_CODE     = USER_API_OPTYPE_BASE + 2;
    public static final int USER_API_OPTYPE_PHONE_REGISTER      = USER_API_OPTYPE_BASE + 4;
    public static final int USER_API_OPTYPE_PHONE_LOGIN         = USER_API_OPTYPE_BASE + 5;
    public static final int USER_API_OPTYPE_FIND_PWD            = USER_API_OPTYPE_BASE + 6;

    /**
     * The upload codes are literal even values: 103002, 103004 and 103006.
     */
    public static final int FILE_API_OPTYPE_UPLOAD_AVATAR       = 103002;

    public static final int FILE_API_OPTYPE_UPLOAD_CHAT_FILE       = 103004;

    public static final int FILE_API_OPTYPE_UPLOAD_PHOTO_WALL       = 103006;

    private static final int PAY_API_OPTYPE_BASE                = 105000;
    /**
     * The payment offsets cover 1 to 6 but are declared out of order: ONE_GIFT is 105006 and comes
     * before USER_ACCOUNT at 105002.
     */
    public static final int PAY_API_OPTYPE_BUY_DIAMOND          = PAY_API_OPTYPE_BASE + 1;
    public static final int PAY_API_OPTYPE_ONE_GIFT             = PAY_API_OPTYPE_BASE + 6;
    public static final int PAY_API_OPTYPE_USER_ACCOUNT         = PAY_API_OPTYPE_BASE + 2; //请求用户刷新钻石余额
    public static final int PAY_API_OPTYPE_GENERATE_ORDER       = PAY_API_OPTYPE_BASE + 3;
    public static final int PAY_API_OPTYPE_USER_CHARGE          = PAY_API_OPTYPE_BASE + 4;   //充值成功服务器通知
    public static final int PAY_API_OPTYPE_GET_CHARGE_RECORD    = PAY_API_OPTYPE_BASE + 5;
}
