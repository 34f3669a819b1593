/*
 * Caches users' profile card data and level data in SQLite and falls back to the server when the
 * cache has no row. Both tables, t_card_info and t_level_info, are keyed by user_id. Each is
 * written by a check-then-insert-or-update task on the DBManager thread. The DB getters answer on
 * the UI thread. On a miss they call the matching network getter, which on success queues saves of
 * the fresh data and then calls the listener, so later reads are served from the cache. A
 * successful fetch through the card path refreshes both tables, but the level path refreshes only
 * the level table.
 */
package com.pribedor.lrcq.core.manager.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.storage.DBManager;
import com.pribedor.lrcq.core.manager.storage.DatabaseTask;

public class CardManager extends BaseManager {

    @Override
    public void onManagerCreate(AppApplication application) {

    }

    /**
     * Copies the decorate's avatar value onto the UserBase before queueing, so the object passed
     * in is changed and the stored avatar_decorate comes from the decorate. A null base or
     * decorate throws here, on the caller's thread, before anything is queued.
     */
    public void saveCardToDB(final UserDetailInfo userDetailInfo) {
        final UserDetailInfo.UserBase userBase = userDetailInfo.getUserBase();
        userBase.setAvatarDecorate(userDetailInfo.getDecorate().getDecAvatar());

        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    boolean isExist = false;
                    Cursor cursor;
                    String sql1 = "SELECT * FROM t_card_info WHERE user_id=? ";
                    String selectionArgs1[] = new String[]{
                            String.valueOf(userBase.getUserId())
                    };
                    // Only the row count is needed, so the cursor is closed right after counting.
                    cursor = db.rawQuery(sql1, selectionArgs1);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        cursor.close();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(1, "查询 userid 为" + userBase.getUserId() + ";isExist:" + isExist);
                    }

