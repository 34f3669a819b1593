/*
 * Callback contract that passes an item id and an enabled flag to its implementer.
 */
package com.pribedor.lrcq.ui.personal;

public interface OnUpdateStateListener {
    void onUpdateState(int itemId, boolean enable);
}
