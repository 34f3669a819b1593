/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both pass the incoming intent to the API
 * held by WXManager, which calls back into onResp. A successful login response goes to WXManager,
 * and a failed one becomes a broadcast with result false. Any other response type is forwarded as
 * a handler message. The activity finishes after every response.
 */
package com.pribedor.lrcq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.manager.third.WXManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXManager.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when the running instance is
        // reused.
        setIntent(intent);
        WXManager.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        SendAuth.Resp resp = null;
        Intent intent = new Intent("WXLoginResultBroadcast");
        if (baseResp instanceof SendAuth.Resp) {//登陆信息
            resp = (SendAuth.Resp) baseResp;
            Logger.log(1, "WXEntryActivity->onResp()->errCode:" + resp.errCode + " errStr:" + resp.errStr + " openId:" + resp.openId + " transaction:" + resp.transaction + " country:" + resp.country + " lang:" + resp.lang + " state:" + resp.state + " url:" + resp.url);
            boolean result;
            String msg;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Success sends no broadcast here; the response is handed to WXManager
                    // instead.
                    WXManager.getInstance().onResp(resp);
                    break;
                // Cancel and every other error code each send a broadcast with result false and a
                // fixed message string.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = false;
                    msg = "登陆取消";
                    intent.putExtra("result", result);
                    intent.putExtra("msg", msg);
                    Logger.log(0, TAG + "->onResp()->result:" + result + ", msg:" + msg);
                    sendBroadcast(intent);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                default:
                    result = false;
                    msg = "未知错误";
                    intent.putExtra("result", result);
                    intent.putExtra("msg", msg);
                    Logger.log(0, TAG + "->onResp()->result:" + result + ", msg:" + msg);
                    sendBroadcast(intent);
                    break;
            }
        } else {
            // Non-login responses are posted through MessageSender with what set to 119 and the
            // SDK error code in arg1.
            Message message = new Message();
            message.what = 119;
            message.arg1 = baseResp.errCode;
            MessageSender.sendMessage(message);
        }
        // Both branches finish, so the activity closes after any response.
        if (resp == null) {
            finish();
        } else {
            finish();
        }
    }
}
