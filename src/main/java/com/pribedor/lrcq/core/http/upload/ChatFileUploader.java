package com.pribedor.lrcq.core.http.upload;

import com.pribedor.lrcq.core.http.OpTypeConfig;

/**
 * Uploads a chat picture or voice clip as PhotoWallFileUploader uploads a photo, with op 103004.
 * On result 0 the listener gets the file's address on the server (getFileName), which goes to the
 * friend as attach_name; on any failure it gets null.
 */
public class ChatFileUploader extends PhotoWallFileUploader {

    public ChatFileUploader(UploaderPhotoWallListener uploaderListener) {
        super(uploaderListener);
    }

    @Override
    int opType() {
        return OpTypeConfig.FILE_API_OPTYPE_UPLOAD_CHAT_FILE;
    }
}
