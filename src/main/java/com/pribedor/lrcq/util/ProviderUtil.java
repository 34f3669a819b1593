/*
 * Builds the FileProvider authority by appending ".provider" to the package name.
 */
package com.pribedor.lrcq.util;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context context){
        return context.getPackageName() + ".provider";
    }
}
