/*
 * Collects a new nickname in a centred dialog, spends prop 10002, then posts the nickname to the
 * server. Confirming with non-blank text sends the prop request. The listener registered in
 * onCreateView gets the result, and on success it sends the trimmed text through
 * UserUpdateNicknameRequester and clears the field. A server result of 0 reports success to the
 * host listener, posts message 104, adds 112 when fromBackpack is 1, and closes the dialog. Any
 * other reply, or a null one, reports failure and closes it.
 */
package com.pribedor.lrcq.ui.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserUpdateNicknameRequester;
import com.pribedor.lrcq.core.manager.backpack.PropManager;
import com.pribedor.lrcq.core.manager.backpack.PropUseStateListener;
import com.pribedor.lrcq.util.KeyBoardUtils;

/**
 * 修改昵称Dialog
 */
public class UpdateNicknameDialog extends DialogFragment {
    /**
     * Argument key read in onCreate; when the int stored under it is 1, a successful update also
     * sends message 112.
     */
    public static final String KEY_NICKNAME_FROM_BACKPACK = UpdateNicknameDialog.class.getSimpleName() + "_key_nickname_from_backpack";
    @FindViewById(R.id.layout_user_update_nickname_et)
    EditText mNicknameEt;
    private OnUpdateStateListener mOnUpdateStateListener;
    private PropManager mPropManager;
    private View mContainerView;
    private int fromBackpack = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with a translucent full-screen theme behind the centred dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        if(bundle != null) {
            fromBackpack = bundle.getInt(KEY_NICKNAME_FROM_BACKPACK, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, the injected fields and the prop listener registration are set up only once,
        // and the same view is returned on later calls.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_update_nickname_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            mPropManager = AppApplication.getInstance().getManager(PropManager.class);
            mPropManager.setUseStateListener(listener);
            if (getActivity() != null) {
                KeyBoardUtils.updateUI(getActivity(), mContainerView, mNicknameEt);
            }
        }
        return mContainerView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener set in onCreateView.
        mPropManager.cancelUseStateListener();
        super.onDestroy();
    }

    @OnClick({R.id.layout_user_update_nickname_cancel_btn, R.id.layout_user_update_nickname_affirm_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_update_nickname_cancel_btn:
                dismiss();
                break;
            case R.id.layout_user_update_nickname_affirm_btn:
                // The text is trimmed first, so input of only spaces shows the empty-input toast
                // and no prop is requested.
                if (!TextUtils.isEmpty(mNicknameEt.getText().toString().trim())) {
                    mPropManager.useToolReq(10002, 1);
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.me_nickname_input_empty, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private PropUseStateListener listener = new PropUseStateListener() {
        @Override
        public void onUseResult(int result) {
            Log.i("aaa", "修改昵称结果为：" + result);
            if (result == 0) {
                // The nickname is read when the prop result arrives, not when the button is
                // clicked. The field is cleared only after the requester has been given the
                // string.
                updateNicknameRequest(mNicknameEt.getText().toString().trim());
                mNicknameEt.setText("");
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.user_update_nickname_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * 设置更新状态监听器，外部界面使用
     *
     * @param onUpdateStateListener 更新状态监听器，提供回调
     */
    public void setOnUpdateStateListener(OnUpdateStateListener onUpdateStateListener) {
        this.mOnUpdateStateListener = onUpdateStateListener;
    }

    /**
     * 修改昵称请求
     *
     * @param newNickname 新昵称
     */
    public void updateNicknameRequest(String newNickname) {
        UserUpdateNicknameRequester requester = new UserUpdateNicknameRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void result) {
                // A null result counts as failure.
                if (baseResult != null && baseResult.getResult() == 0) {
                    if (mOnUpdateStateListener != null) {
                        // Type 2 marks a nickname update.
                        mOnUpdateStateListener.onUpdateState(2, true);
                    }

                    // 通知个人信息界面更新昵称
                    Message message = new Message();
                    message.what = 104;
                    MessageSender.sendMessage(message);
                    if (fromBackpack == 1) {
                        // 通知背包界面
                        Message bagMsg = new Message();
                        bagMsg.what = 112;
                        MessageSender.sendMessage(bagMsg);
                    }
                    dismissAllowingStateLoss();
                } else {
                    if (mOnUpdateStateListener != null) {
                        mOnUpdateStateListener.onUpdateState(2, false);
                    }
                    dismissAllowingStateLoss();
                }

            }
        });
        // The nickname is set on the requester before doPost sends it.
        requester.nickname = newNickname;
        requester.doPost();
    }

}
