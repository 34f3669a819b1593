/*
 * Shows a bottom sheet where the user takes a photo or picks one from the gallery, uploads it, and
 * then registers it on the photo wall. A button click records the chosen way in mWay and goes
 * through checkPermission. Once permission is granted, skipCamera or skipPhoto starts the picker.
 * The grant can arrive directly, in onRequestPermissionsResult, or after returning from the app
 * settings screen. onActivityResult turns the picker result into a file path and calls
 * uploadPicFile, which races the uploader against a 20-second timer. A successful upload leads to
 * photoWallOp, which notifies the static listener, sends a message and closes the sheet.
 */
package com.pribedor.lrcq.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserPhotoWallOpRequester;
import com.pribedor.lrcq.core.http.upload.PhotoWallFileUploader;
import com.pribedor.lrcq.core.http.upload.PhotoWallUploadResult;
import com.pribedor.lrcq.core.http.upload.UploaderPhotoWallListener;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.util.FileSaveUtil;
import com.pribedor.lrcq.util.ProviderUtil;
import com.pribedor.lrcq.view.MyToast;

import java.io.File;

/**
 * 照片上传到照片墙
 */
public class UploadPhotoWall extends DialogFragment{
    //标识照片墙更新的键
    public static final String KEY_PHOTO_ID = UploadPhotoWall.class.getSimpleName()+"_key_photo_id";

    /**
     * 启动相册
     * */
    private final int REQUEST_CODE_PHOTO = 200;
    /**
     * 启动相机
     * */
    private final int REQUEST_CODE_CAMERA = 201;

    /**
     * Request code for opening the app details settings screen in goToAppSetting; it differs from
     * the two picker codes so onActivityResult can tell a return from settings apart.
     */
    private final int ALLOW_PERMISSION = 203;

    /**
     * Path of the gallery image; it is replaced by the converted JPEG copy when the extension is
     * png, jpeg or jpg.
     */
    private String photoPath;

    /**
     * Photo id read from the arguments under KEY_PHOTO_ID, 0 when the key or the arguments are
     * absent.
     */
    private int mPicId;

    /**
     * Full path of the file the camera writes to; it is saved in onSaveInstanceState and restored
     * in onCreate so it survives recreation between starting the camera and receiving its result.
     */
    private String mPhotoFileName;
    private static final String KEY_PHOTO_FILE_NAME = "key_photo_file_name";

    /**
     * Non-cancelable progress dialog shown during upload; the timeout and the upload callback both
     * check whether it is still showing to decide which of them ends the flow.
     */
    private ProgressDialog mProgressDialog;

    private View mContainerView;

