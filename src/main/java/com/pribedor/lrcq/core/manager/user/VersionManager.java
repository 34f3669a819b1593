/*
 * Drives an app update after the version check has stored its info. upgrade shows the dialog,
 * download enqueues the package with DownloadManager and registers mDownloadReceiver, the receiver
 * waits for the broadcast with the matching id, and install checks the MD5 with fileMd5 before
 * opening the installer. setVersionUpdateInfo must be called before upgrade, and
 * setClientVersionLatest before download, since both values are read there. The state lives in the
 * singleton and the static version field.
 */
package com.pribedor.lrcq.core.manager.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppManager;
import com.pribedor.lrcq.core.entity.VersionUpdateInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The update flow after a version check: asks the user, downloads the package with the system
 * DownloadManager, checks its MD5 against the one the server sent and opens the installer. A
 * forced update offers no "later": the user updates or leaves the app.
 */
public class VersionManager {
    private static final String TAG = VersionManager.class.getSimpleName();
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private static VersionManager mInstance;
    /**
     * Used only in the downloaded file name. It is 0 until setClientVersionLatest is called.
     */
    private static int mClientVersionLatest;

    private boolean mForceUpdate;
    private VersionUpdateInfo mVersionUpdateInfo;
    /**
     * Id of the last enqueued download, or -1 before any. The receiver ignores broadcasts with
     * other ids.
     */
    private long mDownloadId = -1;

    public static VersionManager getInstance() {
        if (mInstance == null) {
            synchronized (VersionManager.class) {
                if (mInstance == null) {
                    mInstance = new VersionManager();
                }
            }
        }
        return mInstance;
    }

    private VersionManager() {
    }

    /**
     * The newest version the server knows; it names the downloaded package.
     */
    public static void setClientVersionLatest(int ver) {
        mClientVersionLatest = ver;
    }

    public void setForceUpdateFlag(boolean force) {
        this.mForceUpdate = force;
    }

    public void setVersionUpdateInfo(VersionUpdateInfo info) {
        this.mVersionUpdateInfo = info;
    }

    /**
     * Shows the update prompt built from mVersionUpdateInfo's description. With a forced update,
     * Back and outside taps cannot cancel the dialog, and both buttons close the app.
     */
    public void upgrade(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(mVersionUpdateInfo.getDesc())
                .setCancelable(!mForceUpdate)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is enqueued first, and the system DownloadManager keeps
                        // running it after all activities are finished below.
                        download();
                        if (mForceUpdate) {
                            AppManager.getAppManager().finishAllActivity();
                            activity.finish();
                        }
                    }
                });
        if (mForceUpdate) {
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppManager.getAppManager().finishAllActivity();
                    activity.finish();
                }
            });
        } else {
            // A null listener just dismisses the dialog and leaves the app as it was.
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download() {
        Context context = AppApplication.getInstance();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVersionUpdateInfo.getDownUrl()));
        // Saved in the app's external Downloads folder. For example, package com.a.b with version
        // 12 becomes com.a.b_12.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + "_" + mClientVersionLatest + ".apk");
        request.setMimeType(APK_MIME_TYPE);
        request.setTitle(context.getString(R.string.app_name));
        // The notification shows during the download and stays once it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id is kept so the completion broadcast can be matched to this download.
        mDownloadId = downloadManager.enqueue(request);
        Logger.log(1, TAG + "->download()->id:" + mDownloadId + ",url:" + mVersionUpdateInfo.getDownUrl());

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on the application, so the install still starts after a forced update has
        // closed every screen.
        if (Build.VERSION.SDK_INT >= 33) {
            // API 33 added the flags argument. RECEIVER_EXPORTED lets the system's download
            // broadcast reach this receiver.
            context.registerReceiver(mDownloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mDownloadReceiver, filter);
        }
        Toast.makeText(context, "正在下载新版本，完成后将自动安装", Toast.LENGTH_SHORT).show();
    }

    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id is -1 when the extra is missing, which matches no enqueued download once
            // mDownloadId is set.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id != mDownloadId) {
                return;
            }
            // Unregistered before installing, so this receiver acts once per download.
            context.unregisterReceiver(this);
            install(context, id);
        }
    };

    private void install(Context context, long id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = downloadManager.getUriForDownloadedFile(id);
        // A null uri means the download did not finish successfully.
        if (uri == null) {
            Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String md5 = fileMd5(downloadManager, id);
        Logger.log(1, TAG + "->install()->md5:" + md5 + ",expected:" + mVersionUpdateInfo.getAppMD5());
        // fileMd5 returns lower-case hex, so the comparison ignores case in case the server's
        // digest uses upper-case letters. An unreadable file gives "" and does not match a real
        // digest.
        if (!mVersionUpdateInfo.getAppMD5().equalsIgnoreCase(md5)) {
            Toast.makeText(context, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // NEW_TASK is needed because the receiver's context is not an activity. GRANT_READ lets
        // the installer read the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Lower-case hex MD5 of the downloaded file, or "" when it cannot be read.
     */
    private String fileMd5(DownloadManager downloadManager, long id) {
        InputStream in = null;
        try {
            in = new ParcelFileDescriptor.AutoCloseInputStream(downloadManager.openDownloadedFile(id));
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so the whole package never sits in memory at once.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0-255, and %02x pads it to two digits. Byte
                // -1 gives "ff" and byte 10 gives "0a", so 16 bytes make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
