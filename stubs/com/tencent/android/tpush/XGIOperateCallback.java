// A plain stand-in for the XG push SDK's XGIOperateCallback, not the real one.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
