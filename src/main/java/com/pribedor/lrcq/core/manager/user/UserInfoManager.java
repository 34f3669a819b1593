/*
 * Keeps the signed-in user's record in memory and in the t_user_info SQLite table, and sends the
 * phone login, third-party login, registration, verification-code and password-reset requests. A
 * successful login or registration goes through saveUserInfo. That method marks the user as in
 * use, makes it current and asks the WCP manager to connect. Then, on the database thread, it
 * clears is_using on every row before updating or inserting this user's row. At startup,
 * loadUserInfo restores the row flagged is_using=1 and connects only when it finds one;
 * cancelUserInfo sends request 105 over WCP and clears the flags, and a reply with id 106 reaches
 * onRecvData, which reports it to the single cancel-state listener.
 */
package com.pribedor.lrcq.core.manager.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.pribedor.library.util.common.MD5Util;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.login.FindPwdRequester;
import com.pribedor.lrcq.core.http.requester.login.GetVerifyCodeRequester;
import com.pribedor.lrcq.core.http.requester.login.PhoneLoginRequester;
import com.pribedor.lrcq.core.http.requester.login.PhoneRegisterRequester;
import com.pribedor.lrcq.core.http.requester.login.ThirdLoginRequester;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.storage.DBManager;
import com.pribedor.lrcq.core.manager.storage.DatabaseTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wcp.voicechat.cn.wcpproxy.VCInterface;

/**
 * 用户信息管理，记录、管理用户信息
 */
public class UserInfoManager extends BaseManager {
    private final String TAG = UserInfoManager.class.getSimpleName();

    /**
     * Used by loadUserInfo and saveUserInfo to start the server connection; onManagerCreate reads
     * vcInterface from the same manager type through the application instead.
     */
    @AppApplication.Manager
    WcpManager mWcpManager;

    /**
     * Origin codes passed to thirdLogin; on success the origin is also stored in preferences under
     * key_game_login_origin.
     */
    public static final int USER_ORIGIN_QQ = 1;
    public static final int USER_ORIGIN_WECHAT = 2;

    /**
     * Null until a user is loaded, saved or first read through getCurrentUserInfo; cancelUserInfo
     * sets it back to null.
     */
    private UserInfo mCurrentUserInfo;
    private List<LoginStateChangeListener> mLoginStateChangeListeners = new ArrayList<>();
    /**
     * Only one cancel-state listener is held; setting a new one replaces the old, and
     * cancelStateListener() drops it so onRecvData stops reporting.
     */
    private CancelStateListener cancelStateListener;
    private List<VersionChangeListener> mVersionChangeListeners = new ArrayList<>();
    private VCInterface vcInterface = null;


    @Override
    public void onManagerCreate(AppApplication application) {
        // Taken once when the manager is created, from the WcpManager the application returns at
        // that moment.
        vcInterface = application.getManager(WcpManager.class).getVcInterface();
    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
    }

    /**
     * The listeners live in a plain list, so registering the same object twice adds it twice, and
     * one unregister removes only its first entry.
     */
    public void regVersionChangeListener(VersionChangeListener listenter) {
        mVersionChangeListeners.add(listenter);
    }

    public void unRegVersionChangeListener(VersionChangeListener listenter) {
        mVersionChangeListeners.remove(listenter);
    }

    public void setCancelStateListener(CancelStateListener cancelStateListener) {
        this.cancelStateListener = cancelStateListener;
    }

    public void cancelStateListener() {
        cancelStateListener = null;
    }

