package com.pribedor.lrcq.core.http.downloader;

/**封装的接口回调*/
public interface OnDownLoadListener {

	//下载成功
	public static final int RESULT_DWONLOAD_SUCCESS = 0;
	//下载失败
	public static final int RESULT_DWONLOAD_FAILED = -1;

	/**
	 * 下载的结果
	 * @param result 结果类型
	 */
	public void onDownloadResult(int result);

}
