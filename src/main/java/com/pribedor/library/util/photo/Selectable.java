package com.pribedor.library.util.photo;

import java.util.List;

/**
 * 可被选定的照片项接口
 * 
 */
public interface Selectable {
	/**
	 * 处理照片的选定与取消操作
	 */
	void toggleSelection(Photo photo);

	/**
	 * 判断一个照片是否被选定
	 * 
	 * @return true 被选定，否则为 false
	 */
	boolean isSelected(Photo photo);

	/**
	 * 清空所有已选定的照片
	 */
	void clearSelection();

	/**
	 * 获取已经被选定照片的个数
	 * 
	 * @return 已选定照片数目
	 */
	int getSelectedItemCount();
	
	/**
	 * 获取已经被选定照片
	 * 
	 * @return 已选定照片集合
	 */
	List<Photo> getSelectedPhotos();
}
