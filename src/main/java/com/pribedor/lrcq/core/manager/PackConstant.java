/*
 * Holds the numeric packet type codes of the client protocol, grouped by range: 99 to 112 for user
 * session packets, 301 to 304 for RES codes with no REQ partner, 1003 to 1020 for user item
 * actions, 501 to 534 for room requests, 701 to 712 for room broadcasts, 801 to 810 for game
 * requests, and 901 to 924 for game broadcasts plus one request pair. Most requests take an odd
 * code, with the matching response at the next even code. Every value is distinct, and the class
 * holds only constants.
 */
package com.pribedor.lrcq.core.manager;

public final class PackConstant {
    /**
     * 99 is a response with no request constant; the session pairs start at 101.
     */
    public static final int CLIENT_USER_PACK_CONNECT_SERVICE_RES = 99;  //连接服务器Res
    /**
     * Each REQ here is odd and its RES is the next even number, e.g. login REQ 103 pairs with RES
     * 104.
     */
    public static final int CLIENT_USER_PACK_ALIVE_REQ = 101;  //保活检测REQ
    public static final int CLIENT_USER_PACK_ALIVE_RES = 102;  //保活检测RES
    public static final int CLIENT_USER_PACK_LOGIN_REQ = 103;  //登录凭证REQ
    public static final int CLIENT_USER_PACK_LOGIN_RES = 104;  //登录凭证RES
    public static final int CLIENT_USER_PACK_LOGIN_OUT_REQ = 105;  //注销REQ
    public static final int CLIENT_USER_PACK_LOGIN_OUT_RES = 106;  //注销RES
    public static final int CLIENT_USER_PACK_MSG_SEND_REQ = 107;  //消息发送REQ
    public static final int CLIENT_USER_PACK_MSG_SEND_RES = 108;  //消息发送RES
    public static final int CLIENT_USER_PACK_FRIEND_LOCATE_REQ = 109;  //用户定位REQ
    public static final int CLIENT_USER_PACK_FRIEND_LOCATE_RES = 110;  //用户定位RES
    public static final int CLIENT_USER_PACK_MSG_OFFLINE_REQ = 111;  //离线消息REQ
    public static final int CLIENT_USER_PACK_MSG_OFFLINE_RES = 112;  //离线消息RES

    /**
     * This block has only RES names and no REQ partners in this class, unlike the paired blocks
     * around it.
     */
    public static final int CLIENT_USER_PACK_MSG_RECV_RES = 301;  //消息推送
    public static final int CLIENT_USER_PACK_MSG_NOTICE_RES = 302;  //通知信息推送
    public static final int CLIENT_USER_PACK_KICKOFF_RES = 303;  //用户被踢下线
    public static final int CLIENT_USER_PACK_MSG_GRADE_RES = 304;  //用户等级提升推送

    /**
     * These pairs keep the odd REQ, even RES rule but skip numbers: 1003/1004, 1013/1014,
     * 1019/1020.
     */
    public static final int CLIENT_USER_SEND_GIFTS_REQ = 1003;  //赠送礼物REQ
    public static final int CLIENT_USER_SEND_GIFTS_RES = 1004;  //赠送礼物RES
    public static final int CLIENT_USER_PROP_TOOLS_REQ = 1013;  //道具使用REQ
    public static final int CLIENT_USER_PROP_TOOLS_RES = 1014;  //道具使用RES
    public static final int CLIENT_USER_DRESS_BUY_REQ = 1019;    //换装/购买REQ
    public static final int CLIENT_USER_DRESS_BUY_RES = 1020;    //换装/购买RES

    //创建房间（包括发起娱乐游戏）
    public static final int CLIENT_ROOM_PACK_CREATE_ROOM_REQ = 501;                //创建房间REQ
    /**
     * Room request codes run unbroken from 501 to 534, seventeen REQ/RES pairs in all.
     */
    public static final int CLIENT_ROOM_PACK_CREATE_ROOM_RES = 502;                //创建房间RES
    //加入房间
    public static final int CLIENT_ROOM_PACK_JOIN_ROOM_REQ = 503;                //加入房间REQ
    public static final int CLIENT_ROOM_PACK_JOIN_ROOM_RES = 504;                //加入房间RES
    public static final int CLIENT_ROOM_PACK_GET_MEMBER_LIST_REQ = 505;                //获取房间成员数据REQ
    public static final int CLIENT_ROOM_PACK_GET_MEMBER_LIST_RES = 506;                //获取房间成员数据RES
    //进行游戏
    public static final int CLIENT_ROOM_PACK_CHANGE_POS_REQ = 507;                //更换位置REQ
    public static final int CLIENT_ROOM_PACK_CHANGE_POS_RES = 508;                //更换位置RES
    public static final int CLIENT_ROOM_PACK_EXIT_ROOM_REQ = 509;                //退出房间REQ
    public static final int CLIENT_ROOM_PACK_EXIT_ROOM_RES = 510;                //退出房间RES
    //解散房间
    public static final int CLIENT_ROOM_PACK_DISBAND_ROOM_REQ = 511;                //解散房间REQ
    public static final int CLIENT_ROOM_PACK_DISBAND_ROOM_RES = 512;                //解散房间RES
    //踢人
    public static final int CLIENT_ROOM_PACK_KICKOFF_REQ = 513;                //踢人REQ
    public static final int CLIENT_ROOM_PACK_KICKOFF_RES = 514;                //踢人RES

