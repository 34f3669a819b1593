/*
 * Describes one daily task or sign-in entry: id, type, title, remark, progress as completeNum of
 * totalNum, a finished flag, a today flag and a list of reward Items. Every field except isFinish
 * is read-only, so after parsing only the finished flag can be changed in place.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * 用户任务（每日任务、签到）信息实体类
 */

public class UserTaskInfo implements Serializable {

    @JsonField("task_id")
    private int taskId;
    @JsonField("task_type")
    private int taskType;
    @JsonField("task_title")
    private String taskTitle;
    @JsonField("remark")
    private String remark;
    @JsonField("is_finish")
    private int isFinish;
    /**
     * 1 marks today's sign-in entry.
     */
    @JsonField("is_today")
    private int isToday;
    /**
     * Progress counter read against totalNum; for example completeNum 2 with totalNum 5 means two
     * of five steps done. Nothing in this class keeps it at or below totalNum.
     */
    @JsonField("complete_num")
    private int completeNum;
    @JsonField("total_num")
    private int totalNum;
    @JsonField("item")
    private List<Item> items;

    public int getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getRemark() {
        return remark;
    }

    public int getIsFinish() {
        return isFinish;
    }

    /**
     * Changes only this field of this object; the other fields keep their parsed values.
     */
    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getIsToday() {
        return isToday;
    }

    public int getCompleteNum() {
        return completeNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this task.
     */
    public List<Item> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "UserTaskInfo{" +
                "taskId=" + taskId +
                ", taskType=" + taskType +
                ", taskTitle='" + taskTitle + '\'' +
                ", remark='" + remark + '\'' +
                ", isFinish=" + isFinish +
                ", isToday=" + isToday +
                ", completeNum=" + completeNum +
                ", totalNum=" + totalNum +
                ", items=" + items +
                '}';
    }

    /**
     * One reward of the task.
     */
    public static class Item implements Serializable {

        /**
         * Named itemID with a capital D, unlike the itemId of the other Item classes, so its
         * getter is getItemID.
         */
        @JsonField("item_id")
        private int itemID;
        @JsonField("item_num")
        private int itemNum;

        public int getItemID() {
            return itemID;
        }

        public int getItemNum() {
            return itemNum;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "itemID=" + itemID +
                    ", itemNum=" + itemNum +
                    '}';
        }
    }
}
