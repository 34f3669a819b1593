package com.pribedor.library.util.fileloader.downloader;

/**
 * 文件下载监听，回调都在主线程
 */
public interface FileLoadListener {
	void onStartDownload(String filePath);

	/**
	 * totalSize is -1 when the server sends no length.
	 */
	void onLoadProgressChange(String filePath, int totalSize, int currentSize);

	void onLoadFailed(String filePath, String exceptionMessage);

	void onLoadSuccessful(String filePath);
}
