/*
 * Shows a user's avatar in a full-screen translucent dialog. The image is square, as wide as the
 * screen minus 5 dp. It is loaded from the URL given in the arguments, or shows the default avatar
 * when no URL is given. A tap on the container closes the dialog.
 */
package com.pribedor.lrcq.ui.personal;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

public class UserAvatarDialog extends DialogFragment {
    public static final String TAG = UserAvatarDialog.class.getSimpleName();
    //头像地址的键
    public static final String KEY_USER_AVATAR_URL = TAG+"_key_user_avatar_url";

    @FindViewById(R.id.layout_user_avatar_iv)
    ImageView mAvatarIv;

    private String avatarUrl;
    private int ivWidth;
    private View mContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string, which initView treats as no avatar.
            avatarUrl = bundle.getString(KEY_USER_AVATAR_URL,"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and injected once, then the same view is returned on later calls.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_user_avatar_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            if(getActivity()!=null) {
                // The height is set equal to this width to make the image square; sizing and
                // loading happen only while an activity is attached.
                ivWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth() - ScreenUtil.dipTopx(getActivity(), 5f);
                Logger.log(0, "屏幕宽度为：" + ivWidth);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAvatarIv.getLayoutParams();
                layoutParams.height = ivWidth;
                mAvatarIv.setLayoutParams(layoutParams);
                initView();
            }
        }
        return mContainerView;
    }

    private void initView(){
        //加载头像
        Logger.log(0,"头像网址为："+avatarUrl);
        if(!TextUtils.isEmpty(avatarUrl)) {
            // The default avatar is passed for both drawable arguments of the loader.
            PhotoGlideManager.glideLoader(getActivity(), avatarUrl, R.drawable.ic_user_default_avatar_big, R.drawable.ic_user_default_avatar_big, mAvatarIv);
        }else{
            mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar_big);
        }
    }



    @OnClick({R.id.layout_user_avatar_container_fl})
    public void onClick(View view){
        // Any tap on the container closes the dialog.
        switch (view.getId()){
            case R.id.layout_user_avatar_container_fl:
                dismiss();
                break;
            default:
                break;
        }
    }
}
