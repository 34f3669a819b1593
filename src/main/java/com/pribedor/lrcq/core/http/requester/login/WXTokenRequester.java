/*
 * Exchanges a WeChat authorization code for an access token. The caller sets code, onPutParams
 * adds the app id, the secret and the authorization_code grant type, and the whole JSON reply maps
 * to WXTokenInfo. It extends NormalRequester rather than SimpleHttpRequester, so it fills a
 * RequestParams and has no op type or task id.
 */
package com.pribedor.lrcq.core.http.requester.login;

import android.support.annotation.NonNull;

import com.loopj.android.http.RequestParams;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.WXTokenInfo;
import com.pribedor.lrcq.core.http.requester.NormalRequester;
import com.pribedor.lrcq.core.http.requester.OnNormalResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WXTokenRequester extends NormalRequester<WXTokenInfo> {

    public String code;

    @Override
    protected String getUrl() {
        // With the SERVER_TEST setting, the host comes from the lrcq.server system property and
        // the same path is appended, which lets a test run use another server. Any other setting
        // uses WeChat's public endpoint.
        return AppConfig.serverName == AppConfig.ServerName.SERVER_TEST
                ? System.getProperty("lrcq.server") + "/sns/oauth2/access_token" : "https://api.weixin.qq.com/sns/oauth2/access_token";
    }

    public WXTokenRequester(@NonNull OnNormalResultListener<WXTokenInfo> onListener) {
        super(onListener);
    }

    @Override
    protected void onPutParams(RequestParams params) {
        params.put("appid", "YOUR_WX_APP_ID");
        params.put("secret", "YOUR_WX_APP_SECRET");
        params.put("code", code);
        params.put("grant_type", "authorization_code");
    }

    @Override
    protected WXTokenInfo onDumpData(JSONObject data) throws JSONException {
        // The reply is mapped from its top level, with no "data" wrapper to unwrap.
        return JsonHelper.toObject(data, WXTokenInfo.class);
    }

}
