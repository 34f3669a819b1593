package com.pribedor.library.util.imageloader;

/**
 * 图片加载监听
 */
public interface ImageloadListener {
	/**
	 * Where a loaded bitmap came from.
	 */
	public enum BitmapSource {
		MEMORY,
		DISK,
		NETWORK
	}
}
