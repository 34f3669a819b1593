package com.pribedor.library.util.photo;

/**
 * 项被选择监听器
 * 
 */
public interface OnItemCheckListener {
	/**
	 * @param position 项位置
	 * @param photo 选择项
	 * @param isCheck 是否被选择
	 * @return 是否允许被选择
	 */
	boolean OnItemCheck(int position, Photo photo, boolean isCheck);
}
