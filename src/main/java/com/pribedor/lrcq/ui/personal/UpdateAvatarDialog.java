/*
 * Lets the user pick an image from the gallery or take a photo, then spends prop 10003 and uploads
 * the image as the new avatar, in a dialog anchored to the bottom of the screen. A button click
 * records the source in mWay and calls checkPermission, which either launches the picker or camera
 * at once or asks for the permission. A grant arrives through onRequestPermissionsResult, or
 * through onActivityResult after a trip to the app settings screen, and resumes with mWay. The
 * chosen image reaches onActivityResult, which shows the progress dialog and calls userProp;
 * userProp stores mFilePath, starts a 20 s timer and requests the prop. The prop listener uploads
 * mFilePath on success, and the upload callback reports to the host, posts messages and closes the
 * dialog.
 */
package com.pribedor.lrcq.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.img.BitmapUtil;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.http.upload.AvatarFileUploader;
import com.pribedor.lrcq.core.http.upload.UploaderListener;
import com.pribedor.lrcq.core.manager.backpack.PropManager;
import com.pribedor.lrcq.core.manager.backpack.PropUseStateListener;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.util.FileSaveUtil;
import com.pribedor.lrcq.util.ProviderUtil;
import com.pribedor.lrcq.view.MyToast;

import java.io.File;

/**
 * 修改头像Dialog
 */
public class UpdateAvatarDialog extends DialogFragment {
    /**
     * Argument key read in onCreate; when the int stored under it is 1, a successful upload also
     * sends message 111.
     */
    public static final String KEY_AVATAR_FROM_BACKPACK = UpdateAvatarDialog.class.getSimpleName() + "_key_nickname_from_backpack";
    /**
     * 通过相册获取图片请求码
     */
    private final int REQUEST_CODE_PHOTO = 200;
    /**
     * 通过相机拍摄图片请求码
     */
    private final int REQUEST_CODE_CAMERA = 201;
    /**
     * Request code for the app-settings screen. It is handled in onActivityResult whatever result
     * that screen returns.
     */
    private final int ALLOW_PERMISSION = 203;

    /**
     * Index 0 is checked again for the gallery and index 1 for the camera when the app settings
     * screen returns.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Last chosen source, REQUEST_CODE_PHOTO or REQUEST_CODE_CAMERA, read after a permission grant
     * to launch the matching screen.
     */
    private int mWay;

