/*
 * Callback interface reporting the position of a clicked item.
 */
package com.pribedor.lrcq.view.friends;

public interface OnItemClickListener {
    void onItemClick(int position);
}
