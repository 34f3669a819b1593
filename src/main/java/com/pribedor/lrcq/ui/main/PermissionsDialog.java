package com.pribedor.lrcq.ui.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for storage, microphone and location in one screen. It cannot be cancelled and closes
 * itself once the user has answered.
 */
public class PermissionsDialog extends DialogFragment {

    private View mContainerView;
    public static final int SDK_PERMISSION_REQUEST = 127;
    public String permissionInfo;
    /**
     * Each state: 0 = not asked yet or denied with asking still allowed, 1 = granted, -1 = denied
     * with "don't ask again".
     */
    private int storage = 0;
    private int audio = 0;
    private int locate = 0;
    @FindViewById(R.id.layout_permission_store_already_iv)
    ImageView mStoreAlreadyIv;
    @FindViewById(R.id.layout_permission_mic_already_iv)
    ImageView mMicAlreadyIv;
    @FindViewById(R.id.layout_permission_locate_already_iv)
    ImageView mLocateAlreadyIv;

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * <p/>
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onActivityCreated(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, shown over a translucent full-screen theme.
        setStyle(1, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);//将dialog的风格设置为无标题这样的
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and injected once and reused on later calls. Not cancellable, so back or an
        // outside tap cannot dismiss it.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_permissions_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            setCancelable(false);
        }
        return mContainerView;
    }

    @OnClick({R.id.layout_permission_all_open_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_permission_all_open_btn:
                permissionInfo = null;
                // The button asks for every permission not granted yet, so those left out of the
                // request are granted ones.
                List<String> pending = new ArrayList<>();
                if (storage != 1) pending.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (audio != 1) pending.add(Manifest.permission.RECORD_AUDIO);
                if (locate != 1) pending.add(Manifest.permission.ACCESS_FINE_LOCATION);
                if (!pending.isEmpty()) {
                    getPermissions(pending.toArray(new String[0]));
                }
                break;
        }

    }

    @TargetApi(23)
    protected void getPermissions(String[] permission) {
        // Below API 23 permissions are granted at install, so no request is sent and no result
        // callback follows.
        if (Build.VERSION.SDK_INT >= 23)//>=23说明版本是6.0+
            requestPermissions(permission, SDK_PERMISSION_REQUEST);
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Defaults to granted, so permissions left out of the request, which were already
                // granted, stay at state 1.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);//存储
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);//录音
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);//位置信息读取权限
                // 填充key-value
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                //得到存储权限的状态
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {//如果没有授权

                    // After a denial, false means "don't ask again" was chosen and the state
                    // becomes -1. True is a plain denial: the state stays 0 so the button can ask
                    // again.
                    boolean b = shouldShowRequestPermissionRationale(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);//false表示用户选择了不再询问
                    if (!b) {
                        // 用户拒绝且不再询问
                        storage = -1;
                    } else {
                        // 用户拒绝当前权限申请
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "禁用图片权限将导致发送图片功能无法使用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    storage = 1;
                    mStoreAlreadyIv.setVisibility(View.VISIBLE);
                }

                //得到录音权限的状态
                if (perms.get(Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                    if (!b) {
                        // 用户拒绝且不再询问
                        audio = -1;
                    } else {
                        // 用户拒绝当前权限申请
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "禁用录制音频权限将导致语音功能无法使用", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    audio = 1;
                    mMicAlreadyIv.setVisibility(View.VISIBLE);
                }

                //得到定位权限的状态
                if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (!b) {
                        // 用户拒绝且不再询问
                        locate = -1;
                    } else {
                        // 用户拒绝当前权限申请
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "禁用定位权限，将导致您查看不了位置", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    locate = 1;
                    mLocateAlreadyIv.setVisibility(View.VISIBLE);
                }

                // The dialog closes when all three are granted, or when storage and microphone are
                // both decided with at least one refused, or when both are granted and location is
                // refused with "don't ask again". Every closing path stores the allow flag as true.
                if (storage == 1 && audio == 1 && locate == 1) {
                    this.dismissAllowingStateLoss();
                    AppPreference.setBooleanValue("key_game_permission_is_allow", true);
                } else if (storage == -1 && audio == -1) {
                    // The toast and the dismissal happen only while the dialog is still attached
                    // to an activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "您拒绝开启相关权限，将影响您的游戏体验", Toast.LENGTH_SHORT).show();
                        this.dismissAllowingStateLoss();
                    }
                    AppPreference.setBooleanValue("key_game_permission_is_allow", true);
                } else if (storage == 1 && audio == -1) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "您拒绝开启语音权限，将影响您的游戏体验", Toast.LENGTH_SHORT).show();
                        this.dismissAllowingStateLoss();
                    }
                    AppPreference.setBooleanValue("key_game_permission_is_allow", true);
                } else if (storage == -1 && audio == 1) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "您拒绝开启存储权限，将影响您的游戏体验", Toast.LENGTH_SHORT).show();
                        this.dismissAllowingStateLoss();
                    }
                    AppPreference.setBooleanValue("key_game_permission_is_allow", true);
                } else if (storage == 1 && audio == 1 && locate == -1) {
                    if (getActivity() != null) {
                        this.dismissAllowingStateLoss();
                    }
                    AppPreference.setBooleanValue("key_game_permission_is_allow", true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
