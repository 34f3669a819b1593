/*
 * Holds one int read from the task_num key; the field and its accessors keep the underscore form,
 * so JavaBean-style introspection sees a property named task_Num.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 *签到参数
 */

public class UserSignInInfo implements Serializable {

    @JsonField("task_num")
    private int task_Num;

    public int getTask_Num() {
        return task_Num;
    }

    public void setTask_Num(int task_Num) {
        this.task_Num = task_Num;
    }

    @Override
    public String toString() {
        return "UserSignInInfo{" +
                "task_Num=" + task_Num +
                '}';
    }
}
