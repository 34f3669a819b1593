/*
 * Holds the upload response fields that JsonHelper fills by their @JsonField keys; it exposes
 * getters only.
 */
package com.pribedor.lrcq.core.http.upload;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

public class AvatarUploadResult implements Serializable {
    @JsonField("op_type")
    private int opType;
    @JsonField("user_id")
    private int userId;
    @JsonField("task_id")
    private String taskId;
    /**
     * AvatarFileUploader passes this value to AvatarUpdateRequester after a successful upload.
     */
    @JsonField("avatar")
    private String avatar;
    /**
     * AvatarFileUploader treats 0 as success and any other value as failure.
     */
    @JsonField("result")
    private int result;

    public int getOpType() {
        return opType;
    }

    public int getUserId() {
        return userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "AvatarUploadResult{" +
            "opType=" + opType +
            ", userId=" + userId +
            ", taskId='" + taskId + '\'' +
            ", avatar='" + avatar + '\'' +
            ", result=" + result +
            '}';
    }
}
