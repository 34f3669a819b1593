/*
 * Callback reporting a clicked item's position together with its photo.
 */
package com.pribedor.library.util.photo;

/**
 * 项被点击监听器
 * 
 */
public interface OnItemClickListener {
	void onItemClick(int position, Photo photo);
}
