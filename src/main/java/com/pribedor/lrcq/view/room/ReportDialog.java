/*
 * Full-screen dialog for reporting another player. It reads the target user id from its arguments
 * and inflates its view once, caching it. It then shows the target's nickname, cut to six
 * characters. Four reason rows toggle their selected state, and that state is the only record of
 * the chosen reasons. Confirm joins the selected reason codes with commas and posts them as a
 * report. The server's result code picks a toast, and the dialog dismisses itself when a result
 * arrives.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserRoomOperateRequester;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

/**
 * 举报界面
 *
 */
public class ReportDialog extends DialogFragment {

    //================================================= 常量
    public static final String TAG = ReportDialog.class.getSimpleName();
    /**
     * Argument key whose int value is the reported user's id; callers put it into the fragment
     * arguments before showing the dialog.
     */
    public static final String KEY_TO_USER_ID = TAG + "_key_to_user_id";

    //================================================= 成员变量
    View mContainerView;

    @FindViewById(R.id.layout_report_who_tv)
    TextView mWhoTv;

    @FindViewById(R.id.layout_report_black_mic_ll)
    LinearLayout mBlackMicLl;
    @FindViewById(R.id.layout_report_abuse_ll)
    LinearLayout mAbuseLl;
    @FindViewById(R.id.layout_report_adverse_ll)
    LinearLayout mAdverseLl;
    @FindViewById(R.id.layout_report_eroticism_ll)
    LinearLayout mEroticismLl;

    /**
     * Stays 0 when no arguments or no id are supplied; getUserInfo then skips the name lookup, but
     * confirm still posts with 0.
     */
    private int toUserId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is created, so it takes effect for the translucent
        // full-screen theme without a title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        Bundle bundle = getArguments();
        if (bundle != null) {
            toUserId = bundle.getInt(KEY_TO_USER_ID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is cached on the fragment, so injection and the name lookup happen only on the
        // first onCreateView of this instance.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_report, container, false);
            ViewInjecter.inject(this, mContainerView);
            getUserInfo();
        }

        return mContainerView;
    }

    private void getUserInfo(){
        if (toUserId != 0) {
            AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(toUserId, new CardManager.OnGetCardListener() {
                @Override
                public void onGetCard(UserDetailInfo.UserBase userBase) {
                    if (userBase != null) {
                        String name = userBase.getNickname();
                        // Long names are cut to their first six characters, for example "ABCDEFGH"
                        // becomes "ABCDEF".
                        if (userBase.getNickname().length() > 6) {
                            name = name.substring(0,6);
                        }
                        mWhoTv.setText(getString(R.string.report_who, name));
                    }
                }
            });
        }
    }

    /**
     * 举报
     *
     * @param toUserId     对方用户ID
     * @param operateType  操作类型 1： 举报
     * @param operateAttr  举报原因代码，逗号分隔
     */
    private void userOperate(int toUserId, int operateType, String operateAttr) {
        // Code 0 means success, 104010 means reporting too often and 104011 means a repeat report.
        // Other codes show no toast but still dismiss, while a null result leaves the dialog open.
        UserRoomOperateRequester requester = new UserRoomOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        // The response can arrive after the fragment is detached, so each toast is
                        // shown only while an activity is attached.
                        if (getActivity() != null) Toast.makeText(getActivity(), R.string.user_room_operate_inform_succeed, Toast.LENGTH_SHORT).show();
                    }
                    else if (baseResult.getResult() == 104010) {
                        if (getActivity() != null) Toast.makeText(getActivity(), R.string.user_room_operate_fail_often, Toast.LENGTH_SHORT).show();
                    }
                    else if (baseResult.getResult() == 104011) {
                        if (getActivity() != null) Toast.makeText(getActivity(), R.string.user_room_operate_fail_repeat, Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
            }
        });
        // The reporter is the currently signed-in user, read at the moment the request is built.
        requester.fromUserId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        requester.toUserId = toUserId;
        requester.operateType = operateType;
        requester.operateAttr = operateAttr;

        requester.doPost();
    }

    //================================================= 监听事件
    @OnClick({R.id.layout_report_black_mic_ll,
            R.id.layout_report_abuse_ll,
            R.id.layout_report_adverse_ll,
            R.id.layout_report_eroticism_ll,
            R.id.layout_report_cancel_ib,
            R.id.layout_report_confirm_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_report_black_mic_ll:
                // Each reason row toggles independently, so several reasons can be chosen
                // together; the selection is read only when confirm is pressed.
                mBlackMicLl.setSelected(!mBlackMicLl.isSelected());
                break;
            case R.id.layout_report_abuse_ll:
                mAbuseLl.setSelected(!mAbuseLl.isSelected());
                break;
            case R.id.layout_report_adverse_ll:
                mAdverseLl.setSelected(!mAdverseLl.isSelected());
                break;
            case R.id.layout_report_eroticism_ll:
                mEroticismLl.setSelected(!mEroticismLl.isSelected());
                break;
            case R.id.layout_report_cancel_ib:
                dismiss();
                break;
            case R.id.layout_report_confirm_ib:
                // Codes are appended in a fixed order, so the posted string lists the codes in
                // that order regardless of the order the rows were tapped.
                StringBuilder sb = new StringBuilder();
                if (mBlackMicLl.isSelected()) {
                    sb.append("1001,");
                }
                if (mAbuseLl.isSelected()) {
                    sb.append("1002,");
                }
                if (mAdverseLl.isSelected()) {
                    sb.append("1003,");
                }
                if (mEroticismLl.isSelected()) {
                    sb.append("1004,");
                }

                // With no reason selected, only a toast is shown and no request is sent.
                if (TextUtils.isEmpty(sb.toString())) {
                    if (getActivity() != null) Toast.makeText(getActivity(), R.string.user_room_operate_inform_is_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Strips the trailing comma: with the first and fourth reasons selected,
                // "1001,1004," becomes "1001,1004".
                String str = sb.toString().substring(0, sb.toString().length() - 1);
                Logger.log(0, "举报的内容为：" + str);
                // Operate type 1 is the report operation described in userOperate's comment.
                userOperate(toUserId, 1, str);
                break;
        }
    }

}
