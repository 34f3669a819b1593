/*
 * Callback carrying a login state together with a reason code.
 */
package com.pribedor.lrcq.core.manager.user;

public interface LoginStateChangeListener {
    void onLoginStateChanged(int state, int reason);
}
