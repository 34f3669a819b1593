package com.pribedor.library.util.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AppUtil {
	/**
	 * 渠道号，随发布渠道的包而改
	 */
	private static final int CHANNEL_CODE = 0;

	public static int getChannelCode() {
		return CHANNEL_CODE;
	}

	/**
	 * The versionCode of the installed package, or -1 when the package cannot be read.
	 */
	public static int getClientVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