    /**
     * 通过相机拍摄存储图片地址
     */
    private String mPhotoFileName;
    /**
     * May be null; when set, it gets onUpdateState(1, success) once the upload ends.
     */
    private OnUpdateStateListener mOnUpdateStateListener;
    private ProgressDialog mProgressDialog;
    private PropManager mPropManager;
    /**
     * Holds the image path between userProp and the prop listener, because the prop result arrives
     * later in a separate callback.
     */
    private String mFilePath;
    private View mContainerView;
    /**
     * Set from arguments in onCreate; 1 adds the backpack notice on success, any other value
     * leaves it out.
     */
    private int fromBackpack = 0;
    /**
     * The camera path is saved under this key so that a fragment recreated while the camera app is
     * open can still find the photo in onActivityResult.
     */
    private static final String KEY_PHOTO_FILE_NAME = "key_photo_file_name";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromBackpack = bundle.getInt(KEY_AVATAR_FROM_BACKPACK, 0);
        }
        // Restores the camera output path written by onSaveInstanceState.
        if (savedInstanceState != null) {
            mPhotoFileName = savedInstanceState.getString(KEY_PHOTO_FILE_NAME);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_FILE_NAME, mPhotoFileName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, the progress dialog and the prop listener registration are set up only once,
        // and the same view is returned on later calls.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_update_avatar_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            mProgressDialog = createProgressDialog(getString(R.string.user_avatar_uploading), false);
            mPropManager = AppApplication.getInstance().getManager(PropManager.class);
            // Registers this dialog's prop-result listener; onDestroy cancels it.
            mPropManager.setUseStateListener(listener);
        }

        return mContainerView;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Bottom gravity together with the BottomDialog animation makes the dialog slide in from
        // the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialog;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        mPropManager.cancelUseStateListener();
        super.onDestroy();
    }

    @OnClick({R.id.me_update_avatar_photo_btn, R.id.me_update_avatar_camera_btn, R.id.me_update_avatar_cancel_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_update_avatar_photo_btn:
                // 通过相册选择图片
                mWay = REQUEST_CODE_PHOTO;
                // Only storage is checked for the gallery, and only camera access for the camera.
                checkPermission(REQUEST_CODE_PHOTO, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

                break;
            case R.id.me_update_avatar_camera_btn:
                // 通过相机拍摄照片
                mWay = REQUEST_CODE_CAMERA;
                checkPermission(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA});

                break;
            case R.id.me_update_avatar_cancel_btn:
                // 取消
                dismiss();
                break;
        }
    }

    /**
     * 跳转到照相
     */
    private void skipCamera() {
        Intent intentCamera = new Intent();
        intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.addCategory(Intent.CATEGORY_DEFAULT);

        // Unique name built from the temp path, the current millisecond count and ".jpg".
        mPhotoFileName = SdManager.getInstance().getTempPath() + System.currentTimeMillis() + ".jpg";
        File file = new File(mPhotoFileName);
        // Removes any file already at that path so the camera writes a fresh one.
        if (file.exists()) {
            file.delete();
        }

        Uri uri;
        if (Build.VERSION.SDK_INT <= 23) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(getActivity(), ProviderUtil.getFileProviderName(getActivity()), file);
        }

        // With EXTRA_OUTPUT the camera writes the image to this file, so the result is later read
        // from mPhotoFileName and not from the returned intent.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
    }

    /**
     * 跳转到相册
     */
    private void skipPhoto() {
        // ACTION_GET_CONTENT returns the chosen image as a Uri in data.getData().
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(0, "->onActivityResult()->requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);

        // Any result other than RESULT_OK closes the dialog, except for ALLOW_PERMISSION. The
        // ALLOW_PERMISSION branch runs whatever the result.
        if (resultCode == Activity.RESULT_OK || requestCode == ALLOW_PERMISSION) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    // Shown before conversion. It is closed later by the prop listener, the upload
                    // callback or the 20 s timer, or at once when no file path is found.
                    mProgressDialog.show();

                    // 通过相册选择图片，将相册图片转换成文件路径
                    Uri returnUri = data.getData();
                    // A null or empty path means the Uri could not be turned into a file path.
                    photoPath = FileSaveUtil.getPath(getActivity(), returnUri);
                    if (!TextUtils.isEmpty(photoPath)) {
                        Logger.log(0, "onActivityResult()通过相册选择的图片路径：" + photoPath);
                        // Takes the text after the last dot, for example "PNG" from "/x/a.PNG";
                        // with no dot, lastIndexOf gives -1 and the whole path is kept.
                        String extraName = photoPath.substring(photoPath.lastIndexOf(".") + 1);
                        Logger.log(0, "->startUpload()->文件后缀名:" + extraName);
                        // 将图片转成jpg
                        if (extraName.matches("[pP][nN][gG]") || extraName.matches("[jJ][pP][eE][gG]")
                                || extraName.matches("[jJ][pP][gG]")) {
                            // PNG, JPEG and JPG files in any letter case are re-saved as a new
                            // .jpg in the temp folder; any other extension is uploaded unchanged.
                            String newFilePath = SdManager.getInstance().getTempPath() + System.currentTimeMillis() + ".jpg";
                            BitmapUtil.savePNG2JPEG(photoPath, newFilePath);
                            photoPath = newFilePath;
                        }

                        userProp(photoPath);
                    } else {
                        // With no path there is nothing to upload, so both dialogs close at once.
                        mProgressDialog.dismiss();
                        dismissAllowingStateLoss();
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // The camera branch uses the path set in skipCamera or restored in onCreate.
                    mProgressDialog.show();
                    Log.i("aaa", "onActivityResult()通过相机拍摄的图片路径：" + mPhotoFileName);
                    // 通过相机拍摄图片
                    userProp(mPhotoFileName);
                    break;
                case ALLOW_PERMISSION:
                    // Runs after the app settings screen returns; it checks again the one
                    // permission that matches mWay.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 0 equals PERMISSION_GRANTED, so an mWay matching neither source counts
                        // as granted and then launches nothing.
                        int permissionResult = 0;
                        switch (mWay) {
                            case REQUEST_CODE_PHOTO:
                                permissionResult = ContextCompat.checkSelfPermission(getContext(), permissions[0]);
                                break;
                            case REQUEST_CODE_CAMERA:
                                permissionResult = ContextCompat.checkSelfPermission(getContext(), permissions[1]);
                                break;
                            default:
                                break;
                        }
                        // Still denied: the settings prompt is built and shown again.
                        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                            showDialogTipUserGoToAppSettting();
                        } else {

                            // Closes the earlier settings prompt if it is still on screen, before
                            // the chosen source is launched.
                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }

                            Toast.makeText(getContext(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                            switch (mWay) {
                                case REQUEST_CODE_PHOTO:
                                    skipPhoto();
                                    break;
                                case REQUEST_CODE_CAMERA:
                                    skipCamera();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A cancelled gallery or camera result closes the avatar dialog.
            dismissAllowingStateLoss();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    private void userProp(String filePath) {
        // A 20,000 ms timer with 1,000 ms ticks. If the progress dialog is still showing when it
        // ends, the upload is treated as timed out: it is cancelled and a network error toast is
        // shown. Both upload outcomes cancel the timer. A failed prop result only dismisses the
        // progress dialog, so onFinish then does nothing.
        countDownTimer = new CountDownTimer(20 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("aaa", "当前时间为：" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    AvatarFileUploader.cancelUpload();
                    showErrorToast(R.string.error_tip_network_bad);
                }
            }
        };
        countDownTimer.start();
        // 使用头像道具
        this.mFilePath = filePath;
        mPropManager.useToolReq(10003, 1);
    }


    /**
     * 上传图片
     */
    private void uploadPicFile(String filePath) {
        // An empty path uploads nothing and leaves the progress dialog showing until the timer
        // ends.
        if (!TextUtils.isEmpty(filePath)) {
            Log.i("aaa", "图片路径为：" + filePath);
            AvatarFileUploader uploader = new AvatarFileUploader(new UploaderListener() {
                @Override
                public void uploadResult(int code) {
                    if (mOnUpdateStateListener != null) {
                        // Type 1 marks an avatar update; success means code 0.
                        mOnUpdateStateListener.onUpdateState(1, code == 0);
                    }

                    if (code == 0) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.me_update_avatar_upload_succeed, Toast.LENGTH_SHORT).show();
                        }
                        countDownTimer.cancel();

                        // 通知个人信息界面更新头像
                        Message message = new Message();
                        // Message 103 goes out through MessageSender on every success; 111 is
                        // added only when fromBackpack is 1.
                        message.what = 103;
                        MessageSender.sendMessage(message);
                        if (fromBackpack == 1) {
                            // 通知背包界面
                            Message bagMsg = new Message();
                            bagMsg.what = 111;
                            MessageSender.sendMessage(bagMsg);
                        }
                        dismissAllowingStateLoss();
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.me_update_avatar_upload_fail, Toast.LENGTH_SHORT).show();
                        }
                        countDownTimer.cancel();
                        dismissAllowingStateLoss();
                    }
                    // Runs after either outcome, so the progress dialog never stays open after the
                    // callback.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
            uploader.uploadImage(filePath);
        }
    }

    /**
     * 设置更新状态监听器，外部界面使用
     *
     * @param onUpdateStateListener 更新状态监听器，提供回调
     */
    public void setOnUpdateStateListener(OnUpdateStateListener onUpdateStateListener) {
        this.mOnUpdateStateListener = onUpdateStateListener;
    }

    /**
     * 创建带进度条的加载框
     *
     * @param message 框提示内容
     * @param outSide 是否可以取消
     * @return Dialog
     */
    public ProgressDialog createProgressDialog(String message, boolean outSide) {
        // Indeterminate is false, and cancelability follows outSide; the instance built in
        // onCreateView passes false, so the back key cannot close it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(outSide);
        return progressDialog;
    }

    private String photoPath; // 头像的本地路径
    /**
     * Result 0 starts the upload of mFilePath; any other result closes the progress dialog and
     * this dialog and shows a failure toast.
     */
    private PropUseStateListener listener = new PropUseStateListener() {
        @Override
        public void onUseResult(int result) {
            if (result == 0) {

                uploadPicFile(mFilePath);
            } else {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                dismissAllowingStateLoss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.user_update_avatar_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private CountDownTimer countDownTimer;


    /**
     * 将Uri转为绝对路径
     *
     * @param uri The Uri to query.
     */
    private String getAbsolutePath(Context context, Uri uri) {
        // Returns the path from the Uri itself when it has no scheme or the file scheme. For
        // content Uris it reads the DATA column of the first row. Any other scheme, no row, or a
        // null cursor gives null.
        Logger.log(0, "->getAbsolutePath()->uri:" + uri);
        String path = null;
        if (null != uri) {
            String scheme = uri.getScheme();
            if (null == scheme) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                path = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Only permissions[0] is checked. Below API 23 permissions are granted at install, so the
     * source is launched directly.
     */
    private void checkPermission(int way, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getContext(), permissions[0]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission(permissions);
            } else {
                switch (way) {
                    case REQUEST_CODE_PHOTO:
                        // 通过相册选择图片
                        skipPhoto();
                        break;
                    case REQUEST_CODE_CAMERA:
                        // 通过相机拍摄照片
                        skipCamera();
                        break;
                }
            }
        } else {
            switch (way) {
                case REQUEST_CODE_PHOTO:
                    // 通过相册选择图片
                    skipPhoto();
                    break;
                case REQUEST_CODE_CAMERA:
                    // 通过相机拍摄照片
                    skipCamera();
                    break;
            }
        }
    }

    private void startRequestPermission(String[] permissions) {
        // 321 is the request code that onRequestPermissionsResult matches.
        requestPermissions(permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, which matches the one-permission arrays passed from
        // onClick.
        if (requestCode == 321 && grantResults.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A false rationale flag after a denial means the system will not prompt again, so
                // only the settings screen can grant it. A true flag just closes the dialog.
                boolean isShow = shouldShowRequestPermissionRationale(permissions[0]);
                if (!isShow) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    dismissAllowingStateLoss();
                }
            } else {
                Toast.makeText(getContext(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                // Resumes the source recorded in mWay before the request.
                switch (mWay) {
                    case REQUEST_CODE_PHOTO:
                        // 通过相册选择图片
                        skipPhoto();
                        break;
                    case REQUEST_CODE_CAMERA:
                        // 通过相机拍摄照片
                        skipCamera();
                        break;
                }
            }
        }
    }

    private AlertDialog permissionDialog;

    private void showDialogTipUserGoToAppSettting() {
        // The prompt cannot be cancelled. Its positive button opens app settings, and its negative
        // button closes the whole avatar dialog.
        permissionDialog = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.permission_store_no_use))
                .setMessage(getString(R.string.permission_store_no_reminder))
                .setPositiveButton(getString(R.string.permission_promptly_open), new DialogInterface.OnClickListener() { //点击跳转到应用的详细界面
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton(getString(R.string.friend_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAllowingStateLoss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" Uri with this app's package name opens the app's details page.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // The result comes back to onActivityResult under ALLOW_PERMISSION whatever result code
        // the settings screen returns.
        startActivityForResult(intent, ALLOW_PERMISSION);
    }

}
