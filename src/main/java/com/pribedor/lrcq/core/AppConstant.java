/*
 * Central table of compile-time constants shared across the app. It holds service credentials and
 * int or byte codes for user state, accounts, rooms, roles, goods, chat, friends and system
 * messages. It also holds string keys for guides and hints, drawable arrays for seat numbers, and
 * message codes passed between client components. Only static final fields and nested static
 * classes appear, so there is no state and no call order. Values in different nested groups often
 * coincide (for example 0 and 1 recur), so a number only has meaning together with the group it is
 * compared against.
 */
package com.pribedor.lrcq.core;

import com.pribedor.lrcq.R;

public class AppConstant {
    /**
     * Credentials for the QQ SDK; as static final String constants they are inlined into every
     * class that reads them, so a change needs those callers recompiled.
     */
    public static final String QQ_API_KEY = "YOUR_QQ_API_KEY";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * WeChat app ID and secret, inlined into callers at compile time like the QQ values.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Agora app ID, compiled into callers the same way.
     */
    public static final String AGORA_APP_ID = "YOUR_AGORA_APP_ID";
    /**
     * Sixty seconds in milliseconds: 60000 / 1000 = 60.
     */
    public static final int KNOCK_CODE_MILLIS = 60000;

    /**
     * 内部用户状态分类
     */
    public static final byte ONLINE_STATE_OFFLINE = 0x00; //离线
    /**
     * Online states are bytes numbered consecutively from offline (0x00) to forbidden (0x04).
     */
    public static final byte ONLINE_STATE_ONLINE = 0x01; //上线
    public static final byte ONLINE_STATE_KICKOFF = 0x02; //踢下线
    public static final byte ONLINE_STATE_UNREG = 0x03; //未注册
    public static final byte ONLINE_STATE_FORBIDDEN = 0x04; //登录被禁止，在同一网络下登录多个帐号

    /**
     * 账号类型分类
     */
    public static final class UserAccountType {
        /**
         * Account codes are not consecutive: 0x03 is absent between phone (0x02) and QQ (0x04), so
         * each code must be tested by value rather than as a range.
         */
        public static final byte ACCOUNT_PHONE_NUMBER = 0x02;  //手机号码
        public static final byte ACCOUNT_3RD_QQ = 0x04;        //第三方登录
        public static final byte ACCOUNT_3RD_WEIBO = 0x05;     //微博登录
    }

    /**
     * 用户性别类型
     */
    public static final class Gender {
        /**
         * Gender codes start at 1, so an unset int field holding 0 matches none of them.
         */
        public static final int GENDER_FEMALE = 2; //女
        public static final int GENDER_MALE = 1; //男
        public static final int GENDER_SCREAT = 3; //保密
    }

    /**
     * 房间状态
     */
    public static final class RoomState {
        /**
         * Only 0 and 1 are defined; any other state value matches neither constant.
         */
        public static final int STATE_READY = 0; //未开始
        public static final int STATE_ONGOING = 1; //进行中
    }

    public static final class GiftBagType {
        /**
         * The two filter codes sit in the 100s, while the first-register bag uses 201.
         */
        public static final int GIFT_BAG_FLITER_TYPE_ONE = 101;
        public static final int GIFT_BAG_FLITER_TYPE_THREE = 102;
        public static final int GIFT_BAG_FLITER_TYPE_FIRST_REGISTER = 201;
    }

    /**
     * 头像挂件 ID
     */
    public static final class AvatarDressType {
        /**
         * Dress IDs count up from one above GOODS_TYPE_AVATAR_DRESS (301000), so subtracting that
         * base gives the ordinal: 301004 - 301000 = 4.
         */
        public static final int AVATAR_DRESS_TYPE_DEFAULT = 301001; //默认
        public static final int AVATAR_DRESS_TYPE_RABBIT = 301002; //可爱兔斯基
        public static final int AVATAR_DRESS_TYPE_SEA_STAR = 301003; //九月海星
        public static final int AVATAR_DRESS_TYPE_WOLVERINE = 301004; //金刚狼
        public static final int AVATAR_DRESS_TYPE_GRASS = 301005; //小草
        public static final int AVATAR_DRESS_TYPE_LOVE = 301006; //爱情猫
        public static final int AVATAR_DRESS_TYPE_MINIONS = 301007; //小黄人
    }

