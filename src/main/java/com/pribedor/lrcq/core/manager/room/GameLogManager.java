/*
 * Writes game events as rows of the SQLite table t_game_log and reads them back by game id. The
 * save helpers build a text line from string resources and members' seat positions, then pass it
 * to saveLog, which wraps one insert in a DatabaseTask submitted to DBManager. getGameLog fills a
 * list in runOnDBThread and hands it to the caller's listener from runOnUIThread. Each row copies
 * the room id, the GameInfo fields and a millisecond timestamp, so the game's progress, state and
 * opt at save time stay next to the text.
 */
package com.pribedor.lrcq.core.manager.room;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.GameLogInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.SelectionInfo;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.storage.DBManager;
import com.pribedor.lrcq.core.manager.storage.DatabaseTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc  : 狼人杀游戏日志
 */

public class GameLogManager extends BaseManager {

    /**
     * There is nothing to set up: the manager has no fields, and each call looks up DBManager
     * through AppApplication.getInstance() when it runs.
     */
    @Override
    public void onManagerCreate(AppApplication app) {
    }

    /**
     * Queues one insert and returns without waiting for it. GameInfo fields are read inside
     * runOnDBThread, not at this call, so the row reflects the object as it is when the task runs.
     * A null gameInfo would throw NullPointerException there, which the SQLException catch does
     * not handle.
     */
    public void saveLog(final int roomId, final GameInfo gameInfo,final String content) {

        DatabaseTask<Void> task = new DatabaseTask<Void>() {

            // Left empty, so callers get no success or failure signal for a log write.
            @Override
            public void runOnUIThread(AsyncResult<Void> result) {
            }

            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> result, DBHelper dbCore) {
                SQLiteDatabase db = dbCore.getWritableDatabase();
                // The transaction wraps a single insert. endTransaction in finally commits only if
                // setTransactionSuccessful was reached; otherwise it rolls back.
                db.beginTransaction();
                try {
                    ContentValues values = new ContentValues();
                    values.put("room_id", roomId);
                    values.put("game_id", gameInfo.getGameId());
                    values.put("game_pro",gameInfo.getGamePro());
                    values.put("cur_state",gameInfo.getCurrentState());
                    values.put("from_uid", gameInfo.getFromUserId());
                    values.put("to_uid", gameInfo.getToUserId());
                    values.put("opt_type", gameInfo.getOpt());
                    values.put("content", content);
                    // The timestamp is stored as a string of milliseconds. Text comparison of
                    // log_dt orders correctly only while the values have the same number of
                    // digits.
                    values.put("log_dt", String.valueOf(System.currentTimeMillis()));
                    // Android's insert returns -1 on failure instead of throwing, so a failed
                    // insert still reaches setTransactionSuccessful and passes silently.
                    db.insert("t_game_log", null, values);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    // Errors are only printed, so gameplay continues without this row.
                    e.printStackTrace();
                    // action log可以忽略
                } finally {
                    db.endTransaction();
                }
                return result;
            }

        };
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Returns all rows for one game id with no ORDER BY, so row order is whatever SQLite yields.
     * listener must not be null, because it is called unconditionally.
     */
    public void getGameLog(final String gameId, final OnGetGameLogListener listener) {

        DatabaseTask<List<GameLogInfo>> task = new DatabaseTask<List<GameLogInfo>>() {

            @Override
            public void runOnUIThread(AsyncResult<List<GameLogInfo>> result) {
                // The list is empty, not null, when no rows match and no SQLException occurred.
                listener.onGetGameLog(result.getData());
            }

            @Override
            public AsyncResult<List<GameLogInfo>> runOnDBThread(AsyncResult<List<GameLogInfo>> result, DBHelper dbCore) {
                SQLiteDatabase db = dbCore.getWritableDatabase();
                List<GameLogInfo> items = new ArrayList<GameLogInfo>();
                Cursor cursor = null;
                // The game id is bound through the ? placeholder, not concatenated into the SQL
                // text.
                String sql="SELECT * FROM t_game_log WHERE game_id=? ";
                db.beginTransaction();
                try {
                    cursor = db.rawQuery(sql, new String[]{gameId});
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            GameLogInfo info = new GameLogInfo();
                            // Columns are looked up by name, so the column order of SELECT * does
                            // not matter.
                            info.setRoomId(cursor.getInt(cursor.getColumnIndex("room_id")));
                            info.setGameId(cursor.getString(cursor.getColumnIndex("game_id")));
                            info.setGamePro(cursor.getInt(cursor.getColumnIndex("game_pro")));
                            info.setCurrentState(cursor.getInt(cursor.getColumnIndex("cur_state")));
                            info.setFromUserId(cursor.getInt(cursor.getColumnIndex("from_uid")));
                            info.setToUserId(cursor.getInt(cursor.getColumnIndex("to_uid")));
                            info.setOpt(cursor.getInt(cursor.getColumnIndex("opt_type")));
                            info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                            info.setLogDt(cursor.getString(cursor.getColumnIndex("log_dt")));
                            items.add(info);
                        }
                    }
                    // Set only after the loop finishes; if a SQLException is thrown earlier, the
                    // listener receives whatever the result held without this list.
                    result.setData(items);
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                    // action log可以忽略
                } finally {
                    // The cursor is closed before the transaction ends, on both the success and
                    // error paths.
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return result;
            }

        };
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(task);
    }


    public void saveStartElectionLog(final int roomId, final GameInfo gameInfo) {
        String content = getApplication().getString(R.string.room_log_chief_in);
        saveLog(roomId, gameInfo, content);
    }

    /**
     * A null or empty list saves nothing. Each candidate becomes one line ending in "\n", so the
     * text has a trailing newline.
     */
    public void saveElectionPlayerLog(final int roomId, final GameInfo gameInfo, final List<SelectionInfo> list,
                                      final HashMap<Integer, RoomMemberInfo> map) {
        if (list == null || list.size() == 0) {
            return;
        }

        StringBuffer contentStr = new StringBuffer();
        for (SelectionInfo info : list) {
            // A user missing from map is logged as seat 0; for example, an id of 15 with no entry
            // writes position 0.
            String content = getApplication().getString(R.string.room_log_election_player, (map.get(info.getUserId()) == null ? 0 : (map.get(info.getUserId()).getPosition())));
            contentStr.append(content);
            contentStr.append("\n");
        }
        saveLog(roomId, gameInfo, contentStr.toString());
    }

    public void saveQuitElectionLog(final int roomId, final GameInfo gameInfo,
                                    final int exitSelectionId, final HashMap<Integer, RoomMemberInfo> map) {
        // An exitSelectionId of 0 means no one quit, so nothing is logged.
        if (exitSelectionId == 0) {
            return;
        }
        // map must contain exitSelectionId, because this lookup has no null fallback.
        String content = getApplication().getString(R.string.room_log_quit_election_player, (map.get(exitSelectionId).getPosition()));
        saveLog(roomId, gameInfo, content.toString());
    }

    /**
     * The content is already formatted by the caller and is stored as given.
     */
    public void saveElectionResultLog(final int roomId, final GameInfo gameInfo, final String content) {
        saveLog(roomId, gameInfo, content);
    }

    public void saveExileResultLog(final int roomId, final GameInfo gameInfo, final String content) {
        saveLog(roomId, gameInfo, content);
    }


    /**
     * Builds one entry: an optional day label line, then either one or two death lines or the
     * safe-night text. A uid of 0 means no one for that slot.
     */
    public void saveDeathResult(final int roomId, final GameInfo gameInfo, final int killUid, final int drugUid, final HashMap<Integer, RoomMemberInfo> map) {
        StringBuffer contentStr = new StringBuffer();
        String[] array = getApplication().getResources().getStringArray(R.array.room_progress_daytime);

        //判断游戏进程
        if (gameInfo.getGamePro() >= GameConstant.GAME_PRO_DUR_ONE) {
            // Maps progress to a label index: gamePro 2 gives 0, 5 gives 1 and 12 gives 5. The
            // room_progress_daytime array must hold at least gamePro / 2 entries.
            String content = getApplication().getString(R.string.room_log_daytime, array[gameInfo.getGamePro() / 2 - 1]);
            contentStr.append(content);
            contentStr.append("\n");
        }
        if (killUid != 0 || drugUid != 0) { //有人死亡

            // When the same player is both killed and drugged, they are listed only once.
            if (killUid == drugUid) {
                if (killUid != 0) {
                    String killContent = getApplication().getString(R.string.room_log_death_result, (map.get(killUid) == null ? 0 : (map.get(killUid).getPosition())));
                    contentStr.append(killContent);
                }
            } else {
                if (killUid != 0) {
                    String killContent = getApplication().getString(R.string.room_log_death_result, (map.get(killUid) == null ? 0 : (map.get(killUid).getPosition())));
                    contentStr.append(killContent);
                }
                if (drugUid != 0) {
                    String drugContent = getApplication().getString(R.string.room_log_death_result, (map.get(drugUid) == null ? 0 : (map.get(drugUid).getPosition())));
                    // A newline is added only before this second death line, not after the first.
                    contentStr.append("\n");
                    contentStr.append(drugContent);
                }
            }
        } else {
            // Written only when both uids are 0.
            String content = getApplication().getString(R.string.room_log_safe_night);
            contentStr.append(content);
        }
        saveLog(roomId, gameInfo, contentStr.toString());
    }


    public void saveSpeakOrder(final int roomId, final GameInfo gameInfo,
                               final int reason, final HashMap<Integer, RoomMemberInfo> map) {

    }


    public void saveHunterKill(final int roomId, final GameInfo gameInfo, final HashMap<Integer, RoomMemberInfo> map) {
        StringBuffer contentStr = new StringBuffer();
        // Both the shooter and the target must be in map; otherwise nothing is saved.
        if (map.get(gameInfo.getFromUserId()) == null || map.get(gameInfo.getToUserId()) == null) {
            return;
        }

        // The format arguments are the shooter's seat first, then the target's.
        String content = getApplication().getString(R.string.room_log_hunter_skill, (map.get(gameInfo.getFromUserId()).getPosition()), (map.get(gameInfo.getToUserId()).getPosition()));
        contentStr.append(content.toString());
        saveLog(roomId, gameInfo, contentStr.toString());
    }

    public void saveSelfDesturcationLog(final int roomId, final GameInfo gameInfo, final HashMap<Integer, RoomMemberInfo> map) {
        StringBuffer contentStr = new StringBuffer();
        // Only the player taking this action must be in map, because no target is recorded.
        if (map.get(gameInfo.getFromUserId()) == null) {
            return;
        }

        String content = getApplication().getString(R.string.room_log_self_kill, map.get(gameInfo.getFromUserId()).getPosition());
        contentStr.append(content.toString());
        saveLog(roomId, gameInfo, contentStr.toString());
    }

    public void saveGameResult(final int roomId, final GameInfo gameInfo, final int winner) {
        StringBuffer contentStr = new StringBuffer();
        // Only 1 selects the wolf text; any other value, such as 0 or 2, logs the person-side
        // text.
        if (winner == 1) { //狼人阵营
            contentStr.append(getApplication().getString(R.string.room_log_game_result_winner_wolf));
        } else {
            contentStr.append(getApplication().getString(R.string.room_log_game_result_winner_person));
        }
        saveLog(roomId, gameInfo, contentStr.toString());
    }


    /**
     * The listener receives the list built by getGameLog once its database task completes.
     */
    public interface OnGetGameLogListener {

        void onGetGameLog(List<GameLogInfo> list);
    }
}
