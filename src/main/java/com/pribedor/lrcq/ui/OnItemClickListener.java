/*
 * Callback receiving a clicked item of type T and its position.
 */
package com.pribedor.lrcq.ui;

public interface OnItemClickListener<T> {
    void onItemClick(T t, int position);
}