    /**
     * 角色
     */
    public static final class RoomRole {
        /**
         * ROLE_UNKNOWN (0) stands for a cleared choice; 6 is skipped, so the savior is 7 and role
         * codes do not form a gap-free range.
         */
        public static final int ROLE_UNKNOWN = 0; //取消选择
        public static final int ROLE_VILLAGER = 1; //村民
        public static final int ROLE_WOLF = 2; //狼人
        public static final int ROLE_SEER = 3; //预言家
        public static final int ROLE_WITCH = 4; //女巫
        public static final int ROLE_HUNTER = 5; //猎人
        public static final int ROLE_SAVIOR = 7; //守卫
    }

    public static final class GameWinnerGroup {
        /**
         * Winner groups use 1 and 2, leaving 0 unassigned.
         */
        public static final int WINNER_GROUP_WOLF = 1; //狼人阵营胜利
        public static final int WINNER_GROUP_VILLAGER = 2; //村民阵营胜利
    }

    /**
     * 商品分类（法则：每1w长度的类型表示一种商品)
     */
    public static final class GoodsType {
        /**
         * Categories are multiples of 10000 and item IDs in this file fall inside them: gifts
         * 20001 to 20012 lie in 20000's block and props 10001 to 10015 in 10000's, e.g. 20005 /
         * 10000 = 2 gives the gift category. The avatar dress base 301000 is six digits and has
         * its own ID run starting at 301001.
         */
        public static final int GOODS_TYPE_PROPS = 10000; //道具
        public static final int GOODS_TYPE_GIFT = 20000; //礼物
        public static final int GOODS_TYPE_DRESS = 30000; //挂件
        public static final int GOODS_TYPE_AVATAR_DRESS = 301000; //用户头像挂件

        /**
         * Sort types 1 and 2 are a numbering separate from the category values above.
         */
        public static final int GOODS_BACKPACK_SORT_TYPE = 1;
        public static final int GOODS_ROOM_GIFT_SORT_TYPE = 2;
    }

    public static final class UpdateState {
        public static final int UPDATE_STATE_AVATAR = 1;
        public static final int UPDATE_STATE_NICKNAME = 2;
    }

    /**
     * 任务类型
     */
    public static final class TaskType {
        public static final int SIGN_IN_TASK_TYPE = 1; //签到任务
        public static final int EVERYDAY_TASK_TYPE = 2; //每日任务
    }

    /**
     * 聊天消息模式
     */
    public static final class ChatConstant {
        /**
         * Direction modes use 0 to 2, and the read flags below reuse 0 and 1, so the field being
         * read decides which group applies.
         */
        public static final int CHAT_MSG_MODE_UNSEND = 0;
        public static final int CHAT_MSG_MODE_SEND = 1;
        public static final int CHAT_MSG_MODE_RECEIVE = 2;

        public static final int CHAT_MSG_MODE_READ = 0;
        public static final int CHAT_MSG_MODE_UNREAD = 1;

        /**
         * Content types occupy 101 to 103, while the message kinds below use 201, 301 and 401, one
         * hundred per kind.
         */
        public static final int CHAT_CONTENT_TYPE_TEXT = 101;
        public static final int CHAT_CONTENT_TYPE_IMG = 102;
        public static final int CHAT_CONTENT_TYPE_VOICE = 103;

        public static final int INVITE_MSG_TYPE = 201; //邀请消息
        public static final int TASK_COMPLETE_MSG_TYPE = 301; //任务完成消息
        public static final int ADD_FRIEND_MSG_TYPE = 401; //添加好友消息

        /**
         * Send status is declared out of numeric order: sending 0, completed 1, error 2.
         */
        public static final int CHAT_MSG_SENDING = 0; //发送中;
        public static final int CHAT_MSG_SEND_ERROR = 2; //发送失败
        public static final int CHAT_MSG_COMPLETED = 1; //发送成功
    }

    /**
     * 好友关系类型
     */
    public static final class FriendType {
        /**
         * Relation sources and operate types both start at 0x01 and overlap; operate type 0x04 is
         * unassigned, with remove at 0x05.
         */
        public static final int FRIEND_TYPE_PHONE_BOOK = 0x01; //手机通记录
        public static final int FRIEND_TYPE_NEW_FRIEND = 0x02; //找新朋友

