/*
 * Names the t_level_info table and its columns, which DBHelper joins into the table's CREATE
 * statement, with every column as INTEGER.
 */
package com.pribedor.lrcq.core.db.contract;

public final class LevelInfoContract {

    public static abstract class LevelInfoEntry {
        public static final String TABLE_NAME = "t_level_info";
        /**
         * DBHelper makes this the INTEGER PRIMARY KEY, so the table holds at most one row per
         * user_id.
         */
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_VIP_LEVEL = "vip_level";
        public static final String COLUMN_NAME_VIP_VAL = "vip_val";
        public static final String COLUMN_NAME_CHARM_VAL = "charm_val";
        public static final String COLUMN_NAME_RICH_VAL = "rich_val";
        public static final String COLUMN_NAME_GAME_LEVEL = "game_level";
        public static final String COLUMN_NAME_GAME_VAL = "game_val";
        public static final String COLUMN_NAME_NEXT_GAME_VAL = "next_game_val";
    }

}
