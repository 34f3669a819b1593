package com.pribedor.library.util.common;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {
	/**
	 * Deletes a file, or a directory with everything below it.
	 */
	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