    /**
     * The payload is parsed only while a cancel listener is set, so with none set even malformed
     * data is ignored; when parsed, a missing "id" or "result" throws JSONException to the caller.
     */
    public void onRecvData(String data) throws JSONException {
        if (cancelStateListener != null) {
            JSONObject json = new JSONObject(data);
            int id = json.getInt("id");
            int result = json.getInt("result");

            switch (id) {
                // Reply to the cancel request; e.g. {"id":106,"result":3} calls onCancelState(3,
                // 1), while result 0 calls onCancelState(0, 0), and every other id is ignored.
                case 106:
                    int code = 0;
                    if (result != 0) {
                        code = 1;
                    }
                    cancelStateListener.onCancelState(result, code);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Never returns null: when no user is held it creates an empty UserInfo and keeps it, so later
     * calls return that same object until a load, save or cancel replaces it.
     */
    public UserInfo getCurrentUserInfo() {
        if (mCurrentUserInfo == null) {
            mCurrentUserInfo = new UserInfo();
        }
        Logger.log(0, TAG + "->getCurrentUserInfo()->CurrentUserInfo:" + mCurrentUserInfo);
        return mCurrentUserInfo;
    }

    /**
     * The query runs on the database thread, and the outcome is applied on the UI thread
     * afterwards.
     */
    public void loadUserInfo() {
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(
                new DatabaseTask<UserInfo>() {
                    @Override
                    public AsyncResult<UserInfo> runOnDBThread(AsyncResult<UserInfo> result, DBHelper dbHelper) {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        String sql_query_state_arr = "SELECT * FROM t_user_info WHERE is_using=? ";
                        Cursor cursor = null;
                        database.beginTransaction();
                        try {
                            // Only the first row flagged in use is read; saveUserInfo keeps at
                            // most one such row by clearing every flag in the same transaction as
                            // its write.
                            cursor = database.rawQuery(sql_query_state_arr, new String[]{String.valueOf(1)});
                            if (cursor != null && cursor.moveToNext()) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setAccountNum(cursor.getString(cursor.getColumnIndex("account_num")));
                                userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                                userInfo.setCheckKey(cursor.getString(cursor.getColumnIndex("check_key")));
                                userInfo.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                                userInfo.setPort(cursor.getInt(cursor.getColumnIndex("port")));
                                userInfo.isUsing = cursor.getInt(cursor.getColumnIndex("is_using"));
                                // When no row matches, or the query throws SQLException, setData
                                // is never called, so the UI step gets whatever getData returns by
                                // default and connects only if that is non-null.
                                result.setData(userInfo);
                            }
                            database.setTransactionSuccessful();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                            database.endTransaction();
                        }
                        return result;
                    }

                    @Override
                    public void runOnUIThread(AsyncResult<UserInfo> result) {
                        // Overwrites whatever user is in memory at that point, including one set
                        // by a saveUserInfo call made while this query was still pending.
                        mCurrentUserInfo = result.getData();
                        Logger.log(0, TAG + "->loadUserInfo()->CurrentUserInfo:" + mCurrentUserInfo);
                        if (mCurrentUserInfo != null) {
                            mWcpManager.connectServer();
                        }
                    }
                }
        );
    }

    /**
     * Memory and connection are updated on the calling thread before the database write is queued,
     * so getCurrentUserInfo returns the new user even before its row exists.
     */
    public void saveUserInfo(final UserInfo userInfo) {
        userInfo.isUsing = 1;
        mCurrentUserInfo = userInfo;
        mWcpManager.connectServer();
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(
                new DatabaseTask<Void>() {
                    @Override
                    public AsyncResult<Void> runOnDBThread(AsyncResult<Void> result, DBHelper dbHelper) {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        database.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("is_using", 0);
                            // A null where clause updates every row, so after this transaction
                            // commits only the saved user carries is_using=1.
                            long rows = database.update("t_user_info", values, null, null);
                            Logger.log(0, "将所有账号置为不在使用update rows:" + rows);

                            String sql_query_user_id_arr = "SELECT * FROM t_user_info WHERE user_id=? ";
                            // Existence is decided by user_id alone; e.g. if a row for user_id 42
                            // is already stored, a count above zero makes that row be updated, and
                            // on 42's first login a count of zero inserts a new row.
                            Cursor cursor = database.rawQuery(sql_query_user_id_arr, new String[]{String.valueOf(userInfo.getUserId())});
                            boolean isExist = false;
                            if (cursor != null) {
                                int count = cursor.getCount();
                                cursor.close();
                                isExist = count > 0 ? true : false;
                                Logger.log(0, "查询 userid 为" + userInfo.getUserId() + "的账号 count:" + count + ";isExist:" + isExist);
                            }

                            ContentValues cv = new ContentValues();
                            cv.put("account_num", userInfo.getAccountNum());
                            cv.put("user_id", userInfo.getUserId());
                            cv.put("check_key", userInfo.getCheckKey());
                            cv.put("ip", userInfo.getIp());
                            cv.put("port", userInfo.getPort());
                            cv.put("is_using", userInfo.isUsing);
                            if (isExist) {
                                String where = "user_id =? ";
                                rows = database.update("t_user_info", cv, where, new String[]{String.valueOf(userInfo.getUserId())});
                                Logger.log(0, "更新账号信息 userid 为" + userInfo.getUserId() + "的账号 update rows:" + rows);
                            } else {
                                rows = database.insert("t_user_info", null, cv);
                                Logger.log(0, "插入账号信息 userid 为" + userInfo.getUserId() + "的账号 insert rowID:" + rows);
                            }
                            // An SQLException skips this call, so endTransaction rolls back
                            // everything, including the flag reset, and the previous in-use row
                            // keeps its flag.
                            database.setTransactionSuccessful();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            database.endTransaction();
                        }
                        return result;
                    }

                    @Override
                    public void runOnUIThread(AsyncResult<Void> result) {

                    }
                }
        );
    }

    /**
     * Request 105 carries the current user id; because getCurrentUserInfo never returns null, with
     * no user held it sends the id of a freshly created empty UserInfo, and the server's answer
     * comes back as id 106 in onRecvData.
     */
    public void cancelUserInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", 105);
            json.put("uid", getCurrentUserInfo().getUserId());
            AppApplication.getInstance().getManager(WcpManager.class).submitRequest(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleared right after the request is submitted, without waiting for the reply; the next
        // getCurrentUserInfo call creates a blank user.
        mCurrentUserInfo = null;
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(
                new DatabaseTask<Void>() {
                    @Override
                    public AsyncResult<Void> runOnDBThread(AsyncResult<Void> result, DBHelper dbHelper) {
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        database.beginTransaction();
                        try {
                            ContentValues values = new ContentValues();
                            values.put("is_using", 0);
                            // Every row is kept but unflagged, so the next loadUserInfo finds no
                            // current user and does not connect.
                            long rows = database.update("t_user_info", values, null, null);
                            Logger.log(0, "将所有账号置为不在使用update rows:" + rows);

                            database.setTransactionSuccessful();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } finally {
                            database.endTransaction();
                        }
                        return result;
                    }

                    @Override
                    public void runOnUIThread(AsyncResult<Void> result) {

                    }
                }
        );
    }

    /**
     * The password is MD5-hashed before sending; success requires a non-null baseResult with
     * result 0, and every other outcome, including a null baseResult, reports -1 with the value
     * UserApiErrCode.buildMsg derives.
     */
    public void phoneLogin(String accountNum, String password, final LoginStateChangeListener loginStateChangeListener) {
        PhoneLoginRequester requester = new PhoneLoginRequester(new OnResultListener<UserInfo>() {

            @Override
            public void onResult(BaseResult baseResult, UserInfo result) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    // Saving before notifying means the listener already sees the new user as
                    // current and the connection has been requested.
                    saveUserInfo(result);
                    loginStateChangeListener.onLoginStateChanged(0, 0);
                } else {
                    loginStateChangeListener.onLoginStateChanged(-1, UserApiErrCode.buildMsg(baseResult));
                }
            }
        });
        requester.accountNum = accountNum;
        requester.passwrod = MD5Util.md5(password);
        requester.doPost();
    }

    /**
     * Only requests a code for the account; nothing is saved and the current user is left
     * unchanged.
     */
    public void getVerifyCode(String accountNum, final LoginStateChangeListener loginStateChangeListener) {
        GetVerifyCodeRequester requester = new GetVerifyCodeRequester(new OnResultListener<Void>() {

            @Override
            public void onResult(BaseResult baseResult, Void result) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    loginStateChangeListener.onLoginStateChanged(0, 0);
                } else {
                    loginStateChangeListener.onLoginStateChanged(-1, UserApiErrCode.buildMsg(baseResult));
                }
            }
        });
        requester.accountNum = accountNum;
        requester.doPost();
    }

    /**
     * Same success and failure handling as phoneLogin; the SMS code is sent as an int, and the
     * password is hashed the same way as at login.
     */
    public void phoneRegister(String accountNum, int smsCode, String password, String nickname, int gender, final LoginStateChangeListener loginStateChangeListener) {
        PhoneRegisterRequester requester = new PhoneRegisterRequester(new OnResultListener<UserInfo>() {

            @Override
            public void onResult(BaseResult baseResult, UserInfo result) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    saveUserInfo(result);
                    loginStateChangeListener.onLoginStateChanged(0, 0);
                } else {
                    loginStateChangeListener.onLoginStateChanged(-1, UserApiErrCode.buildMsg(baseResult));
                }
            }
        });
        requester.accountNum = accountNum;
        requester.smsCode = smsCode;
        requester.password = MD5Util.md5(password);
        requester.nickname = nickname;
        requester.gender = gender;
        requester.doPost();
    }

    public void thirdLogin(String accountNum, final int origin, String nickname, int gender, final LoginStateChangeListener listener) {
        ThirdLoginRequester requester = new ThirdLoginRequester(new OnResultListener<UserInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserInfo result) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    saveUserInfo(result);
                    listener.onLoginStateChanged(0, 0);
                    // The origin is recorded only on success, after saveUserInfo and after the
                    // listener has been notified.
                    AppPreference.setIntValue("key_game_login_origin", origin);
                } else {
                    listener.onLoginStateChanged(-1, UserApiErrCode.buildMsg(baseResult));
                }
            }
        });
        requester.accountNum = accountNum;
        requester.userOrigin = origin;
        requester.nickname = nickname;
        requester.gender = gender;
        requester.doPost();
    }

    /**
     * Resets the password using the SMS code; it neither saves a user nor changes the current one,
     * and reports through the listener in the same way as getVerifyCode.
     */
    public void forgetPwd(String accountNum, int smsCode, String password, final LoginStateChangeListener listener) {
        FindPwdRequester requester = new FindPwdRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void result) {
                if (baseResult != null && baseResult.getResult() == 0) {
                    listener.onLoginStateChanged(0, 0);
                } else {
                    listener.onLoginStateChanged(-1, UserApiErrCode.buildMsg(baseResult));
                }
            }
        });
        requester.accountNum = accountNum;
        requester.smsCode = smsCode;
        requester.password = MD5Util.md5(password);
        requester.doPost();
    }
}
