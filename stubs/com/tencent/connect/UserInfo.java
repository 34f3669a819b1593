// A plain stand-in for the QQ connect SDK's connect.UserInfo, not the real one.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the signed-in user's profile on the main thread. The figure URLs point at the game
 * server named by the system property lrcq.server (base URL): &lt;base&gt;/qq/figure/&lt;openid&gt;/40
 * and /100; empty when the property is unset.
 */
public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = mToken.getOpenId();
        if (openId == null || !mToken.isSessionValid()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-1, "not signed in"));
                }
            });
            return;
        }
        String server = System.getProperty("lrcq.server");
        String figure = server == null || server.isEmpty() ? "" : server + "/qq/figure/" + openId;
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("nickname", "QQ用户" + openId.substring(0, 4));
            response.put("gender", "男");
            response.put("province", "");
            response.put("city", "");
            response.put("figureurl_qq_1", figure.isEmpty() ? "" : figure + "/40");
            response.put("figureurl_qq_2", figure.isEmpty() ? "" : figure + "/100");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
