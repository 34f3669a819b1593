package com.pribedor.lrcq.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件路径工具
 */
public class FileSaveUtil {

    /**
     * Turns a picked file's Uri (file://, content:// or a document Uri) into a file path. Returns
     * "" when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest; for example, image:123 splits into image and
            // 123.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // 外部存储 primary:DCIM/a.jpg
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return "";
                case "com.android.providers.downloads.documents":
                    // 下载目录 raw:/storage/... 或数字id
                    if (docId.startsWith("raw:")) {
                        // An id such as raw:/storage/x.pdf already carries the path after the
                        // four-character prefix.
                        return docId.substring(4);
                    }
                    try {
                        // Any other id must be a numeric download row id; a non-number is caught
                        // below and yields an empty string.
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return "";
                    }
                case "com.android.providers.media.documents":
                    // 媒体库 image:123
                    Uri contentUri = null;
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri == null || split.length < 2) {
                        return "";
                    }
                    // The id after the colon selects the row by _ID in the chosen media table.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return "";
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        return "";
    }

    /**
     * The _data column of the first matching row, or "" if there is none.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = "";
        Cursor cursor = null;
        try {
            // Only the _data column is requested; a null cursor, no rows or a null value all leave
            // path empty.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                if (data != null) {
                    path = data;
                }
            }
        } catch (RuntimeException e) {
            // Query failures, such as a missing column or a provider error, are logged and give an
            // empty string.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after an exception.
                cursor.close();
            }
        }
        return path;
    }

    public static boolean isFileExists(File file) {
        return file.exists();
    }
}
