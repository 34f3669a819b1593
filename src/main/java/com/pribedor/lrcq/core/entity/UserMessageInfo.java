/*
 * Holds one system message: its text and its insert time, which stays as the reply's string and is
 * not parsed into a date; both are read-only through getters.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 系统消息实体类
 */

public class UserMessageInfo implements Serializable {

    @JsonField("content")
    private String content;
    @JsonField("insert_dt")
    private String insertDt;

    public String getContent() {
        return content;
    }

    public String getInsertDt() {
        return insertDt;
    }

    @Override
    public String toString() {
        return "UserMessageInfo{" +
                "content='" + content + '\'' +
                ", insertDt='" + insertDt + '\'' +
                '}';
    }
}
