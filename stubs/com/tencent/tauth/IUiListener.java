// A plain stand-in for the QQ connect SDK's IUiListener, not the real one.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
