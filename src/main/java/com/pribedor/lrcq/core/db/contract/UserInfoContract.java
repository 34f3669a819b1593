/*
 * Names the t_user_info table and its columns, which DBHelper joins into the table's CREATE
 * statement.
 */
package com.pribedor.lrcq.core.db.contract;

import android.provider.BaseColumns;

public final class UserInfoContract {

    public static abstract class UserInfoEntry implements BaseColumns {
        public static final String TABLE_NAME = "t_user_info";
        /**
         * DBHelper makes this the INTEGER PRIMARY KEY, so there is one row per user_id; the table
         * has no _ID column, although the class implements BaseColumns.
         */
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_ACCOUNT_NUM = "account_num";
        public static final String COLUMN_NAME_CHECK_KEY = "check_key";
        public static final String COLUMN_NAME_IP = "ip";
        public static final String COLUMN_NAME_PORT = "port";
        public static final String COLUMN_NAME_IS_USING = "is_using";
    }

}
