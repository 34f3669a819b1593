/*
 * Callback through which PropManager reports a dress purchase reply's result code.
 */
package com.pribedor.lrcq.core.manager.backpack;

public interface OnBuyDressListener {
    void onBuyDressResult(int state);
}
