/*
 * Names the t_card_info table and its columns; DBHelper builds the table from them with user_id as
 * its INTEGER PRIMARY KEY.
 */
package com.pribedor.lrcq.core.db.contract;

public final class CardInfoContract {

    /**
     * Holds only constants and does not take _ID from BaseColumns, since rows are keyed by
     * user_id.
     */
    public static abstract class CardInfoEntry {
        public static final String TABLE_NAME = "t_card_info";
        // 用户id
        public static final String COLUMN_NAME_USER_ID = "user_id";
        // 性别
        public static final String COLUMN_NAME_GENDER = "gender";
        // 昵称
        public static final String COLUMN_NAME_NICKNAME = "nickname";
        // 头像
        public static final String COLUMN_NAME_AVATAR = "avatar";
        // 头像token
        public static final String COLUMN_NAME_AVATAR_TOKEN = "avatar_token";
        // 头像装饰
        public static final String COLUMN_NAME_AVATAR_DECORATE = "avatar_decorate";
    }

}