                    ContentValues values = new ContentValues();
                    values.put("user_id", userBase.getUserId());
                    values.put("nickname", userBase.getNickname());
                    values.put("gender", userBase.getGender());
                    values.put("avatar", userBase.getAvatar());
                    values.put("avatar_token", userBase.getAvatarToken());
                    values.put("avatar_decorate", userBase.getAvatarDecorate());
                    // An existing row is updated in place so each user_id keeps one row; a new
                    // user is inserted.
                    if (isExist) {
                        String whereClause3 = "user_id =? ";
                        String whereArgs3[] = new String[]{
                                String.valueOf(userBase.getUserId())
                        };
                        db.update("t_card_info", values, whereClause3, whereArgs3);
                    } else {
                        db.insert("t_card_info", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException exception) {
                    exception.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }


    /**
     * Reads the cached base info. On a miss, or when the read fails, the data stays unset and
     * getCardInfoFromNet is used. If that succeeds, it refreshes both tables.
     */
    public void getCardInfoFromDB(final int userId, final OnGetCardListener listener) {
        DatabaseTask<UserDetailInfo.UserBase> task = new DatabaseTask<UserDetailInfo.UserBase>() {
            @Override
            public AsyncResult<UserDetailInfo.UserBase> runOnDBThread(AsyncResult<UserDetailInfo.UserBase> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM t_card_info WHERE user_id=? ";
                    String selectionArgs[] = new String[]{
                            String.valueOf(userId)
                    };
                    cursor = db.rawQuery(sql, selectionArgs);
                    // Only the first matching row is read. When there is none, the data stays
                    // null, and that sends runOnUIThread to the network.
                    if (cursor != null && cursor.moveToNext()) {
                        UserDetailInfo.UserBase userBase = new UserDetailInfo.UserBase();
                        userBase.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                        userBase.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                        userBase.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                        userBase.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                        userBase.setAvatarToken(cursor.getString(cursor.getColumnIndex("avatar_token")));
                        userBase.setAvatarDecorate(cursor.getInt(cursor.getColumnIndex("avatar_decorate")));
                        asyncResult.setData(userBase);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException exception) {
                    exception.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<UserDetailInfo.UserBase> asyncResult) {
                // Example: user 42 with no row leads to getCardInfoFromNet(42, listener), and the
                // listener is called only if that request returns 0.
                if (asyncResult.getData() != null) {
                    listener.onGetCard(asyncResult.getData());
                } else {
                    getCardInfoFromNet(userId, listener);
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);

    }

    /**
     * Fetches the user's detail. On result 0 it queues saves of the card and level rows and hands
     * the base to listener. For any other result the listener is never called. The saves are
     * asynchronous, so the listener may run before the rows are written.
     */
    public void getCardInfoFromNet(final int userId, final OnGetCardListener listener) {
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo detailInfo) {
                if (baseResult.getResult() == 0) {
                    saveCardToDB(detailInfo);
                    saveLevelInfoToDB(detailInfo);
                    // This is the same UserBase object that saveCardToDB queued, with its decorate
                    // value set again before it is handed out.
                    UserDetailInfo.UserBase userBase = detailInfo.getUserBase();
                    userBase.setAvatarDecorate(detailInfo.getDecorate().getDecAvatar());
                    listener.onGetCard(userBase);
                }
            }
        });
        requester.formUserId = userId;
        requester.doPost();
    }

    /**
     * Writes one user's level data to t_level_info with the same count-then-update-or-insert step
     * as saveCardToDB. The key comes from the base and the values from the level.
     */
    public void saveLevelInfoToDB(final UserDetailInfo userDetailInfo) {
        final UserDetailInfo.UserBase userBase = userDetailInfo.getUserBase();
        final UserDetailInfo.UserLevel userLevel = userDetailInfo.getUserLevel();
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    boolean isExist = false;
                    Cursor cursor;
                    String sql1 = "SELECT * FROM t_level_info WHERE user_id=? ";
                    String selectionArgs1[] = new String[]{
                            String.valueOf(userBase.getUserId())
                    };
                    cursor = db.rawQuery(sql1, selectionArgs1);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        cursor.close();
                        if (count > 0) {
                            isExist = true;
                        } else {
                            isExist = false;
                        }
                        Logger.log(1, "查询 userid 为" + userBase.getUserId() + ";isExist:" + isExist);
                    }

                    ContentValues values = new ContentValues();
                    values.put("user_id", userBase.getUserId());
                    values.put("vip_level", userLevel.getVipLevel());
                    values.put("vip_val", userLevel.getVipVal());
                    values.put("charm_val", userLevel.getCharmVal());
                    values.put("rich_val", userLevel.getRichVal());
                    values.put("game_level", userLevel.getGameLevel());
                    values.put("game_val", userLevel.getGameVal());
                    // The next_game_val column is filled from getNextLevelVal and read back
                    // through setNextLevelVal.
                    values.put("next_game_val", userLevel.getNextLevelVal());
                    if (isExist) {
                        String whereClause3 = "user_id =? ";
                        String whereArgs3[] = new String[]{
                                String.valueOf(userBase.getUserId())
                        };
                        db.update("t_level_info", values, whereClause3, whereArgs3);
                    } else {
                        db.insert("t_level_info", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException exception) {
                    exception.printStackTrace();
                } finally {
                    db.endTransaction();
                }
                return null;
            }

            @Override
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);
    }


    /**
     * Reads the cached level of userId on the DB thread and passes it to listener on the UI
     * thread. On a miss or a caught SQLException it asks getLevelInfoFromNet, which may answer
     * null.
     */
    public void getLevelInfoFromDB(final int userId, final OnGetLevelListener listener) {
        DatabaseTask<UserDetailInfo.UserLevel> task = new DatabaseTask<UserDetailInfo.UserLevel>() {
            @Override
            public AsyncResult<UserDetailInfo.UserLevel> runOnDBThread(AsyncResult<UserDetailInfo.UserLevel> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    String sql = "SELECT * FROM t_level_info WHERE user_id=? ";
                    String selectionArgs[] = new String[]{
                            String.valueOf(userId)
                    };
                    cursor = db.rawQuery(sql, selectionArgs);
                    // Only the first matching row is read; with none, the data stays null and the
                    // network path is taken.
                    if (cursor != null && cursor.moveToNext()) {
                        UserDetailInfo.UserLevel userLevel = new UserDetailInfo.UserLevel();
                        userLevel.setVipLevel(cursor.getInt(cursor.getColumnIndex("vip_level")));
                        userLevel.setVipVal(cursor.getInt(cursor.getColumnIndex("vip_val")));
                        userLevel.setCharmVal(cursor.getInt(cursor.getColumnIndex("charm_val")));
                        userLevel.setRichVal(cursor.getInt(cursor.getColumnIndex("rich_val")));
                        userLevel.setGameLevel(cursor.getInt(cursor.getColumnIndex("game_level")));
                        userLevel.setGameVal(cursor.getInt(cursor.getColumnIndex("game_val")));
                        userLevel.setNextLevelVal(cursor.getInt(cursor.getColumnIndex("next_game_val")));
                        asyncResult.setData(userLevel);
                    }
                    db.setTransactionSuccessful();
                } catch (SQLException exception) {
                    exception.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    db.endTransaction();
                }
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<UserDetailInfo.UserLevel> asyncResult) {
                if (asyncResult.getData() != null) {
                    listener.onGetLevel(asyncResult.getData());
                } else {
                    getLevelInfoFromNet(userId, listener);
                }
            }
        };
        getApplication().getManager(DBManager.class).submitDatabaseTask(task);

    }

    /**
     * Unlike getCardInfoFromNet, this calls back with null on failure. It saves only level info,
     * not card info.
     */
    public void getLevelInfoFromNet(final int userId, final OnGetLevelListener listener) {
        UserDetailRequester requester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo detailInfo) {
                if (baseResult.getResult() != 0) {
                    listener.onGetLevel(null);
                } else {
                    // The level is passed on straight from the response, not reread from the
                    // table.
                    saveLevelInfoToDB(detailInfo);
                    listener.onGetLevel(detailInfo.getUserLevel());
                }
            }
        });
        requester.formUserId = userId;
        requester.doPost();
    }

    /**
     * Called with the cached or freshly fetched base; when the fetch fails it is not called at
     * all.
     */
    public interface OnGetCardListener {
        void onGetCard(UserDetailInfo.UserBase userBase);
    }

    /**
     * Called with the cached or fetched level, or with null when the fetch fails.
     */
    public interface OnGetLevelListener {
        void onGetLevel(UserDetailInfo.UserLevel userLevel);
    }
}