    //申请/释放麦位
    public static final int CLIENT_ROOM_APPLY_MICROPHONE_REQ = 515;                //申请上麦REQ
    public static final int CLIENT_ROOM_APPLY_MICROPHONE_RES = 516;                //申请上麦RES
    public static final int CLIENT_ROOM_FINISH_SPEAK_REQ = 517;                //申请下麦REQ
    public static final int CLIENT_ROOM_FINISH_SPEAK_RES = 518;                //申请下麦RES
    //赠送礼物
    public static final int CLIENT_ROOM_SEND_GIFT_REQ = 519;                //赠送礼物REQ
    public static final int CLIENT_ROOM_SEND_GIFT_RES = 520;                //赠送礼物RES
    //发送消息
    public static final int CLIENT_ROOM_SEND_MSG_REQ = 521;                //发送消息REQ
    public static final int CLIENT_ROOM_SEND_MSG_RES = 522;                //发送消息RES
    //获取麦序成员列表
    public static final int CLIENT_ROOM_GET_SPEAK_MEMBER_LIST_REQ = 523;                //获取麦序成员列表REQ
    public static final int CLIENT_ROOM_GET_SPEAK_MEMBER_LIST_RES = 524;                //获取麦序成员列表RES
    //获取房间信息
    public static final int CLIENT_ROOM_GET_ROOM_INFO_REQ = 525;                        //获取房间信息REQ
    public static final int CLIENT_ROOM_GET_ROOM_INFO_RES = 526;                        //获取房间信息RES
    //设置房间游戏Id
    public static final int CLIENT_ROOM_SET_ROOM_GAME_ID_REQ = 527;                        //设置房间游戏Id REQ
    public static final int CLIENT_ROOM_SET_ROOM_GAME_ID_RES = 528;                        //设置房间游戏Id RES
    //发送插麦操作REQ
    public static final int CLIENT_ROOM_SEND_INSERT_MIC_REQ = 529;                        //发送插麦操作REQ
    public static final int CLIENT_ROOM_SEND_INSERT_MIC_RES = 530;                        //发送插麦操作RES
    //插麦完成REQ
    public static final int CLIENT_ROOM_FINISH_INSERT_MIC_REQ = 531;                        //插麦完成REQ
    public static final int CLIENT_ROOM_FINISH_INSERT_MIC_RES = 532;                        //插麦完成RES
    //设置个人插麦状态REQ
    public static final int CLIENT_ROOM_SET_INSERT_MIC_REQ = 533;                        //设置个人插麦状态REQ
    public static final int CLIENT_ROOM_SET_INSERT_MIC_RES = 534;                        //设置个人插麦状态RES


    //加入房间推送
    public static final int CLIENT_ROOM_PACK_JOIN_ROOM_BC = 701;                //加入房间推送信息
    /**
     * Room broadcast codes fill 701 to 712 with one code each and no REQ/RES pairing.
     */
    public static final int CLIENT_ROOM_PACK_CHANGE_POS_BC = 702;                //位置变更推送信息
    public static final int CLIENT_ROOM_PACK_EXIT_ROOM_BC = 703;                //退出房间推送信息
    //解散房间推送
    public static final int CLIENT_ROOM_PACK_DISBAND_ROOM_BC = 704;                //解散房间推送信息
    //踢人推送
    public static final int CLIENT_ROOM_PACK_KICKOFF_MEMBER_BC = 705;                //踢人推送
    //申请麦位推送
    public static final int CLIENT_ROOM_PACK_APPLY_MIC_BC = 706;                //申请麦位推送
    //下麦推送
    public static final int CLIENT_ROOM_PACK_EXIT_SPEAK_BC = 707;                //下麦推送
    //礼物推送
    public static final int CLIENT_ROOM_PACK_SEND_GIFT_BC = 708;                //礼物推送
    //成员状态改变推送
    public static final int CLIENT_ROOM_PACK_MEMBER_STATE_CHANGE_BC = 709;                //成员状态改变推送
    //房间消息推送
    public static final int CLIENT_ROOM_PACK_SEND_MSG_BC = 710;                //房间消息推送
    //插麦推送
    public static final int CLIENT_ROOM_PACK_INSERT_MIC_BC = 711;                        //插麦推送
    //插麦完成推送
    public static final int CLIENT_ROOM_PACK_FINISH_INSERT_MIC_BC = 712;                        //插麦完成推送