    /**
     * Index 0 is re-checked for the gallery way and index 1 for the camera way after returning
     * from settings.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Holds REQUEST_CODE_PHOTO or REQUEST_CODE_CAMERA, set on each button click so later
     * permission callbacks know which picker to start.
     */
    private int mWay;
    /**
     * Settings prompt kept in a field so it can be closed once the permission turns out to be
     * granted.
     */
    private AlertDialog permissionDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame around the sheet; theme 0 keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_FRAME,0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPicId = bundle.getInt(KEY_PHOTO_ID,0);
        }
        if (savedInstanceState != null) {
            // Restores the camera output path so the camera result can still be uploaded after
            // recreation.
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
        // The view is inflated and injected only once and then reused, so the progress dialog is
        // also created once per instance.
        if(mContainerView==null) {
            mContainerView = inflater.inflate(R.layout.layout_upload_photo_wall, container, false);
            ViewInjecter.inject(this, mContainerView);
            //创建提示框
            mProgressDialog = createProgressDialog(getString(R.string.user_photo_wall_uploading), false);
        }
        return mContainerView;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Anchors the dialog to the bottom of the screen with the BottomDialog animation; a touch
        // outside closes it.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialog;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.layout_upload_photo_wall_camera_btn
            ,R.id.layout_upload_photo_wall_photo_btn
            ,R.id.layout_upload_photo_wall_cancel_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_upload_photo_wall_camera_btn:
                // mWay is set before the check because the grant may arrive later in
                // onRequestPermissionsResult or onActivityResult, which read it to pick the
                // action.
                mWay = REQUEST_CODE_CAMERA;
                // The camera way checks only CAMERA and the gallery way only
                // WRITE_EXTERNAL_STORAGE.
                checkPermission(REQUEST_CODE_CAMERA,new String[]{Manifest.permission.CAMERA});
                break;
            case R.id.layout_upload_photo_wall_photo_btn:
                mWay = REQUEST_CODE_PHOTO;
                checkPermission(REQUEST_CODE_PHOTO,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                break;
            case R.id.layout_upload_photo_wall_cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 通过相机拍照
     * */
    private void skipCamera(){
        Intent intentCamera = new Intent();
                     /*设置Action*/
        intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                     /*设置开启摄像头的意图(类别：默认)*/
        intentCamera.addCategory(Intent.CATEGORY_DEFAULT);
                    /*创建文件*/
        mPhotoFileName  = SdManager.getInstance().getTempPath();

        // The current time in milliseconds plus .jpg is appended straight onto getTempPath, so
        // each shot gets a new file name.
        mPhotoFileName += System.currentTimeMillis() + ".jpg";

        File file = new File(mPhotoFileName);

        // Removes any leftover file with the same name so the camera writes into an empty target.
        if (file.exists()) {file.delete();}

        Uri uri;

        if (Build.VERSION.SDK_INT<=23) {
            uri= Uri.fromFile(file);
        }else {
            uri = FileProvider.getUriForFile(getActivity(), ProviderUtil.getFileProviderName(getActivity()), file);
        }
        // EXTRA_OUTPUT makes the camera write the full image to this file; on return, the upload
        // reads mPhotoFileName and not the result Intent.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intentCamera,REQUEST_CODE_CAMERA);
    }

    /**
     * 通过相册选择照片
     * */
    private void skipPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.log(0,"->onActivityResult()->requestCode:"+requestCode+", resultCode:"+resultCode+", data:"+data);
        // Any result other than RESULT_OK, including a cancelled picker or camera, goes to the
        // else branch and closes this sheet. The return from settings is always re-checked.
        if(resultCode == Activity.RESULT_OK || requestCode == ALLOW_PERMISSION) {
            switch (requestCode){
                case REQUEST_CODE_PHOTO:
                    // Shown before the path lookup so it covers conversion as well as upload.
                    mProgressDialog.show();
                    // FileSaveUtil turns the content Uri into a file path. An empty path means
                    // nothing is uploaded and the progress dialog is closed.
                    photoPath = FileSaveUtil.getPath(getActivity(),data.getData());
                    if(!TextUtils.isEmpty(photoPath)) {
                        Logger.log(0,"onActivityResult()"+"通过相册选择的图片路径："+photoPath);

                        // Takes the text after the last dot, e.g. /dir/a.PNG gives PNG; with no
                        // dot, lastIndexOf returns -1, so the whole path is taken and none of the
                        // patterns below match.
                        String extraName = photoPath.substring(photoPath.lastIndexOf(".")+1);

                        Logger.log(0,"->startUpload()->文件后缀名:"+extraName);

                        // png, jpeg and jpg in any letter case are re-encoded into a new
                        // timestamped jpg in the temp directory, and that copy is uploaded; any
                        // other extension is uploaded unchanged.
                        if(extraName.matches("[pP][nN][gG]")||extraName.matches("[jJ][pP][eE][gG]")||extraName.matches("[jJ][pP][gG]")){
                            String newFilePath = SdManager.getInstance().getTempPath()+System.currentTimeMillis()+".jpg";
                            BitmapUtil.savePNG2JPEG(photoPath,newFilePath);
                            photoPath = newFilePath;
                        }

                        uploadPicFile(photoPath);
                    }else {
                        mProgressDialog.dismiss();
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // Uses mPhotoFileName as set in skipCamera or restored in onCreate.
                    mProgressDialog.show();
                    Log.i("aaa","onActivityResult()"+"通过相机拍摄的图片路径："+mPhotoFileName);
                    uploadPicFile(mPhotoFileName);
                    break;
                case ALLOW_PERMISSION:
                    // Re-checks only the permission for the chosen way; permission starts as
                    // GRANTED, so an mWay outside the two codes counts as granted.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        int permission = PackageManager.PERMISSION_GRANTED;
                        switch (mWay){
                            case REQUEST_CODE_PHOTO:
                                permission = ContextCompat.checkSelfPermission(getContext(),permissions[0]);
                                break;
                            case REQUEST_CODE_CAMERA:
                                permission = ContextCompat.checkSelfPermission(getContext(),permissions[1]);
                                break;
                        }
                        // Still denied after visiting settings, so the settings prompt is shown
                        // again.
                        if(permission!= PackageManager.PERMISSION_GRANTED){
                            showDialogTipUserGoToAppSettting();
                        }else {
                            if(permissionDialog!=null&&permissionDialog.isShowing()){
                                permissionDialog.dismiss();
                            }
                            Toast.makeText(getContext(),R.string.permission_granted,Toast.LENGTH_SHORT).show();
                            switch (mWay){
                                case REQUEST_CODE_PHOTO:
                                    skipPhoto();
                                    break;
                                case REQUEST_CODE_CAMERA:
                                    skipCamera();
                                    break;
                            }
                        }
                    }
                    break;
            }
        }else {
            // dismissAllowingStateLoss is used because the result can arrive after the host saved
            // its state, when a plain dismiss would throw.
            dismissAllowingStateLoss();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showErrorToast(int resId){
        MyToast.error(getActivity(),resId, Toast.LENGTH_SHORT);
    }

    /**
     * 上传选取的照片文件
     * @param picFileName 文件路径
     * */
    private void uploadPicFile(final String picFileName){
        // A null or empty path uploads nothing and starts no timer.
        if (!TextUtils.isEmpty(picFileName)) {
            Log.i("aaa", "图片路径为：" + picFileName);

            // 20000 ms timeout with 1000 ms ticks. If the dialog is still showing at the end, no
            // result arrived in time, so the upload is cancelled and a network error is shown. The
            // upload callback cancels this timer and closes the dialog, so only one of the two
            // finishes the flow.
            final CountDownTimer countDownTimer = new CountDownTimer(20000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("aaa","当前时间为："+millisUntilFinished);
                }

                @Override
                public void onFinish() {

                    if(mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        PhotoWallFileUploader.cancelUpload();
                        showErrorToast(R.string.error_tip_network_bad);
                    }
                }
            };
            countDownTimer.start();
            PhotoWallFileUploader photoFileUploader = new PhotoWallFileUploader(new UploaderPhotoWallListener() {
                @Override
                public void uploadResult(PhotoWallUploadResult uploadResult) {
                    if(null==uploadResult){
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), R.string.user_photo_wall_upload_fail, Toast.LENGTH_SHORT).show();
                        }
                        if(mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        countDownTimer.cancel();
                    }else{
                        Logger.log(0,"照片墙上传的结果为："+uploadResult.toString());
                        // Result 0 means success. The photo id passed on is read from
                        // AppPreference under key_photo_pic_id, default 0. Any other result only
                        // closes the progress dialog.
                        if(uploadResult.getResult()==0){
                            photoWallOp(AppPreference.getIntValue("key_photo_pic_id",0),uploadResult.getFileName());
                        }
                        if(mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        countDownTimer.cancel();
                    }
                }
            });
            photoFileUploader.uploadImage(picFileName);
        }
    }

    /**
     * Registers the uploaded file name on the photo wall. Id 0 posts type 1 and shows the upload
     * toast; any other id posts type 2 and shows the change toast. On result 0 it notifies the
     * listener with true, sends a message with what 117 and closes the sheet.
     */
    private void photoWallOp(final int photoId, String fileName){
        UserPhotoWallOpRequester photoWallOpRequester = new UserPhotoWallOpRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult!=null&&baseResult.getResult()==0){
                    //消息提示，返回个人界面
                    if(UploadPhotoWall.this.getActivity()!=null) {
                        if(photoId==0){
                            Logger.log(0,"图片已经上传了");
                            Toast.makeText(UploadPhotoWall.this.getActivity(),R.string.user_photo_wall_upload_succeed,Toast.LENGTH_SHORT).show();
                        }else{
                            //编辑图片
                            Logger.log(0,"图片修改成功了");
                            Toast.makeText(UploadPhotoWall.this.getActivity(),R.string.user_photo_wall_change_succeed,Toast.LENGTH_SHORT).show();
                        }
                        if(mOnPhotoOpListener!=null){
                            mOnPhotoOpListener.onPhotoOp(true);
                        }
                        Message message = new Message();
                        message.what = 117;
                        MessageSender.sendMessage(message);
                        dismissAllowingStateLoss();
                    }
                }
            }
        });
        if(photoId==0) {
            photoWallOpRequester.type = 1;
        }else{
            photoWallOpRequester.type = 2;
        }
        photoWallOpRequester.fileName = fileName;
        photoWallOpRequester.photoId = photoId;
        photoWallOpRequester.doPost();
    }

    //照片墙操作结果监听事件
    public static interface OnPhotoOpListener{
        void onPhotoOp(boolean isSuccess) ;
    }
    /**
     * Static, so a single listener is shared by every instance and stays set until
     * cancelOnPhotoOpListener clears it.
     */
    private static OnPhotoOpListener mOnPhotoOpListener;
    public static void setOnPhotoOpListener(OnPhotoOpListener onPhotoOpListener){
        mOnPhotoOpListener = onPhotoOpListener;
    }

    public static void cancelOnPhotoOpListener(){
        mOnPhotoOpListener = null;
    }

    /*--------------------创建进度条弹框*/
    public ProgressDialog createProgressDialog(String tip,boolean cancelAble) {
        // Built on the current activity, so it needs the fragment to be attached; onCreateView
        // calls it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(tip);
        progressDialog.setCancelable(cancelAble);
        return progressDialog;
    }

    /**
     * Only the first entry of permissionName is checked. Below API 23 permissions are granted at
     * install time, so the picker starts at once.
     */
    private void checkPermission(int way,String[] permissionName){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getContext(),permissionName[0]);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没有权限，申请权限
                startRequestPermission(permissionName);
            } else {
                //权限正常，执行相应动作
                switch (way){
                    case REQUEST_CODE_PHOTO:
                        skipPhoto();
                        break;
                    case REQUEST_CODE_CAMERA:
                        skipCamera();
                        break;
                }
            }
        }else {
            switch (way){
                case REQUEST_CODE_PHOTO:
                    skipPhoto();
                    break;
                case REQUEST_CODE_CAMERA:
                    skipCamera();
                    break;
            }
        }
    }


    /**
     * 开始提交请求权限
     */
    private void startRequestPermission(String[] permissionName) {

            // Request code 321 must match the code checked in onRequestPermissionsResult.
            requestPermissions(permissionName, 321);

    }

    /**
     * 用户权限处理,
     * 如果全部获取, 则直接过.
     * 如果权限缺失, 则提示Dialog.
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is read, matching the single permission requested; an empty array,
        // as when the request is interrupted, is ignored.
        if (requestCode == 321 && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isAllGranted = true;
                boolean isNeverQuest = false;
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    // After a denial, shouldShowRequestPermissionRationale returns false when the
                    // user chose not to be asked again, so only the settings screen can still
                    // grant it.
                    isNeverQuest = !shouldShowRequestPermissionRationale(permissions[0]);
                }
                if (isAllGranted) {
                    // 如果所有的权限都授予了
                    Toast.makeText(getContext(),R.string.permission_granted,Toast.LENGTH_SHORT).show();
                    switch (mWay){
                        case REQUEST_CODE_PHOTO:
                            skipPhoto();
                            break;
                        case REQUEST_CODE_CAMERA:
                            skipCamera();
                            break;
                    }
                } else {
                    // 勾选了对话框中”Don’t ask again.”的选项, 返回false
                    if (isNeverQuest) {
                        showDialogTipUserGoToAppSettting();
                    }else{
                        //此处填写权限不足的处理方式
                        dismissAllowingStateLoss();
                    }
                }
            }
        }

    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting() {
        // Not cancelable, so the user must either open settings or close the sheet.
        permissionDialog = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.permission_store_no_use))
                .setMessage(getString(R.string.permission_store_no_reminder))
                .setPositiveButton(getString(R.string.permission_promptly_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton(getString(R.string.friend_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //此处填写权限不足的处理方式
                        dismissAllowingStateLoss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package-scheme Uri with this app's package name opens this app's own details page.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);

        // Started for result with ALLOW_PERMISSION so that returning from settings leads to the
        // permission re-check in onActivityResult.
        startActivityForResult(intent, ALLOW_PERMISSION);
    }
}
