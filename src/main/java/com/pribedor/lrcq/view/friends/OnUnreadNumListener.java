/*
 * Callback reporting an unread count num for the item at position.
 */
package com.pribedor.lrcq.view.friends;

public interface OnUnreadNumListener {
    void unreadNum(int position, int num);
}
