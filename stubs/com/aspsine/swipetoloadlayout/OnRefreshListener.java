// A plain stand-in for the SwipeToLoadLayout library's OnRefreshListener, not the real one.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
