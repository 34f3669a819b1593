/*
 * Names the t_config_info table and its three columns; DBHelper makes config_type the INTEGER
 * PRIMARY KEY, with token and content as TEXT.
 */
package com.pribedor.lrcq.core.db.contract;

public final class ConfigInfoContract {

    public static abstract class ConfigInfoEntry {
        public static final String TABLE_NAME = "t_config_info";
        public static final String COLUMN_NAME_CONFIG_TYPE = "config_type";
        public static final String COLUMN_NAME_TOKEN = "token";
        public static final String COLUMN_NAME_CONTENT = "content";
    }

}
