/*
 * Holds the phone number, SMS code and new password that a caller sets on the public fields. It
 * turns them into the parameter map for the user API's find-password operation. The request goes
 * to the user API URL under the find-password op type. The parsed result is always null, whatever
 * the server returns, because onDumpData ignores its input.
 */
package com.pribedor.lrcq.core.http.requester.login;

import android.support.annotation.NonNull;

import com.pribedor.library.util.common.AppUtil;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */

public class FindPwdRequester extends SimpleHttpRequester<Void> {

    //手机号码
    public String accountNum;
    //验证码
    public int smsCode;
    //密码
    public String password;

    @Override
    protected String getUrl() {
        return AppConfig.getUserApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.USER_API_OPTYPE_FIND_PWD;
    }

    @Override
    protected String getTaskId() {
        // Concatenating with an empty string turns the int op type into its decimal text, so every
        // instance of this class yields the same task id.
        return "" + getOpType();
    }

    public FindPwdRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // Values are read when the map is filled, so the public fields must be set first. smsCode
        // goes in as an Integer rather than a string, and user_from carries the channel code from
        // AppUtil.
        params.put("account_num", accountNum);
        params.put("sms_code", smsCode);
        params.put("user_pwd", password);
        params.put("user_from", AppUtil.getChannelCode());
    }
}
