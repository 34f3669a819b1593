/*
 * Carries a task-finished notice: the task id and title plus one reward, described by its mode,
 * item id and count.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 任务完成消息实体类
 */

public class TaskMsgInfo implements Serializable {

    @JsonField("task_id")
    private int taskId;
    @JsonField("task_title")
    private String taskTitle;
    /**
     * 1 = diamonds, 2 = an item shown by its item id.
     */
    @JsonField("item_mode")
    private int itemMode;
    /**
     * Names the rewarded item only when itemMode is 2.
     */
    @JsonField("item_id")
    private int itemId;
    /**
     * Count of the reward, of diamonds or of the item according to itemMode; it reads 0 if nothing
     * sets it.
     */
    @JsonField("item_num")
    private int itemNum;

    public int getTaskId() {
        return taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public int getItemMode() {
        return itemMode;
    }

    public int getItemId() {
        return itemId;
    }

    public int getItemNum() {
        return itemNum;
    }

    @Override
    public String toString() {
        return "TaskMsgInfo{" +
                "taskId=" + taskId +
                ", taskTitle='" + taskTitle + '\'' +
                ", itemMode=" + itemMode +
                ", itemId=" + itemId +
                ", itemNum=" + itemNum +
                '}';
    }
}
