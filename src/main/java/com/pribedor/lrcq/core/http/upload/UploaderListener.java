/*
 * Callback for AvatarFileUploader, which reports each outcome as one of the two int codes below.
 */
package com.pribedor.lrcq.core.http.upload;

public interface UploaderListener {

    public static final int RESULT_UPLOAD_SUCCESS = 0; //上传成功

    public static final int RESULT_UPLOAD_FAILED = -1; //上传失败


    /**
     * 客户回调结果
     *
     * @param result
     */
    void uploadResult(int result);

}
