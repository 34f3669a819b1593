package com.pribedor.lrcq.core.manager.pay.wechat;

import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API registered under the pay app id; WXPayEntryActivity hands WeChat's pay
 * results to it.
 */
public class WXPayManager extends BaseManager {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mIwxapi;

    @Override
    public void onManagerCreate(AppApplication application) {
        mIwxapi = WXAPIFactory.createWXAPI(application, WX_APP_ID, false);
        mIwxapi.registerApp(WX_APP_ID);
    }

    public IWXAPI getIwxapi() {
        return mIwxapi;
    }
}
