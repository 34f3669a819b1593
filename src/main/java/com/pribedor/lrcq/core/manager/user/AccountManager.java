/*
 * Handles the user's account balance, charges and cached charge configuration. Account and charge
 * calls go out as HTTP requests, and their answers are passed to the caller's listener. A
 * successful charge first notifies every registered account-change listener. Charge configuration
 * is stored as one JSON array in the t_config_info row with config_type 0. Tasks submitted to the
 * DBManager write and read it, and reads are answered on the UI thread.
 */
package com.pribedor.lrcq.core.manager.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserAccountInfo;
import com.pribedor.lrcq.core.entity.pay.PayConfigInfo;
import com.pribedor.lrcq.core.entity.pay.UserChargeInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.pay.UserAccountRequester;
import com.pribedor.lrcq.core.http.requester.pay.UserChargeRequester;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.storage.DBManager;
import com.pribedor.lrcq.core.manager.storage.DatabaseTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AccountManager extends BaseManager {

    /**
     * Listeners told after a charge succeeds. This is a plain ArrayList: adding the same listener
     * twice gives two calls per change, and remove drops only one occurrence.
     */
    private List<OnUserAccountChangeListener> userAccountChangeListeners;

    public AccountManager() {
        userAccountChangeListeners = new ArrayList<>();
    }

    @Override
    public void onManagerCreate(AppApplication application) {

    }

    public void addOnUserAccountChangeListener(OnUserAccountChangeListener listener) {
        userAccountChangeListeners.add(listener);
    }

    public void removeOnUserAccountChangeListener(OnUserAccountChangeListener listener) {
        userAccountChangeListeners.remove(listener);
    }

    /**
     * Forwards the requester's answer to the caller unchanged, with no caching and no
     * account-change notification.
     */
    public void getUserAccount(final OnResultListener<UserAccountInfo> listener) {
        UserAccountRequester requester = new UserAccountRequester(new OnResultListener<UserAccountInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserAccountInfo userAccountInfo) {
                listener.onResult(baseResult, userAccountInfo);
            }
        });
        requester.doPost();
    }

    /**
     * Posts the charge for orderId. Result code 0 counts as success, and only then are the
     * account-change listeners told. They run before the caller's listener. For any other code
     * only the caller is told.
     */
    public void userCharge(String orderId, final OnResultListener<UserChargeInfo> listener) {
        UserChargeRequester requester = new UserChargeRequester(new OnResultListener<UserChargeInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserChargeInfo userCharge) {
                if (baseResult.getResult() == 0) {
                    for (OnUserAccountChangeListener userAccountChangeListener : userAccountChangeListeners) {
                        userAccountChangeListener.onUserAccountChanged();
                    }
                }
                listener.onResult(baseResult, userCharge);
            }
        });
        requester.mOrderId = orderId;
        requester.orderId = orderId;
        requester.doPost();
    }

    /**
     * Reads the cached charge configuration on the DB thread and hands it to listener on the UI
     * thread. The list is empty when no row has config_type 0.
     */
    public void getChargeConfigFromDB(final OnGetChargeConfigStateChangeListener listener) {
        DatabaseTask<List<PayConfigInfo>> task = new DatabaseTask<List<PayConfigInfo>>() {
            @Override
            public AsyncResult<List<PayConfigInfo>> runOnDBThread(AsyncResult<List<PayConfigInfo>> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                List<PayConfigInfo> payConfigInfos = new ArrayList<>();
                try {
                    //查询
                    String sql = "SELECT * FROM t_config_info WHERE config_type = ?";
                    // config_type 0 is the only type this class reads or writes. The content
                    // column holds the whole list as one JSON array.
                    cursor = db.rawQuery(sql, new String[]{String.valueOf(0)});
                    // Each row replaces the list rather than adding to it, so with several
                    // matching rows the last one read wins.
                    while (cursor.moveToNext()) {
                        String content = cursor.getString(cursor.getColumnIndex("content"));
                        payConfigInfos = JsonHelper.toList(new JSONArray(content), PayConfigInfo.class);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // endTransaction runs even after an exception; without
                    // setTransactionSuccessful the transaction rolls back.
                    db.endTransaction();
                }
                asyncResult.setData(payConfigInfos);
                return asyncResult;
            }

            @Override
            public void runOnUIThread(AsyncResult<List<PayConfigInfo>> asyncResult) {
                listener.onGetChargeConfigStateChanged(asyncResult.getData());
            }
        };
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(task);
    }

    public void getChargeConfigFromNet(final OnResultListener<List<PayConfigInfo>> listener) {

    }

    /**
     * Stores the configuration in the config_type 0 row on the DB thread, updating the row when it
     * exists and inserting it otherwise. A null or empty list returns at once and leaves the
     * stored row as it was. No callback is given when the write ends.
     */
    public void saveChargeConfig(final List<PayConfigInfo> payConfigInfos) {
        if (payConfigInfos == null || payConfigInfos.size() == 0) {
            return;
        }
        DatabaseTask<Void> task = new DatabaseTask<Void>() {
            @Override
            public AsyncResult<Void> runOnDBThread(AsyncResult<Void> asyncResult, DBHelper dbHelper) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                Cursor cursor = null;
                try {
                    for (PayConfigInfo payConfigInfo : payConfigInfos) {
                        // The cursor from the previous pass is closed before the query runs again.
                        if (cursor != null) {
                            cursor.close();
                        }
                        //查询
                        String sql = "SELECT * FROM t_config_info WHERE config_type = ?";
                        cursor = db.rawQuery(sql, new String[]{String.valueOf(0)});
                        ContentValues values = new ContentValues();
                        values.put("config_type", 0);
                        // The content is the whole list serialized as a JSON array, the same form
                        // getChargeConfigFromDB parses back.
                        values.put("content", JsonHelper.toJSONArray(payConfigInfos).toString());
                        // The row count decides between insert and update, so no second
                        // config_type 0 row is added once one exists.
                        if (cursor.getCount() == 0) {
                            db.insert("t_config_info", null, values);
                        } else {
                            String whereClause = "config_type =? ";
                            String whereArgs[] = new String[]{String.valueOf(0)};
                            db.update("t_config_info", values, whereClause, whereArgs);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception exception) {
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
            public void runOnUIThread(AsyncResult<Void> asyncResult) {

            }
        };
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(task);
    }

    /**
     * Told after each charge whose result code is 0.
     */
    public interface OnUserAccountChangeListener {
        void onUserAccountChanged();
    }

    /**
     * Gets the cached configuration list on the UI thread.
     */
    public interface OnGetChargeConfigStateChangeListener {
        void onGetChargeConfigStateChanged(List<PayConfigInfo> payConfigInfos);
    }
}