        public static final int FRIEND_OPERATE_TYPE_ADD = 0x01;
        public static final int FRIEND_OPERATE_TYPE_AGREE = 0x02;
        public static final int FRIEND_OPERATE_TYPE_REJECT = 0x03;
        public static final int FRIEND_OPERATE_TYPE_REMOVE = 0x05;
    }
    /**
     * 个人入驻房间操作
     * */
    public static final class UserRoomOperateType{
        //个人操作入驻房间操作_类型
        public static final int USER_ROOM_OPERATE_LIKE_TYPE=0x0002;
        //个人操作入驻房间操作_类型_黑麦
        public static final int USER_ROOM_OPERATE_INFORM_TYPE=0x0001;
        //黑麦类型_黑麦
        public static final String USER_ROOM_OPERATE_INFORM_TYPE_BLACK_MIC="1001,";
        //黑麦类型_辱骂
        public static final String USER_ROOM_OPERATE_INFORM_TYPE_ABUSE="1002,";
        //黑麦类型_逆反
        public static final String USER_ROOM_OPERATE_INFORM_TYPE_ADVERSE="1003,";
        //黑麦类型_色情
        public static final String USER_ROOM_OPERATE_INFORM_TYPE_EROTICISM="1004,";
    }
//VIP等级类型
    public static class VipLevelType{
        /**
         * Each VIP level n is stored as the number n, from 1 to 8.
         */
        public static final int USER_VIP_LEVEL_TYPE_ONE=0x01;
        public static final int USER_VIP_LEVEL_TYPE_TWO=0x02;
        public static final int USER_VIP_LEVEL_TYPE_THREE=0x03;
        public static final int USER_VIP_LEVEL_TYPE_FOUR=0x04;
        public static final int USER_VIP_LEVEL_TYPE_FIVE=0x05;
        public static final int USER_VIP_LEVEL_TYPE_SIX=0x06;
        public static final int USER_VIP_LEVEL_TYPE_SEVEN=0x07;
        public static final int USER_VIP_LEVEL_TYPE_EIGHT=0x08;

    }
    //照片墙操作事件
    public static class PhotoWallOpType{

        //增加
        public static final int PHOTO_WALL_OP_TYPE_ADD=0x01;
        //修改
        public static final int PHOTO_WALL_OP_TYPE_AMEND=0x02;
        //删除
        public static final int PHOTO_WALL_OP_TYPE_DELETE=0x03;

    }
    //礼包配置名称
    public static class ConfigType{
        //充值
        public static final int CONFIG_TYPE_CHARGE=0x00;
    }
    //房间成员数量
    public static class RoomMemberType{
        //四个成员
        public static final int ROOM_MEMBER_TYPE_FOUR=0x04;
        //6个成员
        public static final int ROOM_MEMBER_TYPE_SIX=0x06;
        //9个成员
        public static final int ROOM_MEMBER_TYPE_NINE=0x09;
        //十二个成员
        public static final int ROOM_MEMBER_TYPE_TWELVE=0x0c;
    }
    //游戏
    public static class GameGift {

        /**
         * Game gift IDs run without gaps from 20001 to 20012 inside the gift block (20000).
         */
        public static final int GAME_GIFT_FLOWER = 20001; //鲜花
        public static final int GAME_GIFT_BUNCH_FLOWER = 20002; //玫瑰花
        public static final int GAME_GIFT_EGG = 20003; //一个鸡蛋
        public static final int GAME_GIFT_BASKET_EGG = 20004; //一篮鸡蛋
        public static final int GAME_GIFT_BOMB = 20005; //炸弹
        public static final int GAME_GIFT_GUIDED_MISSILE = 20006; //导弹
        public static final int GAME_GIFT_PRAISE = 20007; //74赞
        public static final int GAME_GIFT_BELITTE = 20008; //蔑视
        public static final int GAME_GIFT_LIPS = 20009; //性感红唇
        public static final int GAME_GIFT_LOVE = 20010; //真爱永恒
        public static final int GAME_GIFT_BRICK = 20011; //青砖拍照
        public static final int GAME_GIFT_666 = 20012; //厉害6

    }
    //系统消息类型
    public static class SystemMsgType{

        //系统小字
        public static final int GAME_SYSTEM_MSG=0x01;
        //系统大字
        public static final int GAME_SYSTEM_NOTICE=0x02;
        //APP广告
        public static final int GAME_SYSTEM_ADVERT=0x03;
        //APP精彩
        public static final int GAME_SYSTEM_SPLENDID=0x04;
        //房间广告
        public static final int GAME_SYSTEM_ROOM_ADVERT=0x05;

        /**
         * 0x65 is 101 in decimal, well above the other system message types 0x01 to 0x05.
         */
        public static final int GAME_SYSTEM_NEW_MSG=0x65;

    }

