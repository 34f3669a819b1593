// A plain stand-in for the SwipeToLoadLayout library's OnLoadMoreListener, not the real one.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
