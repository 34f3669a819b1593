/*
 * Holds the result of a version check: a download location, a hash string, an int version number
 * and a description, each bound to its @JsonField key and stored without checks.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 *版本信息
 */

public class VersionUpdateInfo implements Serializable {

    @JsonField("down_url")
    private String downUrl;

    /**
     * The hash is only kept as text; this class neither computes nor compares any MD5 digest.
     */
    @JsonField("app_md5")
    private String appMD5;

    @JsonField("max_ver")
    private int maxVer;

    /**
     * The field is named desc but reads the update_desc key, so search by the annotation value.
     */
    @JsonField("update_desc")
    private String desc;

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getAppMD5() {
        return appMD5;
    }

    public void setAppMD5(String appMD5) {
        this.appMD5 = appMD5;
    }

    public int getMaxVer() {
        return maxVer;
    }

    public void setMaxVer(int maxVer) {
        this.maxVer = maxVer;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "VersionUpdateInfo{" +
                "downUrl='" + downUrl + '\'' +
                ", appMD5='" + appMD5 + '\'' +
                ", maxVer=" + maxVer +
                ", desc='" + desc + '\'' +
                '}';
    }
}
