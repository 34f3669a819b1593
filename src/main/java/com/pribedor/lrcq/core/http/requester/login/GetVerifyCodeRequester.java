/*
 * Sends the get-verify-code operation to the user API, carrying only the phone number a caller
 * sets on accountNum. Nothing is parsed from the reply: onDumpData ignores its input and returns
 * null, matching the Void result type.
 */
package com.pribedor.lrcq.core.http.requester.login;

import android.support.annotation.NonNull;

import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.SimpleHttpRequester;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */

public class GetVerifyCodeRequester extends SimpleHttpRequester<Void> {

    //手机号
    public String accountNum;

    @Override
    protected String getUrl() {
        return AppConfig.getUserApiUrl();
    }

    @Override
    protected int getOpType() {
        return OpTypeConfig.USER_API_OPTYPE_GET_VERIFY_CODE;
    }

    @Override
    protected String getTaskId() {
        // The id is the decimal text of the op type, so an op type of 7 becomes "7", and it is the
        // same for all instances.
        return "" + getOpType();
    }

    public GetVerifyCodeRequester(@NonNull OnResultListener<Void> onResultListener) {
        super(onResultListener);
    }

    @Override
    protected Void onDumpData(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    protected void onPutParams(Map<String, Object> params) {
        // The account is the only parameter; unlike the register and find-password requests, no
        // channel code is added.
        params.put("account_num", accountNum);
    }
}
