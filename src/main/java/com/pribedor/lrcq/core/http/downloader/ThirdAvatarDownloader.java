/*
 * Fetches an image from a URL, writes it to a local path as JPEG and reports the outcome through
 * the listener given to the constructor. downloadImage starts an asynchronous GET on the shared
 * client in HttpRequester, and the response handler checks the status code and body. saveImage
 * then decodes the bytes to a Bitmap and re-encodes it to filePath, replacing any file already
 * there. The listener receives RESULT_DWONLOAD_SUCCESS only after the file is written. It receives
 * RESULT_DWONLOAD_FAILED for error responses, empty bodies, undecodable data or a file that could
 * not be created.
 */
package com.pribedor.lrcq.core.http.downloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.pribedor.library.util.common.FileUtil;
import com.pribedor.lrcq.core.http.requester.HttpRequester;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**下载第三方头像*/
public class ThirdAvatarDownloader {

    private static final String TAG = ThirdAvatarDownloader.class.getSimpleName();
    private String url;
    private String filePath;
    private OnDownLoadListener onDownLoadListener;

    public ThirdAvatarDownloader(String url , String filePath , OnDownLoadListener onDownLoadListener){
        this.url  = url;
        this.filePath = filePath;
        this.onDownLoadListener = onDownLoadListener;
    }

    /**下载图片*/
    public void downloadImage(){
        // With a null url no request is made and the listener is never called.
        if(url != null){
            // 初始化下载
            HttpRequester.asyncHttpClient.get(url, new BinaryHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // A success callback with a status other than 200, or an empty body, is
                    // reported as a failure.
                    if (statusCode == 200 && binaryData != null && binaryData.length > 0){
                        // Saving runs inside the response callback, so decoding and file writing
                        // happen on the thread the client delivers its callbacks on.
                        boolean isSaved = saveImage(binaryData);
                        if(isSaved){
                            onDownLoadListener.onDownloadResult(OnDownLoadListener.RESULT_DWONLOAD_SUCCESS);
                        }else{
                            onDownLoadListener.onDownloadResult(OnDownLoadListener.RESULT_DWONLOAD_FAILED);
                        }
                    }else{
                        onDownLoadListener.onDownloadResult(OnDownLoadListener.RESULT_DWONLOAD_FAILED);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    // 通知下载失败
                    onDownLoadListener.onDownloadResult(OnDownLoadListener.RESULT_DWONLOAD_FAILED);
                }
            });
        }
    }

    /**
     * 将字节字保存成图片
     * @param binaryData
     */
    private boolean saveImage(byte[] binaryData) {
        boolean isSaved = false;
        // Decoding comes first, so bytes that are not an image return false before any existing
        // file is deleted.
        Bitmap map = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
        // 数据无法解码成图片
        if (map == null) {
            return false;
        }
        File file = new File(filePath);
        // The old file is removed so that createNewFile can succeed; if the file still exists
        // afterwards, createNewFile returns false and nothing is written.
        if(file.exists()){
            FileUtil.deleteFile(filePath);
        }
        try {
            if (file.createNewFile()) {
                OutputStream outStream = new FileOutputStream(file);
                // Quality 100 re-encodes at full JPEG quality whatever the source format was, and
                // any transparency in the source is lost because JPEG has no alpha channel.
                map.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.close();
                isSaved = true;
            }
        } catch (IOException e) {
            // An IOException leaves isSaved false, so the caller reports RESULT_DWONLOAD_FAILED.
            e.printStackTrace();
        }
        return isSaved;
    }
}
