package com.pribedor.lrcq.core.http.requester;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * The envelope of every app-server reply, filled by JsonHelper from its top-level keys. result 0
 * means success; -102 means no data, other codes are the server's errors.
 */
public class BaseResult implements Serializable {
    @JsonField("op_type")
    private int opType;
    @JsonField("user_id")
    private int userId;
    @JsonField("task_id")
    private String taskId;
    @JsonField("result")
    private int result;
    @JsonField("token")
    private String token;
    @JsonField("is_finish")
    private int isFinish;

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }

    public int getIsFinish() {
        return isFinish;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
            "opType=" + opType +
            ", userId=" + userId +
            ", taskId='" + taskId + '\'' +
            ", result=" + result +
            ", token='" + token + '\'' +
            ", isFinish=" + isFinish +
            '}';
    }
}
