/*
 * Builds temp-storage paths for avatar images and wraps the avatar downloader and uploader so that
 * each result code is logged and then passed to an optional caller listener. Downloads are saved
 * under the temp path with a file name cut out of the image URL by getAvatarName.
 */
package com.pribedor.lrcq.util;

import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.http.downloader.OnDownLoadListener;
import com.pribedor.lrcq.core.http.downloader.ThirdAvatarDownloader;
import com.pribedor.lrcq.core.http.upload.AvatarFileUploader;
import com.pribedor.lrcq.core.http.upload.UploaderListener;
import com.pribedor.lrcq.core.manager.storage.SdManager;

public class AvatarSaveUtil {
    public interface OnDownloadAvatarListener {
        void onDownloadAvatar(int resCode);
    }

    public interface OnUploadAvatarListener {
        void onUploadAvatar(int resCode);
    }

    /**
     * The path is the temp directory followed by the user id and ".jpg", so user 42 gives the temp
     * path plus "42.jpg".
     */
    public static String getAvatarPathFromSd(int userId) {
        return SdManager.getInstance().getTempPath() + userId + ".jpg";
    }

    public static void downloadAvatar(String imageUrl, OnDownloadAvatarListener listener) {
        final String name = getAvatarName(imageUrl);
        ThirdAvatarDownloader avatarDownloader = new ThirdAvatarDownloader(imageUrl, SdManager.getInstance().getTempPath() + name, new OnDownLoadListener() {
            @Override
            public void onDownloadResult(int resCode) {
                Logger.log(0, "下载头像的结果为" + resCode);
                // A null listener is allowed, and the result is still logged above.
                if (listener != null)
                    listener.onDownloadAvatar(resCode);
            }
        });
        avatarDownloader.downloadImage();
    }

    public static void uploadAvatar(String path, OnUploadAvatarListener listener) {
        AvatarFileUploader uploader = new AvatarFileUploader(new UploaderListener() {
            @Override
            public void uploadResult(int resCode) {
                Logger.log(0, "上传微信头像结果：" + resCode);
                if (listener != null)
                    listener.onUploadAvatar(resCode);
            }
        });
        uploader.uploadImage(path);
    }

    /**
     * Needs at least one '&' in the URL, or substring gets index -1 and throws. For
     * "a?x=1&name=abc&t=2", the last parameter is dropped to give "a?x=1&name=abc", then
     * "name=abc" is kept after the remaining last '&', then "abc" is returned from after the '='.
     */
    public static String getAvatarName(String imageUrl) {
        String imageLeft = imageUrl.substring(0, imageUrl.lastIndexOf("&"));
        imageLeft = imageLeft.substring(imageLeft.lastIndexOf("&") + 1);
        return imageLeft.substring(imageLeft.lastIndexOf("=") + 1);
    }
}
