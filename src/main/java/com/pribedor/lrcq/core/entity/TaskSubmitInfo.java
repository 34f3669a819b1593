/*
 * Holds the reply to a task submission: an int completion flag under is_finish and a nested
 * TaskMsgInfo object under msg_data.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

public class TaskSubmitInfo implements Serializable {

    @JsonField("is_finish")
    private int isFinish;
    /**
     * msgInfo stays null until set, and toString then prints msgInfo=null.
     */
    @JsonField("msg_data")
    private TaskMsgInfo msgInfo;

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public TaskMsgInfo getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(TaskMsgInfo msgInfo) {
        this.msgInfo = msgInfo;
    }

    @Override
    public String toString() {
        return "TaskSubmitInfo{" +
                "isFinish=" + isFinish +
                ", msgInfo=" + msgInfo +
                '}';
    }
}
