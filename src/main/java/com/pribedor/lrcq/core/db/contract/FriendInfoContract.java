/*
 * Names the t_friend_info table and its columns, which DBHelper joins into the table's CREATE
 * statement and which code reading friend rows can use.
 */
package com.pribedor.lrcq.core.db.contract;

import android.provider.BaseColumns;

public class FriendInfoContract {

    /**
     * BaseColumns supplies _ID, "_id", which DBHelper makes the primary key; user_id is not unique
     * in that table.
     */
    public static abstract class FriendInfoEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_friend_info";
        // 用户id
        public static final String COLUMN_NAME_USER_ID = "user_id";
        // 昵称
        public static final String COLUMN_NAME_NICK_NAME = "nick_name";
        // 性别
        public static final String COLUMN_NAME_GENDER = "gender";
        // 头像
        public static final String COLUMN_NAME_AVATAR = "avatar";
        // 游戏等级
        public static final String COLUMN_NAME_GAME_LEVEL = "game_level";
        // 插入时间
        public static final String COLUMN_NAME_INSERT_DT = "insert_dt";
        // 所属用户的用户id
        public static final String COLUMN_NAME_ME_USER_ID = "me_user_id";

        public static final String COLUMN_NAME_AVATAR_DECORATE = "avatar_decorate";//头像装饰
    }


}
