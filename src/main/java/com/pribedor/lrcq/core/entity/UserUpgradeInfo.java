/*
 * Carries two int values read from the gid and gn keys, with plain getters, setters and a
 * toString; nothing here validates or combines them.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 *个人升级信息
 */

public class UserUpgradeInfo implements Serializable {

    @JsonField("gid")
    private int gid;

    @JsonField("gn")
    private int gn;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getGn() {
        return gn;
    }

    public void setGn(int gn) {
        this.gn = gn;
    }

    @Override
    public String toString() {
        return "UserUpgradeInfo{" +
                "gid=" + gid +
                ", gn=" + gn +
                '}';
    }
}
