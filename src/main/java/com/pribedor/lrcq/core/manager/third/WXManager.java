/*
 * Drives WeChat login as a chain of asynchronous steps that share one instance. authWX sends an
 * auth request to the WeChat app, and the code in the response goes to onResp, which exchanges it
 * for a token. The token is used to fetch the profile, which is stored in mWxUserInfo, and then
 * its avatar is downloaded. Only after that is the listener given the profile.
 * setOnGetUserInfoListener has to be called before the download finishes, or the result is
 * dropped. A -1 result from either request stops the chain without any callback.
 */
package com.pribedor.lrcq.core.manager.third;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.WXTokenInfo;
import com.pribedor.lrcq.core.entity.WXUserInfo;
import com.pribedor.lrcq.core.http.downloader.OnDownLoadListener;
import com.pribedor.lrcq.core.http.downloader.ThirdAvatarDownloader;
import com.pribedor.lrcq.core.http.requester.OnNormalResultListener;
import com.pribedor.lrcq.core.http.requester.login.WXTokenRequester;
import com.pribedor.lrcq.core.http.requester.login.WXUserRequester;
import com.pribedor.lrcq.core.manager.storage.SdManager;

public class WXManager {
    private static volatile WXManager instance = null;
    private IWXAPI mApi;
    /**
     * Only one listener is held: the one set last, by the screen that asked.
     */
    private OnGetUserInfoListener mOnGetUserInfoListener;
    /**
     * Written by the profile request and read in the avatar callback. It carries the profile
     * across that asynchronous step because downloadAvatar takes only the url.
     */
    private WXUserInfo mWxUserInfo;

    private WXManager() {
        mApi = WXAPIFactory.createWXAPI(AppApplication.getInstance().getApplicationContext(), "YOUR_WX_APP_ID", false);
        mApi.registerApp("YOUR_WX_APP_ID");
    }

    public static WXManager getInstance() {
        if (instance == null) {
            synchronized (WXManager.class) {
                if (instance == null) {
                    instance = new WXManager();
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        return mApi;
    }

    // 是否安装了微信
    public boolean isInstalledWechat() {
        return mApi.isWXAppInstalled();
    }

    // 微信授权
    public void authWX() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The request state is the canonical name of this class, a fixed string the response can
        // be matched against.
        req.state = WXManager.class.getCanonicalName();
        mApi.sendReq(req);
    }

    // 授权回调，用code换取accessToken
    public void onResp(SendAuth.Resp resp) {
        // Only the code is read from the response.
        getAccessToken(resp.code);
    }

    // 获取微信accessToken
    public void getAccessToken(String code) {
        WXTokenRequester requester = new WXTokenRequester(new OnNormalResultListener<WXTokenInfo>() {
            @Override
            public void onResult(int result, WXTokenInfo entityResult) {
                // -1 marks a failed request. Any other value is taken as success, and the token's
                // access token and open id feed the profile request.
                if (result != -1) {
                    Logger.log(0, "WXEntryActivity->onResp()->WXTokenInfo received");
                    getWXUserInfo(entityResult.getAccessToken(), entityResult.getOpenId());
                }
            }
        });
        requester.code = code;
        requester.doGet();
    }

    private void getWXUserInfo(String access_token, String openid) {
        WXUserRequester requester = new WXUserRequester(new OnNormalResultListener<WXUserInfo>() {
            @Override
            public void onResult(int result, WXUserInfo entityResult) {
                if (result != -1) {
                    Logger.log(0, "WXEntryActivity->getWXUserInfo():" + entityResult.toString());
                    mWxUserInfo = entityResult;
                    downloadAvatar(entityResult.getHeadimgurl());
                }
            }
        });
        requester.accessToken = access_token;
        requester.openId = openid;
        requester.doGet();
    }

    private void downloadAvatar(String downloadUrl) {
        // Saves to wx_avatar.jpg in the temp path. Both branches hand over the same stored
        // profile, so a failed download still completes login and its result appears only in the
        // log.
        ThirdAvatarDownloader downloader = new ThirdAvatarDownloader(downloadUrl, SdManager.getInstance().getTempPath() + "wx_avatar.jpg", new OnDownLoadListener() {
            @Override
            public void onDownloadResult(int result) {
                Logger.log(0, "下载微信头像结果：" + result);
                if (result == 0) {
                    // 下载成功
                    if (mOnGetUserInfoListener != null)
                        mOnGetUserInfoListener.onGetUserInfo(mWxUserInfo);
                } else {
                    // 下载失败
                    if (mOnGetUserInfoListener != null)
                        mOnGetUserInfoListener.onGetUserInfo(mWxUserInfo);
                }
            }
        });
        downloader.downloadImage();
    }

    // 监听微信用户信息
    public void setOnGetUserInfoListener(OnGetUserInfoListener onGetUserInfoListener) {
        // Replaces any earlier listener. Passing null makes later results go nowhere, because the
        // callback checks for null.
        mOnGetUserInfoListener = onGetUserInfoListener;
    }

    public interface OnGetUserInfoListener {
        void onGetUserInfo(WXUserInfo wxUserInfo);
    }
}
