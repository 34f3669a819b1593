/*
 * Holds one home-page banner from a reply: an id, the image url, and how a tap is handled through
 * jumpType and jumpUrl, all exposed through getters only.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 首页广告栏信息实体类
 */

public class BannerInfo implements Serializable {

    @JsonField("banner_id")
    private int bannerId;
    @JsonField("file_url")
    private String fileUrl;
    /**
     * 1 opens jumpUrl in the in-app browser.
     */
    @JsonField("jump_type")
    private int jumpType;
    /**
     * Used as the page address when jumpType is 1; the code here gives it no role for other types.
     */
    @JsonField("jump_url")
    private String jumpUrl;

    public int getBannerId() {
        return bannerId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "bannerId=" + bannerId +
                ", fileUrl='" + fileUrl + '\'' +
                ", jumpType=" + jumpType +
                ", jumpUrl='" + jumpUrl + '\'' +
                '}';
    }
}
