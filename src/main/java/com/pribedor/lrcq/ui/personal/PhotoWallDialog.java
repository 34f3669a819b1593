/*
 * Shows the current user's photo wall as a full-screen dialog. It fetches the photo list from the
 * server and fills a horizontal row with one tile per photo, plus an add tile while there are
 * fewer than five photos. Tapping a photo opens PhotoWallOpDialog, whose change choice opens
 * UploadPhotoWall for that photo; the add tile opens UploadPhotoWall for a new one. Both child
 * dialogs report back through static listeners that this fragment sets before each show and clears
 * in onDestroy. A successful upload or delete triggers a fresh request and a full rebuild of the
 * row.
 */
package com.pribedor.lrcq.ui.personal;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.UserPhotoWallInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserPhotoWallRequester;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallDialog extends DialogFragment {

    @FindViewById(R.id.layout_photo_wall_container_ll)
    LinearLayout mContainerLl;
    @FindViewById(R.id.layout_photo_wall_num_tv)
    TextView mNumTv;

    /**
     * Inflated once and reused, so a later onCreateView call neither fetches again nor rebuilds
     * the row.
     */
    private View mContainerView;
    /**
     * Photo tiles in display order, cleared and refilled by init. The add tile and the spacer are
     * not added to it.
     */
    private List<ImageView> photoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_photo_wall_dialog, container, false);
            ViewInjecter.inject(PhotoWallDialog.this, mContainerView);
            photoList = new ArrayList<>();
            requestPhotoWall();
        }
        return mContainerView;
    }

    @Override
    public void onDestroy() {
        // The listener fields in the child dialogs are static, so they are cleared here and no
        // later event reaches this destroyed fragment.
        PhotoWallOpDialog.cancelOnPicChangeListener();
        PhotoWallOpDialog.cancelOnPicDeleteListener();
        UploadPhotoWall.cancelOnPhotoOpListener();
        super.onDestroy();
    }

    /**
     * 对生活照更换操作的监听
     */
    private PhotoWallOpDialog.OnPicChangeListener mOnPicChangeListener = new PhotoWallOpDialog.OnPicChangeListener() {
        @Override
        public void onChange(int picId) {
            // The picked photo id is stored under key_photo_pic_id and also passed in the dialog's
            // arguments. The add tile stores 0 under the same key.
            Logger.log(0, "图片的ID为：" + picId);
            AppPreference.setIntValue("key_photo_pic_id", picId);
            UploadPhotoWall uploadPhotoWall = new UploadPhotoWall();
            // The upload listener is static, so it is cleared and then pointed at this fragment's
            // callback before the dialog is shown.
            UploadPhotoWall.cancelOnPhotoOpListener();
            UploadPhotoWall.setOnPhotoOpListener(mOnPhotoOpListener);
            Bundle data = new Bundle();
            data.putInt(PhotoWallOpDialog.KEY_PHOTO_WALL_PIC_ID, picId);
            uploadPhotoWall.setArguments(data);
            uploadPhotoWall.show(getChildFragmentManager(), "");
        }
    };

    //对生活照删除后的监听
    private PhotoWallOpDialog.OnPicDeleteListener mOnPicDeleteListener = new PhotoWallOpDialog.OnPicDeleteListener() {
        @Override
        public void onDelete(boolean isdeleted) {
            // Only a confirmed delete reloads the list; false leaves the row as it is.
            if (isdeleted) {
                requestPhotoWall();
            }
        }
    };

    //对生活照上传时的监听
    private UploadPhotoWall.OnPhotoOpListener mOnPhotoOpListener = new UploadPhotoWall.OnPhotoOpListener() {
        @Override
        public void onPhotoOp(boolean isUploaded) {
            // A successful upload reloads the list, so the new or replaced photo shows after a
            // full rebuild.
            if (isUploaded) {
                requestPhotoWall();
            }
        }
    };

    /**
     * 接口请求照片墙
     */
    private void requestPhotoWall() {
        UserPhotoWallRequester userPhotoWallRequester = new UserPhotoWallRequester(new OnResultListener<List<UserPhotoWallInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserPhotoWallInfo> userPhotoWallInfos) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        // Code 0 rebuilds the row from the list. Code -102 with an attached
                        // activity shows only an add tile and a count of 0. Any other code, or a
                        // null result, leaves the row unchanged.
                        Logger.log(0, "获取到的数据为：" + userPhotoWallInfos.size());
                        init(userPhotoWallInfos);
                    } else if (baseResult.getResult() == -102 && getActivity() != null) {
                        // The last photo may just have been deleted.
                        mContainerLl.removeAllViews();
                        // This add tile is sized to its content, unlike the weighted tiles built
                        // in init.
                        ImageView addPhoto = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_photo_wall_item, null, false);
                        LinearLayout.LayoutParams photoWallParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        addPhoto.setLayoutParams(photoWallParams);
                        addPhoto.setImageResource(R.drawable.ic_photo_wall_add);
                        mContainerLl.addView(addPhoto);
                        addPhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new photo, as from the add tile in init.
                                AppPreference.setIntValue("key_photo_pic_id", 0);
                                UploadPhotoWall.setOnPhotoOpListener(mOnPhotoOpListener);
                                UploadPhotoWall uploadPhotoWall = new UploadPhotoWall();
                                uploadPhotoWall.show(getChildFragmentManager(), "");
                            }
                        });
                        mNumTv.setText(getString(R.string.user_photo_wall_num, 0));
                    }
                }
            }
        });
        // The wall is always requested for the currently signed-in user.
        userPhotoWallRequester.fromUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        userPhotoWallRequester.doPost();
    }

    /**
     * 初始化页面
     */
    private void init(final List<UserPhotoWallInfo> userPhotoWallInfoList) {
        // Does nothing while the fragment is detached, since inflating and sizing the tiles need
        // the activity.
        if (getActivity() != null) {
            mContainerLl.removeAllViews();
            photoList.clear();
            for (int i = 0; i < userPhotoWallInfoList.size(); i++) {
                ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_photo_wall_item, null, false);
                // Every tile gets width 0 and weight 1 so the tiles share the row. Each photo
                // except the last also gets a 5dp right margin.
                LinearLayout.LayoutParams photoWallParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                photoWallParams.weight = 1;
                if (i != (userPhotoWallInfoList.size() - 1)) {
                    photoWallParams.setMargins(0, 0, ScreenUtil.dipTopx(getActivity(), 5), 0);
                }
                imageView.setLayoutParams(photoWallParams);
                //加载图片
                UserPhotoWallInfo userPhotoWallInfo = userPhotoWallInfoList.get(i);
                if (!TextUtils.isEmpty(userPhotoWallInfo.getFileUrlS())) {
                    PhotoGlideManager.glideLoader(getActivity(), userPhotoWallInfo.getFileUrlS(), R.drawable.ic_photo_wall_empty, R.drawable.ic_photo_wall_empty, imageView);
                } else {
                    imageView.setImageResource(R.drawable.ic_photo_wall_empty);
                }
                // The tag keeps the tile's position, which the click handler uses to read that
                // photo's id and file name from the list passed in.
                imageView.setTag(i);
                mContainerLl.addView(imageView);
                photoList.add(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        PhotoWallOpDialog photoWallOpDialog = new PhotoWallOpDialog();
                        // The static listeners are reset to this fragment's callbacks before each
                        // op dialog is shown.
                        PhotoWallOpDialog.cancelOnPicChangeListener();
                        PhotoWallOpDialog.cancelOnPicDeleteListener();
                        PhotoWallOpDialog.setOnPicChangeListener(mOnPicChangeListener);
                        PhotoWallOpDialog.setOnPicDeleteListener(mOnPicDeleteListener);
                        Bundle data = new Bundle();
                        data.putInt(PhotoWallOpDialog.KEY_PHOTO_WALL_PIC_ID, userPhotoWallInfoList.get(index).getPhotoId());
                        data.putString(PhotoWallOpDialog.KEY_PHOTO_WALL_PIC_NAME, userPhotoWallInfoList.get(index).getFileName());
                        photoWallOpDialog.setArguments(data);
                        photoWallOpDialog.show(getChildFragmentManager(), "");
                    }
                });
            }
            mNumTv.setText(getString(R.string.user_photo_wall_num, userPhotoWallInfoList.size()));
            // Below five photos the weights add up to 5: n photos, the add tile and a spacer of 4
            // - n. For 2 photos the weights are 1, 1, 1 and a spacer of 2, so each tile takes a
            // fifth of the row; for 4 photos the spacer gets 0. With five or more photos there is
            // no add tile, and the photos share the row equally.
            if (userPhotoWallInfoList.size() < 5) {
                final ImageView addPhoto = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_photo_wall_item, null, false);
                LinearLayout.LayoutParams photoWallParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                photoWallParams.weight = 1;
                addPhoto.setLayoutParams(photoWallParams);
                addPhoto.setImageResource(R.drawable.ic_photo_wall_add);
                mContainerLl.addView(addPhoto);
                addPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreference.setIntValue("key_photo_pic_id", 0);
                        UploadPhotoWall.cancelOnPhotoOpListener();
                        UploadPhotoWall.setOnPhotoOpListener(mOnPhotoOpListener);
                        // No arguments are set here, unlike the change path, so this dialog gets
                        // no photo id in its Bundle.
                        UploadPhotoWall uploadPhotoWall = new UploadPhotoWall();
                        uploadPhotoWall.show(getChildFragmentManager(), "");
                    }
                });
                View view = new View(getActivity());
                LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT);
                emptyParams.weight = 4 - userPhotoWallInfoList.size();
                view.setLayoutParams(emptyParams);
                mContainerLl.addView(view);
            }
        }
    }

}
