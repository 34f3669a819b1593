/*
 * Names the t_msg_list_info table and its columns, which DBHelper joins into the table's CREATE
 * statement; unread_num and msg_mode are INTEGER there.
 */
package com.pribedor.lrcq.core.db.contract;

import android.provider.BaseColumns;

public final class MsgListInfoContract {
    /**
     * BaseColumns supplies _ID, the table's primary key, so send_user_id and me_user_id are not
     * unique.
     */
    public static abstract class MsgListInfoEntry implements BaseColumns {
        /**
         * DBHelper types send_dt as INTEGER in this table, while the t_msg_info column of the same
         * name is TEXT.
         */
        public static final String TABLE_NAME = "t_msg_list_info";
        // 发送者用户id
        public static final String COLUMN_NAME_SEND_USER_ID = "send_user_id";
        // 发送者用户id对应昵称
        public static final String COLUMN_NAME_SEND_NICKNAME = "send_nickname";
        // 发送者用户id对应头像地址
        public static final String COLUMN_NAME_SEND_AVATAR = "send_avatar";
        // 发送者用户id对应游戏级别
        public static final String COLUMN_NAME_SEND_GAME_LEVEL = "send_game_level";
        // 消息类型
        public static final String COLUMN_NAME_MSG_TYPE = "msg_type";
        // 消息id
        public static final String COLUMN_NAME_MSG_ID = "msg_id";
        // 聊天内容
        public static final String COLUMN_NAME_CONTENT = "content";
        // 发送时间
        public static final String COLUMN_NAME_SEND_DT = "send_dt";
        // 消息状态
        public static final String COLUMN_NAME_MSG_STATE = "msg_state";
        // 未读数
        public static final String COLUMN_NAME_UNREAD_NUM = "unread_num";
        // 免打扰模式
        public static final String COLUMN_NAME_MSG_MODE = "msg_mode";
        // 所属用户id
        public static final String COLUMN_NAME_ME_USER_ID = "me_user_id";

        //朋友头像装饰
        public static final String COLUMN_NAME_FRIEND_AVATAR_DECORATE =
                "friend_avatar_decorate";
    }
}
