/*
 * Receives WeChat SDK payment callbacks and turns each pay response into a WXPayResultBroadcast
 * intent carrying a boolean result and a message. The API instance is fetched lazily from
 * WXPayManager through the application's manager lookup. Each incoming intent is handed to that
 * API, which calls back into onResp. The activity finishes after every response.
 */
package com.pribedor.lrcq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.pay.wechat.WXPayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjecter.inject(this);
        // Fetched only while null, so a reused instance that receives onNewIntent keeps the API it
        // already has.
        if (mApi == null) {
            mApi = AppApplication.getInstance().getManager(WXPayManager.class).getIwxapi();
        }
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mApi == null) {
            mApi = AppApplication.getInstance().getManager(WXPayManager.class).getIwxapi();
        }
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay-by-WeChat command type
        if (resp.getType() == 5) {
            Intent intent = new Intent("WXPayResultBroadcast");
            Bundle bundle = new Bundle();
            // The response is written into a Bundle, which is used here only for the log line.
            resp.toBundle(bundle);
            Logger.log(0, "错误码为：" + bundle.toString());
            boolean result;
            String msg;
            // result is true only for ERR_OK. Denied, cancelled, ERR_COMM and any unknown code all
            // map to false, each with a string resource; ERR_COMM and unknown codes share one.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = true;
                    msg = getString(R.string.payment_wechat_success);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = false;
                    msg = getString(R.string.payment_wechat_failed);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = false;
                    msg = getString(R.string.payment_wechat_cancel);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                default:
                    result = false;
                    msg = getString(R.string.ret_unknown_errors);
                    break;
            }
            intent.putExtra("result", result);
            intent.putExtra("msg", msg);
            Logger.log(0, TAG + "->onResp()->result:" + result + ", msg:" + msg);
            sendBroadcast(intent);
        }
        // Runs for every response type, including those that send no broadcast.
        finish();
    }
}