    //游戏道具
    public static class PropIdType {
        /**
         * Prop IDs run without gaps from 10001 to 10015 inside the props block (10000); the
         * kickoff prop is unrelated to ONLINE_STATE_KICKOFF, which is a byte in a different number
         * space.
         */
        public static final int GAME_PROP_EXTRA_TIME = 10001; //发言时间延长一分钟
        public static final int GAME_PROP_UPDATE_NICKNAME = 10002; //修改昵称
        public static final int GAME_PROP_UPDATE_AVATAR = 10003; //修改头像
        public static final int GAME_PROP_ROOM_KICKOFF = 10004; //踢下线
        public static final int GAME_PROP_ROOM_CREATE = 10005; //创建房间
        public static final int GAME_PROP_ROOM_CREATE_ENCRYPT = 10006; //创建密室房
        public static final int GAME_PROP_CHARM_RESET = 10007; //魅力清零
        public static final int GAME_PROP_DOUBLE_EXP = 10008; //双倍经验
        public static final int GAME_PROP_TRIPLE_EXP = 10009; //三倍经验
        public static final int GAME_PROP_DOUBLE_CHARM = 10010; //双倍魅力
        public static final int GAME_PROP_TRIPLE_CHARM = 10011; //三倍魅力
        public static final int GAME_PROP_WHOLE_REGION = 10012; //全服宣告
        public static final int GAME_PROP_AREA_MSG = 10013; //区域消息
        public static final int GAME_PROP_WORLD_MSG = 10014; //世界消息
        public static final int GAME_PROP_ID_CARD = 10015; //身份卡

    }

//新手引导类型
    public static class NewGuiderType{

        //大厅
        public static final String GAME_NEW_GUIDER_HALL="hall";
        //房间
        public static final String GAME_NEW_GUIDER_ROOM="room";
        //朋友
        public static final String GAME_NEW_GUIDER_FRIENDS="friends";
        //背包
        public static final String GAME_NEW_GUIDER_BACKPACK="backpack";
        //个人
        public static final String GAME_NEW_GUIDER_SELF="self";

    }
    //提示类型
    public static class SystemHint{

        //创建
        public static final String SYSTEM_HINT_CREATE_ROOM="create";
        //新手引导
        public static final String SYSTEM_HINT_NEW_GUIDER="guider";
        //搜索
        public static final String SYSTEM_HINT_SEARCH_ROOM="search";
        //搜索
        public static final String SYSTEM_HINT_SEARCH_FRIEND="search_friend";
        //退出
        public static final String SYSTEM_HINT_EXIT="exit";
        //回到房间
        public static final String SYSTEM_HINT_RETURN_ROOM="return_room";
        //退出房间
        public static final String SYSTEM_HINT_EXIT_ROOM="exit_room";

    }

    public static class PermissionType{

        /**
         * The two codes are distinct so one handler receiving either can tell which it got.
         */
        public static final int PERMISSION_CALL_BACK=100;

        public static final int SETTING_ALLOW_PERMISSION = 101;
    }

    /**
     * 语音主题
     */
    public static final class GameVoiceTheme {
        /**
         * A single theme is defined, with code 1001.
         */
        public static final int THEME_DEFAULT = 1001; //默认
    }

    /**
     * 房间类型
     */
    public static final class RoomType {
        /**
         * These share the numbers 0 and 1 with RoomState, so only the field read tells them apart.
         */
        public static final int HAPPY = 0; //欢乐局
        public static final int NORMAL = 1; //普通局
    }

/*
 * 麦位状态
 */
    public static final class RoomMicState {
        /**
         * Mic states run consecutively from 0 to 3.
         */
        public static final int TRY = 0;
        public static final int SPEAK = 1;
        public static final int INSERT = 2;
        public static final int APPLY = 3;
    }

    /**
     * 狼人Id
     */
    public static final int SYSTEM_WOLF_ID=0x03E9;

    /**
     * 玩家号码图（1-12号）
     */
    public static final int[] GAME_PLAYER_NUM={R.drawable.ic_room_player_num1,R.drawable.ic_room_player_num2,R.drawable.ic_room_player_num3,R.drawable.ic_room_player_num4,R.drawable.ic_room_player_num5,
        R.drawable.ic_room_player_num6,R.drawable.ic_room_player_num7,R.drawable.ic_room_player_num8,R.drawable.ic_room_player_num9,R.drawable.ic_room_player_num10,
            R.drawable.ic_room_player_num11,R.drawable.ic_room_player_num12};

