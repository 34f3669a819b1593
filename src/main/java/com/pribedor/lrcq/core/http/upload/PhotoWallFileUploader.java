/*
 * Uploads a local image to the file API for the photo wall and hands the parsed
 * PhotoWallUploadResult to an UploaderPhotoWallListener. The file goes in the POST body under
 * file_input, while user id, op_type and task_id go into the URL query string. Each failure path
 * (a missing file, an HTTP error, a non-zero result or unparsable JSON) reports null. The listener
 * therefore receives either a result whose code is 0 or null.
 */
package com.pribedor.lrcq.core.http.upload;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.HttpRequester;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same upload flow as AvatarFileUploader but with op 103006 (opType()) and no follow-up request.
 * The parsed server result goes straight to the listener.
 */
public class PhotoWallFileUploader {


    /**
     * Called with null on the calling thread when the file is missing, otherwise from the async
     * handler callbacks.
     */
    UploaderPhotoWallListener uploaderListener;

    public PhotoWallFileUploader(UploaderPhotoWallListener uploaderListener) {
        this.uploaderListener = uploaderListener;
    }

    public void uploadImage(String path) {
        RequestParams requestParams = new RequestParams();
        try {
            File file = new File(path);
            requestParams.put("file_input", file, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns before any request is made.
            uploaderListener.uploadResult(null);
            return;
        }

        //请求参数
        RequestParams params = new RequestParams();
        Logger.log(0,"当前用户id为："+ AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        // getCurrentUserInfo() is dereferenced directly, so a current user must be set first.
        params.put("user_id", AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        // op_type and task_id both carry opType(), as an int and as a string.
        params.put("op_type", opType());

        params.put("task_id", String.valueOf(opType()));

        //请求地址
        String url = AppConfig.getFileApiUrl() + "?" + params.toString();

        Logger.log(2, "PhotoWallFileUploader->uploadImage()->url:" + url);

        //发起请求
        HttpRequester.asyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.log(2, "PhotoWallFileUploader->uploadImage()->statusCode:" + statusCode);
                Logger.log(2, "PhotoWallFileUploader->uploadImage()->responseString:" + responseString);
                uploaderListener.uploadResult(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.log(2, "PhotoWallFileUploader->uploadImage()->statusCode:" + statusCode);
                Logger.log(2, "PhotoWallFileUploader->uploadImage()->responseString:" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    PhotoWallUploadResult uploadResult = JsonHelper.toObject(jsonObject, PhotoWallUploadResult.class);
                    // A parsed result with a non-zero code is dropped, and null is reported in its
                    // place.
                    if (uploadResult.getResult() != 0) {
                        uploaderListener.uploadResult(null);
                    } else {
                        //上传文件成功
                        uploaderListener.uploadResult(uploadResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the response body is not a JSON object.
                    uploaderListener.uploadResult(null);
                }
            }
        });
    }

    /**
     * Package-private and non-final, so a same-package subclass that overrides it changes both
     * op_type and task_id.
     */
    int opType() {
        return OpTypeConfig.FILE_API_OPTYPE_UPLOAD_PHOTO_WALL;
    }

    public static void cancelUpload() {
        // Cancels every request on the shared client, including avatar uploads and unrelated
        // requests.
        HttpRequester.asyncHttpClient.cancelAllRequests(true);
    }
}
