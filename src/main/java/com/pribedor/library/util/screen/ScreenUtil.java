/*
 * Converts dip to pixels by screen density, rounding half up: 3 dip at density 1.5 is 4.5, plus
 * 0.5 gives 5.
 */
package com.pribedor.library.util.screen;

import android.content.Context;

/**
 * 屏幕工具类
 */
public class ScreenUtil {
	/**
	 * dip转px，四舍五入
	 */
	public static int dipTopx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
