/*
 * Uploads a local image to the file API and, when the server accepts it, sends the returned avatar
 * value through AvatarUpdateRequester, then reports the combined outcome to an UploaderListener as
 * RESULT_UPLOAD_SUCCESS or RESULT_UPLOAD_FAILED. uploadImage builds two RequestParams: one holds
 * the file and becomes the POST body, and the other holds user id, op type and task id and is
 * flattened into the URL query string. Success is reported only when both the upload response and
 * the update response carry result 0. A missing file, an HTTP failure, a non-zero result,
 * unparsable JSON or a null update result all end in RESULT_UPLOAD_FAILED.
 */
package com.pribedor.lrcq.core.http.upload;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pribedor.library.util.json.JsonHelper;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.HttpRequester;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.AvatarUpdateRequester;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarFileUploader {

    /**
     * Receives the outcome code, synchronously on the calling thread when the file is missing and
     * otherwise from the async handler callbacks.
     */
    UploaderListener uploaderListener;

    public AvatarFileUploader(UploaderListener uploaderListener) {
        this.uploaderListener = uploaderListener;
    }

    public void uploadImage(String path) {
        RequestParams requestParams = new RequestParams();
        try {
            File file = new File(path);
            // The file is the only body part, sent under file_input with a generic binary content
            // type; RequestParams throws FileNotFoundException here when the file cannot be found.
            requestParams.put("file_input", file, "application/octet-stream");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns before any request is made, so the listener hears this failure on the
            // calling thread.
            uploaderListener.uploadResult(UploaderListener.RESULT_UPLOAD_FAILED);
            return;
        }

        //请求参数
        RequestParams params = new RequestParams();
        // getCurrentUserInfo() is dereferenced directly, so a current user must be set before
        // uploadImage is called.
        Logger.log(0,"当前用户id为："+ AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        params.put("user_id", AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
        params.put("op_type", OpTypeConfig.FILE_API_OPTYPE_UPLOAD_AVATAR);
        params.put("task_id", "103002");

        //请求地址
        String url = AppConfig.getFileApiUrl() + "?" + params.toString();

        // Only the file travels in the body; the metadata rides in the query string produced by
        // RequestParams.toString().
        Logger.log(2, "AvatarFileUploader->uploadImage()->url:" + url);

        //发起请求
        HttpRequester.asyncHttpClient.post(url, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.log(2, "AvatarFileUploader->uploadImage()->statusCode:" + statusCode);
                Logger.log(2, "AvatarFileUploader->uploadImage()->responseString:" + responseString);
                uploaderListener.uploadResult(UploaderListener.RESULT_UPLOAD_FAILED);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.log(2, "AvatarFileUploader->uploadImage()->statusCode:" + statusCode);
                Logger.log(2, "AvatarFileUploader->uploadImage()->responseString:" + responseString);
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    final AvatarUploadResult uploadResult = JsonHelper.toObject(jsonObject, AvatarUploadResult.class);
                    // Result 0 means the file was stored; any other value fails without attempting
                    // the profile update.
                    if (uploadResult.getResult() != 0) {
                        uploaderListener.uploadResult(UploaderListener.RESULT_UPLOAD_FAILED);
                    } else {
                        //上传文件成功，更新用户信息
                        AvatarUpdateRequester updateRequester = new AvatarUpdateRequester(new OnResultListener<Void>() {
                            @Override
                            public void onResult(BaseResult baseResult, Void data) {
                                Logger.log(2, "AvatarFileUploader->uploadImage()->baseResult:" + baseResult);
                                // A null result from the update request counts as failure, as does
                                // any non-zero result.
                                if (baseResult != null && baseResult.getResult() == 0) {
                                    //修改成功
                                    uploaderListener.uploadResult(UploaderListener.RESULT_UPLOAD_SUCCESS);
                                } else {
                                    uploaderListener.uploadResult(UploaderListener.RESULT_UPLOAD_FAILED);
                                }
                            }
                        });
                        // The avatar string from the upload response is what the update request
                        // sends, so reaching success takes two successful round trips.
                        updateRequester.avatar = uploadResult.getAvatar();
                        updateRequester.doPost();
                    }
                } catch (JSONException e) {
                    // Reached when the response body is not a JSON object.
                    e.printStackTrace();
                    uploaderListener.uploadResult(UploaderListener.RESULT_UPLOAD_FAILED);
                }
            }
        });
    }

    public static void cancelUpload() {
        // Static and shared: cancels every request on HttpRequester's client, not only uploads,
        // and true lets running requests be interrupted.
        HttpRequester.asyncHttpClient.cancelAllRequests(true);
    }
}
