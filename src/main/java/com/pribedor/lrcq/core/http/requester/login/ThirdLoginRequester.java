/*
 * Logs in through an outside account, using the account id, an origin code, a nickname and a
 * gender supplied by the caller. onPutParams adds a generated user_pwd and the channel code before
 * the user API handles the third-login op type. The reply's "data" object becomes a UserInfo, as
 * in phone login.
 */
package com.pribedor.lrcq.core.http.requester.login;

import android.support.annotation.NonNull;

import com.pribedor.library.util.common.AppUtil;
import com.pribedor.library.util.common.MD5Util;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录
 */

public class ThirdLoginRequester extends SimpleHttpRequester<UserInfo> {
    //主账号
    public String accountNum;
    //用户来源
    public int userOrigin;
    //昵称
    public String nickname;
    //性别
    public int gender;

    @Override
    protected String getUrl() {
        return AppConfig.getUserApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.USER_API_OPTYPE_THIRD_LOGIN;
    }

    @Override
    protected String getTaskId() {
        return "" + getOpType();
    }

    public ThirdLoginRequester(@NonNull OnResultListener<UserInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected UserInfo onDumpData(JSONObject data) throws JSONException {
        return JsonHelper.toObject(data.getJSONObject("data"), UserInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("account_num", accountNum);
        // Integer division drops the milliseconds and leaves whole seconds, so 12,345 ms becomes
        // 12.
        long stamp = System.currentTimeMillis() / 1000;
        // user_pwd is the MD5 of those seconds written as decimal text. It changes each second,
        // and two calls within the same second send the same value.
        params.put("user_pwd", MD5Util.md5(String.valueOf(stamp)));
        // userOrigin is sent as given; this class does not check its range, and it is 0 if never
        // set.
        params.put("user_origin", userOrigin);
        params.put("user_from", AppUtil.getChannelCode());
        params.put("nick_name", this.nickname);
        params.put("gender", this.gender);
    }
}
