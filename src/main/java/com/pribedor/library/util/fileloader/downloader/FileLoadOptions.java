/*
 * Holds the save path and the URL for one download and cannot be changed once built. It is created
 * through Builder, whose constructor takes both values; neither value is checked for null here.
 */
package com.pribedor.library.util.fileloader.downloader;

/**
 * 文件下载参数：保存路径和下载地址
 */
public class FileLoadOptions {
	private final String savePath;
	private final String url;

	private FileLoadOptions(Builder builder) {
		savePath = builder.savePath;
		url = builder.url;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getUrl() {
		return url;
	}

	public static class Builder {
		private final String savePath;
		private final String url;

		public Builder(String savePath, String url) {
			this.savePath = savePath;
			this.url = url;
		}

		public FileLoadOptions build() {
			return new FileLoadOptions(this);
		}
	}
}
