/*
 * Holds the app's server endpoints and client version as static state. setUrl picks a base-URL set
 * according to serverName, then reads the installed client version and passes it to UtilStatus.
 * Until setUrl runs, every URL getter returns null and CLIENT_VERSION stays at -1. It must
 * therefore be called after AppApplication has an instance and before the getters are used.
 */
package com.pribedor.lrcq.core;

import com.pribedor.library.util.UtilStatus;
import com.pribedor.library.util.common.AppUtil;
import com.pribedor.lrcq.BuildConfig;

public class AppConfig {
	public static final boolean IS_DEBUG_MODE = BuildConfig.DEBUG;    // 调试模式标识
	/**
	 * Mutable selector; change it before calling setUrl, since the URLs are resolved only at that
	 * call.
	 */
	public static ServerName serverName = ServerName.SERVER_RELEASE;
	public static int CLIENT_VERSION = -1;

	private static String userApiUrl;
	private static String fileApiUrl;
	private static String clientApiUrl;
	private static String payApiUrl;
	private static String helpApiUrl;
	private static String soundUrl;
	private static String videoUrl;

	public static void setUrl() {
		// 根据不同的编译包配置
		switch (serverName) {
			case SERVER_RELEASE:
				userApiUrl = "https://huc.chatapp.example/user_api/";
				clientApiUrl = "https://hapi.chatapp.example/client_api/";
				fileApiUrl = "http://havatar.chatapp.example/file_api/";
				payApiUrl = "https://hpay.chatapp.example/pay_api/";
				helpApiUrl = "https://hhelp.chatapp.example/help/";
				soundUrl = "http://voice.chatapp.example/voice_t1/";
				videoUrl = "http://voice.chatapp.example/vedio/";
				break;
			case SERVER_TEST:
				// Test builds take the host root from the lrcq.server system property, and each
				// path is appended to it.
				String server = System.getProperty("lrcq.server");
				userApiUrl = server + "/user_api/";
				clientApiUrl = server + "/client_api/";
				fileApiUrl = server + "/file_api/";
				payApiUrl = server + "/pay_api/";
				helpApiUrl = server + "/help/";
				soundUrl = server + "/voice_t1/";
				videoUrl = server + "/vedio/";
				break;
		}
		initClientVersion();
	}

	public static void initClientVersion() {
		CLIENT_VERSION = AppUtil.getClientVersion(AppApplication.getInstance());
		UtilStatus.setClientVersion(CLIENT_VERSION);
	}

	public enum ServerName {
		SERVER_RELEASE,    // 正式
		SERVER_TEST;    // 测试

	}

	public static String getUserApiUrl() {
		return userApiUrl;
	}

	public static String getClientApiUrl() {
		return clientApiUrl;
	}

	public static String getFileApiUrl() {
		return fileApiUrl;
	}

	public static String getPayApiUrl() {
		return payApiUrl;
	}

	public static String getHelpApiUrl() {
		return helpApiUrl;
	}

	public static String getSoundUrl() {
		return soundUrl;
	}

	public static String getVideoUrl() {
		return videoUrl;
	}
}
