/*
 * Describes one VIP level: its title, a current value kept as text, remark lines and the gifts of
 * that level as nested Items, all read-only through getters.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * VIP等级信息实体类
 */

public class UserVipInfo implements Serializable {

    /**
     * "VIP1" to "VIP9".
     */
    @JsonField("task_title")
    private String taskTitle;
    /**
     * Kept as a String, not a number, so a caller must parse it before doing any arithmetic.
     */
    @JsonField("cur_val")
    private String curVal;
    /**
     * One or two lines of text; the second one is the experience bonus.
     */
    @JsonField("remark")
    private List<String> remark;
    @JsonField("item")
    private List<Item> items;

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getCurVal() {
        return curVal;
    }

    /**
     * Returns the held list; a caller must check that its size is 2 before reading the second,
     * bonus line, since a level may have only one line.
     */
    public List<String> getRemark() {
        return remark;
    }

    public List<Item> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "UserVipInfo{" +
                "taskTitle='" + taskTitle + '\'' +
                ", curVal='" + curVal + '\'' +
                ", remark=" + remark +
                ", items=" + items +
                '}';
    }

    /**
     * One gift of the VIP level.
     */
    public static class Item implements Serializable {

        @JsonField("item_id")
        private int itemId;
        /**
         * How many of this gift the level gives; it reads 0 if nothing sets it.
         */
        @JsonField("item_num")
        private int itemNum;

        public int getItemId() {
            return itemId;
        }

        public int getItemNum() {
            return itemNum;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "itemId=" + itemId +
                    ", itemNum=" + itemNum +
                    '}';
        }
    }
}
