/*
 * Holds a login account: the user id, account number, check key and the server ip and port from
 * the login reply, plus an isUsing flag for the local table. Unlike most entities here it has a
 * setter for every mapped field, so code can also fill it field by field, for example from a table
 * row.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 登录账号信息实体类，对应 t_user_info 表
 */

public class UserInfo implements Serializable {

    @JsonField("user_id")
    private int userId;
    @JsonField("account_num")
    private String accountNum;
    @JsonField("check_key")
    private String checkKey;
    @JsonField("ip")
    private String ip;
    /**
     * Together with ip it gives the server address and port; it reads 0 if nothing sets it.
     */
    @JsonField("port")
    private int port;

    /**
     * 1 marks the account currently in use (is_using column); not part of the login reply.
     */
    public int isUsing;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getCheckKey() {
        return checkKey;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Includes isUsing, the one public field, so the printed form shows which stored account is
     * active.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", accountNum='" + accountNum + '\'' +
                ", checkKey='" + checkKey + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", isUsing=" + isUsing +
                '}';
    }
}
