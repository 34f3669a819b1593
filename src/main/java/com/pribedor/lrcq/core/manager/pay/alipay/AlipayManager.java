/*
 * Pays through the Alipay SDK. pay builds a signed order string on the caller's thread, runs the
 * blocking payV2 call on a new thread, and posts the SDK's result map to the main-thread handler
 * for the listener. buildOrderInfo sorts the fixed and per-order fields, signs their joined text
 * with sign, and appends the encoded signature, using encode and join as its string helpers.
 * Callers can use checkAliPayInstall to test for the Alipay app first.
 */
package com.pribedor.lrcq.core.manager.pay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.BaseManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order made by the pay server with the Alipay app. The order string is built and signed
 * here (RSA2 with the merchant key held in the client).
 */
public class AlipayManager extends BaseManager {
    private static final String TAG = AlipayManager.class.getSimpleName();

    /**
     * Package name looked up by checkAliPayInstall.
     */
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";
    private static final String RSA2_PRIVATE = "YOUR_ALIPAY_RSA2_PRIVATE_KEY";

    @Override
    public void onManagerCreate(AppApplication application) {
    }

    /**
     * True when the package manager has info for the Alipay package. A NameNotFoundException means
     * the app is not installed, so the method returns false.
     */
    public boolean checkAliPayInstall() {
        try {
            getApplication().getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the payment on a worker thread (the SDK call blocks until the user leaves the Alipay
     * screen); the listener gets the SDK's result map on the main thread.
     */
    public void pay(final Activity activity, String subject, String orderId, String price, String notifyUrl,
                    final OnAlipayStateChangeListener listener) {
        // Built before the thread starts, so the timestamp marks the moment pay was called.
        final String orderInfo = buildOrderInfo(subject, orderId, price, notifyUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // Passing true asks the SDK to show its own loading view while it works.
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                Logger.log(0, TAG + "->pay()->result:" + result);
                AppApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlipayStateChanged(result);
                    }
                });
            }
        }).start();
    }

    private String buildOrderInfo(String subject, String orderId, String price, String notifyUrl) {
        // TreeMap keeps its keys in ascending order. The pairs therefore come out as app_id,
        // biz_content, charset, method, notify_url, sign_type, timestamp, version, which is the
        // sorted order the signed text needs.
        Map<String, String> params = new TreeMap<>();
        JSONObject bizContent = new JSONObject();
        // A JSONException leaves biz_content holding only the keys put before it.
        try {
            bizContent.put("timeout_express", "30m");
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("total_amount", price);
            bizContent.put("subject", subject);
            bizContent.put("out_trade_no", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("app_id", APP_ID);
        params.put("biz_content", bizContent.toString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", notifyUrl);
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");

        // The sign covers the sorted, unencoded pairs; the order string carries them encoded.
        List<String> raw = new ArrayList<>();
        List<String> encoded = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            raw.add(entry.getKey() + "=" + entry.getValue());
            encoded.add(entry.getKey() + "=" + encode(entry.getValue()));
        }
        // For example, pairs a=1 and b=x y give the signed text "a=1&b=x y" and the order text
        // "a=1&b=x+y". The Base64 signature may contain +, / or =, so it is encoded too.
        return join(encoded) + "&sign=" + encode(sign(join(raw)));
    }

    private String sign(String content) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA2_PRIVATE, Base64.DEFAULT));
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            // SHA256WithRSA is the algorithm behind sign_type RSA2.
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 signature on one line, with no newline inside the signed
            // field.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Without a valid merchant key the order goes unsigned and Alipay refuses it.
            Logger.logE(0, TAG + "->sign()->failed", e);
            return "";
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 on every platform, so this fallback to the raw value does not
            // run in practice.
            return value;
        }
    }

    private static String join(List<String> pairs) {
        StringBuilder builder = new StringBuilder();
        for (String pair : pairs) {
            // '&' goes only between pairs: ["a=1","b=2"] gives "a=1&b=2", and an empty list gives
            // an empty string.
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(pair);
        }
        return builder.toString();
    }
}
