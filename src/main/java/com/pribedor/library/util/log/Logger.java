/*
 * Static debug logging helpers: each method forwards to the matching android.util.Log level only
 * while UtilStatus reports debug mode. Each method also maps an integer category to a fixed tag
 * string, so one kind of output can be filtered in logcat.
 */
package com.pribedor.library.util.log;

import android.util.Log;

import com.pribedor.library.util.UtilStatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Logger {
	/**
	 * 定义类型标识常量，以区分不同日志输出
	 */
	public static final int USER = 0;
	public static final int COMMON = 1;
	public static final int HTTP = 2;
	public static final int ROOM = 3;
	/**
	 * Source-retained marker for int parameters meant to hold one of the four category constants;
	 * nothing checks it at run time, so any int is accepted.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface LoggerTag {}
	
	/**
	 * 定义日志输出标签,主要便于快速定位某类输出
	 */
	private static final String TAG_USER = "tag_user";
	private static final String TAG_COMMON = "tag_common";
	private static final String TAG_HTTP = "tag_http";
	private static final String TAG_ROOM = "tag_room";
	
	public static void log(@LoggerTag int loggerTag, String msg){
		if (UtilStatus.isDebugMode()) {
			Log.d(getTag(loggerTag), msg);
		}
	}
	
	public static void logI(@LoggerTag int loggerTag, String msg){
		if (UtilStatus.isDebugMode()) {
			Log.i(getTag(loggerTag), msg);
		}
	}
	
	public static void logW(@LoggerTag int loggerTag, String msg){
		if (UtilStatus.isDebugMode()) {
			Log.w(getTag(loggerTag), msg);
		}
	}
	
	public static void logW(@LoggerTag int loggerTag, String msg, Throwable throwable){
		if (UtilStatus.isDebugMode()) {
			Log.w(getTag(loggerTag), msg, throwable);
		}
	}
	
	public static void logE(@LoggerTag int loggerTag, String msg){
		if (UtilStatus.isDebugMode()) {
			Log.e(getTag(loggerTag), msg);
		}
	}
	
	public static void logE(@LoggerTag int loggerTag, String msg, Throwable throwable){
		if (UtilStatus.isDebugMode()) {
			Log.e(getTag(loggerTag), msg, throwable);
		}
	}
	
	/**
	 * 获取日志输出标签
	 */
	private static String getTag(@LoggerTag int loggerTag){
		// A value outside the four constants matches no case and leaves the tag empty.
		String tag =  "";
		switch (loggerTag) {
		case USER:
			tag = TAG_USER;
			break;
		case COMMON:
			tag = TAG_COMMON;
			break;
		case HTTP:
			tag = TAG_HTTP;
			break;
		case ROOM:
			tag = TAG_ROOM;
			break;
		}
		return tag;
	}
}