    /**
     * Game request codes occupy 801 to 810, five pairs following the odd REQ, even RES rule.
     */
    public static final int CLIENT_GAME_PACK_CHANGE_PREPARE_STATE_REQ = 801;          //切换房间游戏准备状态REQ
    public static final int CLIENT_GAME_PACK_CHANGE_PREPARE_STATE_RES = 802;          //切换房间游戏准备状态RES
    public static final int CLIENT_GAME_PACK_TIME_END_REQ = 803;          //游戏结束REQ
    public static final int CLIENT_GAME_PACK_TIME_END_RES = 804;          //游戏结束RES
    public static final int CLIENT_GAME_PACK_OPT_REQ = 805;          //40001操作REQ
    public static final int CLIENT_GAME_PACK_OPT_RES = 806;          //40001操作RES
    public static final int CLIENT_GAME_PACK_STATE_REQ = 807;          //游戏阶段REQ
    public static final int CLIENT_GAME_PACK_STATE_RES = 808;          //游戏阶段RES
    public static final int CLIENT_GAME_PACK_FAST_START_REQ = 809;          //客户端广播消息
    public static final int CLIENT_GAME_PACK_FAST_START_RES = 810;          //客户端广播消息

    /**
     * Game broadcasts begin at 901 and run without gaps to 912.
     */
    public static final int CLIENT_GAME_PACK_CHANGE_PREPARE_STATE_BC = 901;          //切换房间游戏准备状态BC
    public static final int CLIENT_GAME_PACK_GAME_START_BC = 902;          //游戏开始推送
    public static final int CLIENT_GAME_PACK_GAME_TIME_END_BC = 903;          //直接给三人10倍游戏有结果推送
    public static final int CLIENT_GAME_PACK_GAME_ELECTION_RESULT_BC = 904;          //选举操作推送

    public static final int CLIENT_GAME_PACK_GAME_EVEN_MOTION_BC = 905;          //选举操作之后和选举操作之前推送
    public static final int CLIENT_GAME_PACK_GAME_SELECTION_PEOPLE_BC = 906;          //选举出来的警长或者参谋长
    public static final int CLIENT_GAME_PACK_GAME_EXIT_ELECTION_BC = 907;          //退水或者退出选举
    public static final int CLIENT_GAME_PACK_GAME_ELECTION_STAGE_BC = 908;          //选举阶段推送
    public static final int CLIENT_GAME_PACK_GAME_EXILE_STATE_BC = 909;          //放逐发言
    public static final int CLIENT_GAME_PACK_GAME_EXILE_RESULT_BC = 910;          //放逐结果
    public static final int CLIENT_GAME_PACK_GAME_OPT_BC = 911;          //主持人通知线上用户操作
    public static final int CLIENT_GAME_PACK_GAME_LAST_WORDS_BC = 912;          //放逐人员选择遗言
    /**
     * 923 and 924 are a REQ/RES pair sitting among broadcast codes; declaration order is not
     * numeric, since 920 to 922 are declared after them.
     */
    public static final int CLIENT_ROOM_ROB_ROLE_REQ = 923;          //1是抢，0是不抢
    public static final int CLIENT_ROOM_ROB_ROLE_RES = 924;          //所有的人选择完成之后，系统广播所有人的选择


    /**
     * No constant takes 913 to 919, the gap between the two game broadcast runs.
     */
    public static final int CLIENT_GAME_PACK_GAME_OVER_BC = 920;          //游戏结束推送
    public static final int CLIENT_GAME_PACK_GAME_TIME_BC = 921;          //给前端的倒计时
    /**
     * Shares the ROB_ROLE name with the 923/924 pair but is a broadcast code with no partner.
     */
    public static final int CLIENT_GAME_PACK_GAME_ROB_ROLE_BC = 922;          //1是抢，0是不抢
}
