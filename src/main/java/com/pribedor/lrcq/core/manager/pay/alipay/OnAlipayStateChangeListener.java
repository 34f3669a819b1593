package com.pribedor.lrcq.core.manager.pay.alipay;

import java.util.Map;

/**
 * Gets the raw result map of one Alipay payment, on the main thread; read it with PayResult.
 */
public interface OnAlipayStateChangeListener {

    void onAlipayStateChanged(Map<String, String> resultMap);
}