    /**
     * 我的玩家号码图（1-12号）
     */
    public static final int[] GAME_PLAYER_ME_NUM={R.drawable.ic_room_player_me_num1,R.drawable.ic_room_player_me_num2,R.drawable.ic_room_player_me_num3,R.drawable.ic_room_player_me_num4,R.drawable.ic_room_player_me_num5,
            R.drawable.ic_room_player_me_num6,R.drawable.ic_room_player_me_num7,R.drawable.ic_room_player_me_num8,R.drawable.ic_room_player_me_num9,R.drawable.ic_room_player_me_num10,
            R.drawable.ic_room_player_me_num11,R.drawable.ic_room_player_me_num12};



    /**
     * ------------------------------------------------service通信码-------------------------------------------------
     */
    //通讯基础码
    public static final int CLIENT_MESSAGE_CODE_BASE = 0;
    //选择警长
    public static final int CLIENT_MESSAGE_CODE_SELECTION_POLICE = 1;
    //发言顺序
    public static final int CLIENT_MESSAGE_CODE_POLICE_SPEAK_ORDER = 2;
    //撕掉警徽
    public static final int CLIENT_MESSAGE_CODE_TEAR_BADGE = 3;
    //移交警徽
    public static final int CLIENT_MESSAGE_CODE_MOVE_BADGE = 4;
    //死亡信息处理完成
    public static final int CLIENT_MESSAGE_CODE_DEATH_INFO_FINISH = 5;
    //抢占角色结果
    public static final int CLIENT_MESSAGE_CODE_ROB_ROLE_RESULT = 6;
    //跳转主界面
    public static final int CLIENT_MESSAGE_CODE_SKIP_MAIN = 100;
    //添加或修改背包缓存
    public static final int CLIENT_MESSAGE_CODE_CHANGE_BACKPACK = 101;
    //修改钻石数量
    public static final int CLIENT_MESSAGE_CODE_CHANGE_DIAMOND = 102;
    //更新头像
    public static final int CLIENT_MESSAGE_CODE_UPDATE_AVATAR = 103;
    //更新昵称
    public static final int CLIENT_MESSAGE_CODE_UPDATE_NICKNAME = 104;
    //创建规定房间
    public static final int CLIENT_MESSAGE_CODE_CREATE_ROOM = 105;
    //接收新消息
    public static final int CLIENT_MESSAGE_CODE_RECEIVE_MSG = 106;
    //接收邀请消息
    public static final int CLIENT_MESSAGE_CODE_RECEIVE_INVITE_MSG = 107;
    //使用道具
    public static final int CLIENT_MESSAGE_CODE_PROP_USE = 108;
    //签到成功
    public static final int CLIENT_MESSAGE_CODE_SIGN_IN_SUCCEED = 109;
    //使用头像道具
    public static final int CLIENT_MESSAGE_CODE_UPDATE_AVATAR_BACKPACK = 111;
    //使用昵称道具
    public static final int CLIENT_MESSAGE_CODE_UPDATE_NICKNAME_BACKPACK = 112;
    //购买单个礼物
    public static final int CLIENT_MESSAGE_CODE_BUY_ONE_GIFT = 113;
    //更换头像框
    public static final int CLIENT_MESSAGE_CODE_AVATAR_DRESS = 114;
    //返回房间
    public static final int CLIENT_MESSAGE_CODE_RETURN_ROOM_ID = 115;
    //通知游戏结束
    public static final int CLIENT_MESSAGE_CODE_GAME_OVER = 116;
    //照片墙操作
    public static final int CLIENT_MESSAGE_CODE_PHOTO_WALL_OP = 117;
    //接受赠送礼物
    public static final int CLIENT_MESSAGE_CODE_SEND_GIFT = 118;
    //分享成功
    public static final int CLIENT_MESSAGE_CODE_WECHAT_SHARE = 119;
    //任务完成
    public static final int CLIENT_MESSAGE_CODE_TASK_COMPLETE = 120;
    //同意添加好友
    public static final int CLIENT_MESSAGE_CODE_AGREE_ADD_FRIEND = 121;

    //更新魅力值和经验值
    public static final int CLIENT_MESSAGE_CODE_ABILITY_EXP = 122;



    //系统广播
    public static final String ACTION_ALARM_MANAGER = "com.pribedor.lrcq.action.alarm.manager";

    /**
     * HTTP DNS account ID and merchant key, inlined into callers at compile time like the other
     * credentials here.
     */
    public static final String HTTP_DNS_ACCOUNT_ID = "YOUR_HTTP_DNS_ACCOUNT_ID";
    public static final String MERCHANT_KEY = "YOUR_MERCHANT_KEY";
}
