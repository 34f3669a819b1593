/*
 * Wraps the Tencent QQ SDK for login. One shared Tencent object, created in the constructor with
 * the application context, is used by every call. authQQ starts the login, and the three values
 * returned after a successful login must go to initOpenidAndToken before getUserInfo is called,
 * because getUserInfo builds its request from the token stored in that object. getUserInfo then
 * parses the profile, downloads the avatar to the temp folder and returns the profile through
 * OnGetUserInfoListener.
 */
package com.pribedor.lrcq.core.manager.third;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.QQUserInfo;
import com.pribedor.lrcq.core.http.downloader.OnDownLoadListener;
import com.pribedor.lrcq.core.http.downloader.ThirdAvatarDownloader;
import com.pribedor.lrcq.core.manager.storage.SdManager;

import org.json.JSONObject;

public class QQManager {
    private static volatile QQManager instance = null;
    /**
     * Holds the session: the open id and access token set by initOpenidAndToken live here and are
     * read back by getOpenId and getUserInfo.
     */
    private Tencent mTencent;

    private QQManager() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppApplication.getInstance().getApplicationContext());
    }

    public static QQManager getInstance() {
        if (instance == null) {
            synchronized (QQManager.class) {
                if (instance == null) {
                    instance = new QQManager();
                }
            }
        }
        return instance;
    }

    // qq授权
    public void authQQ(Activity activity, IUiListener iUiListener) {
        // The outcome arrives only through iUiListener, not as a return value.
        mTencent.login(activity, "all", iUiListener);
    }

    // 授权成功后，返回三个参数
    public void initOpenidAndToken(String openId, String accessToken, String expires) {
        mTencent.setOpenId(openId);
        mTencent.setAccessToken(accessToken, expires);
    }

    public String getOpenId() {
        return mTencent.getOpenId();
    }

    // 获取qq用户信息
    public void getUserInfo(Context context, final OnGetUserInfoListener listener) {
        QQToken qqToken = mTencent.getQQToken();
        UserInfo userInfo = new UserInfo(context, qqToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The SDK hands over the profile as an Object; it is cast to JSONObject and
                // converted by JsonHelper.
                final QQUserInfo qqUserInfo = JsonHelper.toObject((JSONObject) o, QQUserInfo.class);
                // 下载头像
                Logger.log(0, "QQ用户信息：" + qqUserInfo.toString());
                String downloadUrl = qqUserInfo.getFigureurlqq2();
                downloadAvatar(downloadUrl, qqUserInfo, listener);
            }

            @Override
            public void onError(UiError uiError) {
                // Errors and cancellation both report null, so callers can only test for null and
                // never get a reason.
                listener.onGetUserInfo(null);
            }

            @Override
            public void onCancel() {
                listener.onGetUserInfo(null);
            }
        });
    }

    /**
     * A null or empty url skips the download and answers at once. Otherwise the listener is called
     * from the downloader's callback, with the same profile whether result is 0 or not, so a
     * failed avatar download never blocks login. Every call writes to the same qq_avatar.jpg name
     * in the temp path.
     */
    private void downloadAvatar(String downloadUrl, final QQUserInfo qqUserInfo, final OnGetUserInfoListener listener) {
        if (TextUtils.isEmpty(downloadUrl)) {
            listener.onGetUserInfo(qqUserInfo);
        } else {
            ThirdAvatarDownloader downloader = new ThirdAvatarDownloader(downloadUrl, SdManager.getInstance().getTempPath() + "qq_avatar.jpg", new OnDownLoadListener() {
                @Override
                public void onDownloadResult(int result) {
                    Logger.log(0, "下载QQ头像结果：" + result);
                    if (qqUserInfo != null) {
                        if (result == 0) {
                            // 下载成功
                            listener.onGetUserInfo(qqUserInfo);
                        } else {
                            // 下载失败
                            listener.onGetUserInfo(qqUserInfo);
                        }
                    }
                }
            });
            downloader.downloadImage();
        }
    }

    public interface OnGetUserInfoListener {
        void onGetUserInfo(QQUserInfo qqUserInfo);
    }
}
