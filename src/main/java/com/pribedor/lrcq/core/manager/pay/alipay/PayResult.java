package com.pribedor.lrcq.core.manager.pay.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the map the Alipay SDK returns. resultStatus "9000" paid, "8000" being confirmed, "6001"
 * cancelled by the user; anything else failed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
