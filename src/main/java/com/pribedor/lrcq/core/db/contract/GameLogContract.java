/*
 * Names the t_game_log table and its columns, which DBHelper joins into the table's CREATE
 * statement.
 */
package com.pribedor.lrcq.core.db.contract;

public final class GameLogContract {

    public static abstract class GameLogEntry {
        public static final String TABLE_NAME = "t_game_log";
        /**
         * Declared here because GameLogEntry does not implement BaseColumns; it matches
         * BaseColumns._ID, and DBHelper makes it the INTEGER PRIMARY KEY.
         */
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_ROOM_ID = "room_id";
        public static final String COLUMN_NAME_GAME_ID = "game_id";
        public static final String COLUMN_NAME_GAME_PRO = "game_pro";
        public static final String COLUMN_NAME_CUR_STATE = "cur_state";
        public static final String COLUMN_NAME_FROM_UID = "from_uid";
        public static final String COLUMN_NAME_TO_UID = "to_uid";
        public static final String COLUMN_NAME_OPT_TYPE = "opt_type";
        public static final String COLUMN_NAME_CONTENT = "content";
        public static final String COLUMN_NAME_LOG_DT = "log_dt";
    }

}
