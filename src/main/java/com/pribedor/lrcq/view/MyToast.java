/*
 * Shows a toast with the given text or string resource and duration; error and ok differ only in
 * name, and both call Toast.makeText and then show.
 */
package com.pribedor.lrcq.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示：error 用于失败的结果，ok 用于成功的结果。
 */
public class MyToast {

    public static void error(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void error(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void ok(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
