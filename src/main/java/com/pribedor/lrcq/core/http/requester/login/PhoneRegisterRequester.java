/*
 * Registers a new account by phone, sending the number, SMS code, password, nickname and gender
 * set by the caller to the user API under the register op type, together with the channel code. A
 * successful reply is expected to carry the new user's record under "data", which is mapped to
 * UserInfo. Registration therefore yields the same result type as phone login.
 */
package com.pribedor.lrcq.core.http.requester.login;

import android.support.annotation.NonNull;

import com.pribedor.library.util.common.AppUtil;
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
 * 注册
 */

public class PhoneRegisterRequester extends SimpleHttpRequester<UserInfo> {
    //手机号
    public String accountNum;
    //验证码
    public int smsCode;
    //密码
    public String password;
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
        return OpTypeConfig.USER_API_OPTYPE_PHONE_REGISTER;
    }

    @Override
    protected String getTaskId() {
        // Decimal text of the op type, identical for all instances.
        return "" + getOpType();
    }

    public PhoneRegisterRequester(@NonNull OnResultListener<UserInfo> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected UserInfo onDumpData(JSONObject data) throws JSONException {
        // Throws JSONException when "data" is absent or is not an object.
        return JsonHelper.toObject(data.getJSONObject("data"), UserInfo.class);
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        params.put("account_num", accountNum);
        // smsCode and gender are ints, so they are placed as Integer values, and either one is 0
        // if the caller never set it.
        params.put("sms_code", smsCode);
        params.put("user_pwd", password);
        params.put("user_from", AppUtil.getChannelCode());
        params.put("nick_name", nickname);
        params.put("gender", gender);
    }
}
