/*
 * Creates the app's single SQLite file, wolf.db, through one shared SQLiteOpenHelper. Each CREATE
 * TABLE string is built when the class loads, by joining column names from the contract classes
 * with the type and separator constants declared here. getInstance builds the helper lazily from
 * the application Context. The first time the file is opened and does not yet exist,
 * SQLiteOpenHelper calls onCreate, which runs the nine statements in order. Callers get the
 * database through the inherited SQLiteOpenHelper methods on the returned instance.
 */
package com.pribedor.lrcq.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.db.contract.CardInfoContract.CardInfoEntry;
import com.pribedor.lrcq.core.db.contract.ConfigInfoContract.ConfigInfoEntry;
import com.pribedor.lrcq.core.db.contract.FriendInfoContract.FriendInfoEntry;
import com.pribedor.lrcq.core.db.contract.GameLogContract.GameLogEntry;
import com.pribedor.lrcq.core.db.contract.InviteMsgInfoContract.InviteMsgInfoEntry;
import com.pribedor.lrcq.core.db.contract.LevelInfoContract.LevelInfoEntry;
import com.pribedor.lrcq.core.db.contract.MsgInfoContract.MsgInfoEntry;
import com.pribedor.lrcq.core.db.contract.MsgListInfoContract.MsgListInfoEntry;
import com.pribedor.lrcq.core.db.contract.UserInfoContract.UserInfoEntry;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper; changing it makes the app open a different, empty
     * file, and onCreate then runs for that file.
     */
    public static final String DB_NAME = "wolf.db";
    /**
     * Stored inside the database file; on open, SQLiteOpenHelper calls onCreate for a new file and
     * onUpgrade when the stored value is lower than this one.
     */
    public static final int DB_VERSION = 1;

    /**
     * The one helper shared by every caller; it stays null until the first getInstance call.
     */
    private static DBHelper sDBHelper;

    /**
     * Private, so getInstance is the only way to obtain a helper; the null factory makes SQLite
     * use its default cursors.
     */
    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The outer null check skips locking once the helper exists. The inner check under the class
     * lock stops two threads that both saw null from each building a helper.
     * AppApplication.getInstance() must already return a Context before the first call.
     */
    public static DBHelper getInstance() {
        if (sDBHelper == null) {
            synchronized (DBHelper.class) {
                if (sDBHelper == null) {
                    sDBHelper = new DBHelper(AppApplication.getInstance());
                }
            }
        }
        return sDBHelper;
    }

    /**
     * Each type and keyword constant carries its own leading space, and COMMA_SEP its trailing
     * one, so concatenation needs no extra separators.
     */
    public static final String CREATE_TABLE = "CREATE TABLE ";
    public static final String INTEGER_TYPE = " INTEGER";
    public static final String TEXT_TYPE = " TEXT";
    public static final String COMMA_SEP = ", ";
    public static final String PRIMARY_KEY = " PRIMARY KEY";
    /**
     * Expands to "CREATE TABLE t_user_info (user_id INTEGER PRIMARY KEY, account_num TEXT, ...,
     * is_using INTEGER)". An SQLite INTEGER PRIMARY KEY is the rowid, so user_id is unique. Only
     * the last column omits COMMA_SEP, so a column added at the end needs a COMMA_SEP after the
     * former last one.
     */
    private static final String SQL_CREATE_TABLE_USER_INFO =
            CREATE_TABLE + UserInfoEntry.TABLE_NAME + " (" +
                    UserInfoEntry.COLUMN_NAME_USER_ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    UserInfoEntry.COLUMN_NAME_ACCOUNT_NUM + TEXT_TYPE + COMMA_SEP +
                    UserInfoEntry.COLUMN_NAME_CHECK_KEY + TEXT_TYPE + COMMA_SEP +
                    UserInfoEntry.COLUMN_NAME_IP + TEXT_TYPE + COMMA_SEP +
                    UserInfoEntry.COLUMN_NAME_PORT + INTEGER_TYPE + COMMA_SEP +
                    UserInfoEntry.COLUMN_NAME_IS_USING + INTEGER_TYPE +
                    ")";

    /**
     * Also keyed by user_id, so a second insert for the same user_id breaks the key unless the
     * insert uses a replace or update conflict rule.
     */
    private static final String SQL_CREATE_TABLE_CARD_INFO =
            CREATE_TABLE + CardInfoEntry.TABLE_NAME + " (" +
                    CardInfoEntry.COLUMN_NAME_USER_ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    CardInfoEntry.COLUMN_NAME_GENDER + INTEGER_TYPE + COMMA_SEP +
                    CardInfoEntry.COLUMN_NAME_NICKNAME + TEXT_TYPE + COMMA_SEP +
                    CardInfoEntry.COLUMN_NAME_AVATAR + TEXT_TYPE + COMMA_SEP +
                    CardInfoEntry.COLUMN_NAME_AVATAR_TOKEN + TEXT_TYPE + COMMA_SEP +
                    CardInfoEntry.COLUMN_NAME_AVATAR_DECORATE + INTEGER_TYPE +
                    ")";

    /**
     * Keyed by BaseColumns._ID ("_id"), which SQLite fills with the next rowid when an insert
     * omits it; msg_id and seq_id have no unique constraint, so the schema itself allows
     * duplicates.
     */
    private static final String SQL_CREATE_TABLE_MSG_INFO =
            CREATE_TABLE + MsgInfoEntry.TABLE_NAME + " (" +
                    MsgInfoEntry._ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_MSG_TYPE + INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_MSG_ID + TEXT_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_SEND_ID + INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_CONTENT + TEXT_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_RECEIVE_ID + INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_ATTACH_NAME + TEXT_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_ATTACH_EXT + TEXT_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_ATTACH_DUR + INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_SEND_DT + TEXT_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_SEQ_ID + TEXT_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_MSG_STATE + INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_IS_READ + INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_ME_USER_ID + INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_SEND_AVATAR_DECORATE +
                    INTEGER_TYPE + COMMA_SEP +
                    MsgInfoEntry.COLUMN_NAME_RECEIVE_AVATAR_DECORATE + INTEGER_TYPE +
                    ")";

    /**
     * Keyed by _id; the schema does not limit rows to one per send_user_id and me_user_id pair.
     */
    private static final String SQL_CREATE_TABLE_MSG_LIST_INFO =
            CREATE_TABLE + MsgListInfoEntry.TABLE_NAME + " (" +
                    MsgListInfoEntry._ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_SEND_USER_ID + INTEGER_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_ME_USER_ID + INTEGER_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_SEND_AVATAR + TEXT_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_SEND_NICKNAME + TEXT_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_SEND_GAME_LEVEL + TEXT_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_MSG_TYPE + INTEGER_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_MSG_ID + TEXT_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_CONTENT + TEXT_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_SEND_DT + INTEGER_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_MSG_STATE + INTEGER_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_UNREAD_NUM + INTEGER_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_MSG_MODE + INTEGER_TYPE + COMMA_SEP +
                    MsgListInfoEntry.COLUMN_NAME_FRIEND_AVATAR_DECORATE + INTEGER_TYPE +
                    ")";

    /**
     * Keyed by _id; user_id and me_user_id are plain INTEGER columns, so duplicate friend rows for
     * one owner are not rejected.
     */
    private static final String SQL_CREATE_TABLE_FRIEND_INFO =
            CREATE_TABLE + FriendInfoEntry.TABLE_NAME + " (" +
                    FriendInfoEntry._ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    FriendInfoEntry.COLUMN_NAME_USER_ID + INTEGER_TYPE + COMMA_SEP +
                    FriendInfoEntry.COLUMN_NAME_NICK_NAME + TEXT_TYPE + COMMA_SEP +
                    FriendInfoEntry.COLUMN_NAME_GENDER + INTEGER_TYPE + COMMA_SEP +
                    FriendInfoEntry.COLUMN_NAME_AVATAR + TEXT_TYPE + COMMA_SEP +
                    FriendInfoEntry.COLUMN_NAME_GAME_LEVEL + INTEGER_TYPE + COMMA_SEP +

                    FriendInfoEntry.COLUMN_NAME_INSERT_DT + TEXT_TYPE + COMMA_SEP +
                    FriendInfoEntry.COLUMN_NAME_ME_USER_ID + INTEGER_TYPE + COMMA_SEP +
                    FriendInfoEntry.COLUMN_NAME_AVATAR_DECORATE + INTEGER_TYPE +
                    ")";

    /**
     * Builds t_config_info, keyed by config_type, so each config type has at most one row of token
     * and content.
     */
    private static final String SQL_CREATE_TABLE_COIN_INFO =
            CREATE_TABLE + ConfigInfoEntry.TABLE_NAME + " (" +
                    ConfigInfoEntry.COLUMN_NAME_CONFIG_TYPE + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    ConfigInfoEntry.COLUMN_NAME_TOKEN + TEXT_TYPE + COMMA_SEP +
                    ConfigInfoEntry.COLUMN_NAME_CONTENT + TEXT_TYPE +
                    ")";

    /**
     * Keyed by GameLogEntry's own "_id" column, which SQLite fills with the next rowid when an
     * insert omits it.
     */
    private static final String SQL_CREATE_TABLE_GAME_LOG =
            CREATE_TABLE + GameLogEntry.TABLE_NAME + " (" +
                    GameLogEntry.COLUMN_NAME_ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_ROOM_ID + INTEGER_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_GAME_ID + TEXT_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_GAME_PRO + INTEGER_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_CUR_STATE + INTEGER_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_FROM_UID + INTEGER_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_TO_UID + INTEGER_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_OPT_TYPE + INTEGER_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_CONTENT + TEXT_TYPE + COMMA_SEP +
                    GameLogEntry.COLUMN_NAME_LOG_DT + TEXT_TYPE + ")";

    /**
     * Keyed by _id; invite_dt and invalid_dt are TEXT, so SQL comparisons between them compare
     * strings.
     */
    private static final String SQL_CREATE_TABLE_INVITE_MSG_INFO =
            CREATE_TABLE + InviteMsgInfoEntry.TABLE_NAME + " (" +
                    InviteMsgInfoEntry._ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_CONTENT + TEXT_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_FROM_UID + INTEGER_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_USER_ID + INTEGER_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_FROM_NAME + TEXT_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_INVITE_DT + TEXT_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_INVALID_DT + TEXT_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_MSG_STATE + INTEGER_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_ROOM_ID + INTEGER_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_ROOM_NAME + TEXT_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_ROOM_NUM + INTEGER_TYPE + COMMA_SEP +
                    InviteMsgInfoEntry.COLUMN_NAME_FROM_AVATAR_DECORATE +
                    INTEGER_TYPE +
                    ")";

    /**
     * Keyed by user_id, so, like t_card_info, each user has at most one row of level values.
     */
    private static final String SQL_CREATE_TABLE_LEVEL_INFO =
            CREATE_TABLE + LevelInfoEntry.TABLE_NAME + " (" +
                    LevelInfoEntry.COLUMN_NAME_USER_ID + INTEGER_TYPE + PRIMARY_KEY + COMMA_SEP +
                    LevelInfoEntry.COLUMN_NAME_VIP_LEVEL + INTEGER_TYPE + COMMA_SEP +
                    LevelInfoEntry.COLUMN_NAME_VIP_VAL + INTEGER_TYPE + COMMA_SEP +
                    LevelInfoEntry.COLUMN_NAME_CHARM_VAL + INTEGER_TYPE + COMMA_SEP +
                    LevelInfoEntry.COLUMN_NAME_RICH_VAL + INTEGER_TYPE + COMMA_SEP +
                    LevelInfoEntry.COLUMN_NAME_GAME_LEVEL + INTEGER_TYPE + COMMA_SEP +
                    LevelInfoEntry.COLUMN_NAME_GAME_VAL + INTEGER_TYPE + COMMA_SEP +
                    LevelInfoEntry.COLUMN_NAME_NEXT_GAME_VAL + INTEGER_TYPE +
                    ")";

    /**
     * Runs only for a file with no stored version, inside a transaction: if any statement throws,
     * none of the tables remain and the next open tries again. Plain CREATE TABLE, without IF NOT
     * EXISTS, fails on a file that already has the table.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_USER_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_CARD_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_MSG_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_MSG_LIST_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_FRIEND_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_COIN_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_GAME_LOG);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_INVITE_MSG_INFO);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_LEVEL_INFO);

    }

    /**
     * SQLiteOpenHelper passes the stored and the new version here when the stored one is lower.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * For example, (db, "t_level_info", "x", INTEGER_TYPE) runs "ALTER TABLE t_level_info ADD x
     * INTEGER"; dataType must begin with a space, as INTEGER_TYPE and TEXT_TYPE do.
     */
    private void addColumn(SQLiteDatabase sqLiteDatabase, String tableName, String columnName,
            String dataType) {
        sqLiteDatabase.execSQL(ALTER_TABLE + tableName + ADD + columnName + dataType);
    }

    public static final String ALTER_TABLE = "ALTER TABLE ";
    public static final String ADD = " ADD ";
    /**
     * IF and EXISTS have spaces on both sides, so DROP_TABLE + IF + EXISTS + name gives "DROP
     * TABLE  IF  EXISTS name", and SQLite ignores the doubled spaces.
     */
    public static final String DROP_TABLE = "DROP TABLE ";
    public static final String AUTO_INCREMENT = " AUTOINCREMENT";
    public static final String IF = " IF ";
    public static final String EXISTS = " EXISTS ";
}
