// A plain stand-in for the WeChat open SDK's BaseResp, not the real one.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/**
 * toBundle / fromBundle carry a response in the extras of the intent that starts the app's entry
 * activity.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public static final String KEY_TYPE = "wxstub_type";

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("wxstub_err_code", errCode);
        bundle.putString("wxstub_err_str", errStr);
        bundle.putString("wxstub_transaction", transaction);
        bundle.putString("wxstub_open_id", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wxstub_err_code");
        errStr = bundle.getString("wxstub_err_str");
        transaction = bundle.getString("wxstub_transaction");
        openId = bundle.getString("wxstub_open_id");
    }
}
