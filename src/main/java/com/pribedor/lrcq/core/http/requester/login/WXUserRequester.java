/*
 * Fetches a WeChat user profile using an access token and openid set by the caller, and maps the
 * whole JSON reply to WXUserInfo. The URL is chosen by the same test-server switch as in
 * WXTokenRequester.
 */
package com.pribedor.lrcq.core.http.requester.login;

import android.support.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.WXUserInfo;
import com.pribedor.lrcq.core.http.requester.NormalRequester;
import com.pribedor.lrcq.core.http.requester.OnNormalResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUserRequester extends NormalRequester<WXUserInfo> {

    public String accessToken;
    public String openId;

    @Override
    protected String getUrl() {
        // With SERVER_TEST the host is read from the lrcq.server system property; otherwise the
        // public userinfo endpoint is used.
        return AppConfig.serverName == AppConfig.ServerName.SERVER_TEST
                ? System.getProperty("lrcq.server") + "/sns/userinfo" : "https://api.weixin.qq.com/sns/userinfo";
    }

    public WXUserRequester(@NonNull OnNormalResultListener<WXUserInfo> onListener) {
        super(onListener);
    }

    @Override
    protected void onPutParams(RequestParams params) {
        // Both values are sent under WeChat's own parameter names, access_token and openid.
        params.put("access_token", accessToken);
        params.put("openid", openId);
    }

    @Override
    protected WXUserInfo onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toObject(data, WXUserInfo.class);
    }
}
