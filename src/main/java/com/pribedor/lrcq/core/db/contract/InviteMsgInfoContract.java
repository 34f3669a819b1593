/*
 * Names the t_invite_msg_info table and its columns, which DBHelper joins into the table's CREATE
 * statement.
 */
package com.pribedor.lrcq.core.db.contract;

import android.provider.BaseColumns;

public final class InviteMsgInfoContract {

    /**
     * BaseColumns supplies _ID, which DBHelper makes the table's INTEGER PRIMARY KEY, so room_id
     * and from_uid carry no uniqueness rule.
     */
    public static abstract class InviteMsgInfoEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_invite_msg_info";
        public static final String COLUMN_NAME_CONTENT = "content";
        public static final String COLUMN_NAME_FROM_UID = "from_uid";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_FROM_NAME = "from_name";
        /**
         * DBHelper stores invite_dt and invalid_dt as TEXT, so SQL ordering on them is string
         * ordering.
         */
        public static final String COLUMN_NAME_INVITE_DT = "invite_dt";
        public static final String COLUMN_NAME_INVALID_DT = "invalid_dt";
        public static final String COLUMN_NAME_MSG_STATE = "msg_state";
        public static final String COLUMN_NAME_ROOM_ID = "room_id";
        public static final String COLUMN_NAME_ROOM_NAME = "room_name";
        public static final String COLUMN_NAME_ROOM_NUM = "room_num";
        public static final String COLUMN_NAME_FROM_AVATAR_DECORATE =
                "from_avatar_decorate";//邀请者头像装饰
    }

}
