/*
 * Holds one photo-wall entry from a reply: the photo id, its file name and a thumbnail url,
 * exposed through getters only.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 照片墙照片信息实体类
 */

public class UserPhotoWallInfo implements Serializable {

    /**
     * An int id, so an entry without photo_id reads 0.
     */
    @JsonField("photo_id")
    private int photoId;
    /**
     * The stored file name, kept apart from the thumbnail url below.
     */
    @JsonField("file_name")
    private String fileName;
    /**
     * Thumbnail url.
     */
    @JsonField("file_url_s")
    private String fileUrlS;

    public int getPhotoId() {
        return photoId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrlS() {
        return fileUrlS;
    }

    @Override
    public String toString() {
        return "UserPhotoWallInfo{" +
                "photoId=" + photoId +
                ", fileName='" + fileName + '\'' +
                ", fileUrlS='" + fileUrlS + '\'' +
                '}';
    }
}
