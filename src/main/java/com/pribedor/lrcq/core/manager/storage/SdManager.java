package com.pribedor.lrcq.core.manager.storage;

import android.os.Environment;

import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;

import java.io.File;

/**
 * The app's folders on external storage: temp/ (downloaded avatars, photos being cropped or
 * uploaded) and audio/ (game narration packs). Every path ends with a separator.
 */
public class SdManager {
    private static final String TAG = SdManager.class.getSimpleName();
    private static final String TEMP_DIR = "temp";
    private static final String AUDIO_DIR = "audio";

    private static SdManager mInstance;

    private String mRootPath;

    public static SdManager getInstance() {
        if (mInstance == null) {
            synchronized (SdManager.class) {
                if (mInstance == null) {
                    mInstance = new SdManager();
                }
            }
        }
        return mInstance;
    }

    private SdManager() {
    }

    /**
     * Picks the root (the app's external files dir, or a folder named after the package on the
     * external storage when that is not available) and creates the folders.
     */
    public void init() {
        File root = AppApplication.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), AppApplication.getInstance().getPackageName());
        }
        mRootPath = root.getAbsolutePath() + File.separator;
        mkdirs(getTempPath());
        mkdirs(getAudioPath());
        Logger.log(1, TAG + "->init()->root:" + mRootPath);
    }

    private void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.logW(1, TAG + "->mkdirs()->cannot create " + path);
        }
    }

    public String getTempPath() {
        return mRootPath + TEMP_DIR + File.separator;
    }

    public String getAudioPath() {
        return mRootPath + AUDIO_DIR + File.separator;
    }
}
