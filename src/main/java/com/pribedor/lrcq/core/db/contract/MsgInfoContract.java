/*
 * Names the t_msg_info table and its columns, which DBHelper joins into the table's CREATE
 * statement. There, send_id, receive_id and me_user_id are INTEGER, while msg_id, seq_id and
 * send_dt are TEXT.
 */
package com.pribedor.lrcq.core.db.contract;

import android.provider.BaseColumns;

public final class MsgInfoContract {
    /**
     * BaseColumns supplies _ID, the table's primary key, so msg_id and seq_id are ordinary columns
     * with no uniqueness rule.
     */
    public static abstract class MsgInfoEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_msg_info";
        // 消息类型
        public static final String COLUMN_NAME_MSG_TYPE = "msg_type";
        // 消息id
        public static final String COLUMN_NAME_MSG_ID = "msg_id";
        // 发送者userId
        public static final String COLUMN_NAME_SEND_ID = "send_id";
        // 聊天内容
        public static final String COLUMN_NAME_CONTENT = "content";
        // 接收者userId
        public static final String COLUMN_NAME_RECEIVE_ID = "receive_id";
        // 附件名
        public static final String COLUMN_NAME_ATTACH_NAME = "attach_name";
        // 附件后缀名
        public static final String COLUMN_NAME_ATTACH_EXT = "attach_ext";
        // 语音附件时长
        public static final String COLUMN_NAME_ATTACH_DUR = "attach_dur";
        // 发送时间
        public static final String COLUMN_NAME_SEND_DT = "send_dt";
        // 消息序列号
        public static final String COLUMN_NAME_SEQ_ID = "seq_id";
        // 消息状态
        public static final String COLUMN_NAME_MSG_STATE = "msg_state";
        // 是否已读
        public static final String COLUMN_NAME_IS_READ = "is_read";
        // 所属用户id
        public static final String COLUMN_NAME_ME_USER_ID = "me_user_id";

        /**
         * DBHelper types both avatar decoration columns as INTEGER, placing them last in the
         * CREATE statement.
         */
        public static final String COLUMN_NAME_SEND_AVATAR_DECORATE =
                "send_avatar_decorate"; //发送者头像装饰
        public static final String COLUMN_NAME_RECEIVE_AVATAR_DECORATE =
                "receive_avatar_decorate";//接收者头像装饰
    }
}
