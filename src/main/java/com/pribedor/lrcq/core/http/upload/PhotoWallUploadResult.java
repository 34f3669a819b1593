package com.pribedor.lrcq.core.http.upload;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * Parsed file API response for a photo wall upload, filled by JsonHelper using the JsonField
 * names. A result of 0 means the upload was accepted, and fileName is then sent with the photo
 * wall add request.
 */
public class PhotoWallUploadResult implements Serializable {
    @JsonField("op_type")
    private int opType;
    @JsonField("user_id")
    private int userId;
    @JsonField("task_id")
    private String taskId;
    @JsonField("file_name")
    private String fileName;
    @JsonField("result")
    private int result;

    public String getFileName() {
        return fileName;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "PhotoWallUploadResult{" +
            "opType=" + opType +
            ", userId=" + userId +
            ", taskId='" + taskId + '\'' +
            ", fileName='" + fileName + '\'' +
            ", result=" + result +
            '}';
    }
}
