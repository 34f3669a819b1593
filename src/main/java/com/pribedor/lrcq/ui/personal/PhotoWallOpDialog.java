/*
 * Offers change, delete and cancel for one photo in a bottom-anchored dialog that reads the photo
 * id and file name from its arguments. Change hands the id to the static change listener and
 * closes. Delete posts a request and, on success, shows a toast, tells the static delete listener,
 * sends a message through MessageSender and closes. Cancel just closes. Both listeners are static,
 * so whoever last called a set method receives the events until the matching cancel method clears
 * them.
 */
package com.pribedor.lrcq.ui.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserPhotoWallOpRequester;

public class PhotoWallOpDialog extends DialogFragment {

    public static final String TAG = PhotoWallOpDialog.class.getSimpleName();
    /**
     * Argument keys prefixed with the class's simple name; callers must use these constants to
     * pass the id and name.
     */
    public static final String KEY_PHOTO_WALL_PIC_ID = TAG + "_key_photo_wall_pic_id";
    public static final String KEY_PHOTO_WALL_PIC_NAME = TAG + "_key_photo_wall_pic_name";

    private View mContainerView;
    private int mPicId;
    private String mPicName;
    /**
     * Shared by every instance. Setting one replaces the previous listener, and while it is null
     * the matching event is ignored.
     */
    private static OnPicChangeListener mOnPicChangeListener;
    private static OnPicDeleteListener mOnPicDeleteListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
        Bundle data = getArguments();
        if (data != null) {
            // With no arguments at all the id stays 0 and the name null. Arguments without these
            // keys give 0 and an empty name.
            mPicId = data.getInt(KEY_PHOTO_WALL_PIC_ID, 0);
            mPicName = data.getString(KEY_PHOTO_WALL_PIC_NAME, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and injected only once; later calls return the same view.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_photo_wall_op_dialog, container, false);
            ViewInjecter.inject(PhotoWallOpDialog.this, mContainerView);
            Logger.log(0, "--------图片的ID为：" + mPicId);
        }
        return mContainerView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Anchored at the screen bottom with the BottomDialog window animation, and a touch
        // outside dismisses it.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialog;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @OnClick({R.id.layout_photo_wall_op_change_tv, R.id.layout_photo_wall_op_delete_tv, R.id.layout_photo_wall_op_cancel_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_photo_wall_op_change_tv:
                if (mOnPicChangeListener != null) {
                    // The change itself is left to the listener; this dialog only passes the id on
                    // and closes, whether or not a listener is set.
                    mOnPicChangeListener.onChange(mPicId);
                }
                dismiss();
                break;
            case R.id.layout_photo_wall_op_delete_tv:
                // The dialog stays open while the delete request runs. It closes only on success;
                // a failure or a null result leaves it open with no toast.
                photoWallOp(mPicId, mPicName);
                break;
            case R.id.layout_photo_wall_op_cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * 删除照片
     *
     * @param photoId  图片的ID
     * @param fileName 图片的名称
     */
    private void photoWallOp(final int photoId, String fileName) {
        UserPhotoWallOpRequester userPhotoWallOpRequester = new UserPhotoWallOpRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void unused) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Logger.log(0, "图片删除成功了");
                        // The toast, the listener call, the message and the dismiss are all
                        // skipped if the fragment is no longer attached.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.user_photo_wall_delete_succeed, Toast.LENGTH_SHORT).show();
                            if (mOnPicDeleteListener != null) {
                                mOnPicDeleteListener.onDelete(true);
                            }
                            Message message = new Message();
                            message.what = 117;
                            MessageSender.sendMessage(message);
                            // The answer may come after the screen has saved its state.
                            dismissAllowingStateLoss();
                        }
                    }
                }
            }
        });
        userPhotoWallOpRequester.type = 3;
        userPhotoWallOpRequester.fileName = fileName;
        userPhotoWallOpRequester.photoId = photoId;
        userPhotoWallOpRequester.doPost();
    }

    public static void setOnPicChangeListener(OnPicChangeListener onPicChangeListener) {
        mOnPicChangeListener = onPicChangeListener;
    }

    public static void cancelOnPicChangeListener() {
        mOnPicChangeListener = null;
    }

    public static void setOnPicDeleteListener(OnPicDeleteListener onPicDeleteListener) {
        mOnPicDeleteListener = onPicDeleteListener;
    }

    public static void cancelOnPicDeleteListener() {
        mOnPicDeleteListener = null;
    }

    public interface OnPicChangeListener {
        void onChange(int picId);
    }

    public interface OnPicDeleteListener {
        void onDelete(boolean isdeleted);
    }

}
