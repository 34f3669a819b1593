/*
 * Maps result codes from user API calls to string resource ids, so a caller can show error text
 * for a failed request.
 */
package com.pribedor.lrcq.core.manager.user;

import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.http.requester.BaseResult;

/**
 * Holds the codes as int constants and two static lookups. It has no state.
 */
public class UserApiErrCode {
    /**
     * 网络未连接
     */
    public static final int NET_ERROR = -1;
    /**
     * 用户验证码请求频繁
     */
    public static final int REQUEST_OFTEN = 102001;
    /**
     * 验证码验证失败
     */
    public static final int VERIFY_CODE_FAIL = 102002;
    /**
     * 账户不存在
     */
    public static final int ACCOUNT_NOT_EXIST = 102003;
    /**
     * 密码错误
     */
    public static final int PASSWORD_ERROR = 102005;
    /**
     * 发送验证码失败
     */
    public static final int SEND_CODE_FAIL = 102006;
    /**
     * 验证码过期
     */
    public static final int VERIFY_CODE_OUT_TIME = 102007;
    /**
     * 账户已经存在
     */
    public static final int ACCOUNT_EXIST = 102008;

    /**
     * The message for a request's answer; no answer (null) is a NET_ERROR.
     */
    public static int buildMsg(BaseResult baseResult) {
        return buildMsg(baseResult != null ? baseResult.getResult() : NET_ERROR);
    }

    /**
     * 通过 错误码 构建错误提示
     */
    public static int buildMsg(int errCode) {
        int strId;
        // Unlisted codes, including 0, map to error_unknown. For example, 102004 has no case and
        // gives R.string.error_unknown, while 102005 gives R.string.error_password_error.
        switch (errCode) {
            case NET_ERROR:
                strId = R.string.error_net_error;
                break;
            case REQUEST_OFTEN:
                strId = R.string.error_request_often;
                break;
            case VERIFY_CODE_FAIL:
                strId = R.string.error_verify_code_fail;
                break;
            case ACCOUNT_NOT_EXIST:
                strId = R.string.error_account_not_exist;
                break;
            case PASSWORD_ERROR:
                strId = R.string.error_password_error;
                break;
            case SEND_CODE_FAIL:
                strId = R.string.error_send_code_fail;
                break;
            case VERIFY_CODE_OUT_TIME:
                strId = R.string.error_verify_code_out_time;
                break;
            case ACCOUNT_EXIST:
                strId = R.string.error_account_exist;
                break;
            default:
                strId = R.string.error_unknown;
        }
        return strId;
    }
}
