/*
 * Callback for PhotoWallFileUploader, which passes null on any failure.
 */
package com.pribedor.lrcq.core.http.upload;

public interface UploaderPhotoWallListener {

    /**
     * 客户回调结果
     *
     * @param uploadResult
     */
    void uploadResult(PhotoWallUploadResult uploadResult);

}
