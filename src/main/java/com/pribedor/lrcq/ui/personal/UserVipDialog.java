/*
 * Shows a full-screen, non-cancelable dialog that lets the user page through VIP level entries
 * fetched from the server, starting at their current level. The creation arguments carry the
 * level, the avatar URL and a mode flag. onCreateView inflates and injects the views once, loads
 * the arrow shake animations, then sends the info request. On a successful response, initData sets
 * arrow visibility and the header, and fillData renders one entry's badge, texts and gift grid.
 * Arrow clicks move the shared position index, stopping at the ends or wrapping when the mode flag
 * is 1, and a claim button posts a separate request gated by the finish flag from the info
 * response.
 */
package com.pribedor.lrcq.ui.personal;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserVipInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserVipRequester;
import com.pribedor.lrcq.core.http.requester.user.UserVipResultRequester;
import com.pribedor.lrcq.ui.backpack.DiamondBuyDialog;
import com.pribedor.lrcq.util.TaskGoodsPicUtil;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.List;

public class UserVipDialog extends DialogFragment {

    public static final String TAG = UserVipDialog.class.getSimpleName();
    /**
     * Each argument key is prefixed with the simple class name.
     */
    public static final String KEY_CURRENT_VIP_LEVEL = TAG + "_key_current_vip_level";
    public static final String KEY_CURRENT_USER_AVATAR = TAG + "_key_current_user_avatar";
    /**
     * This key carries the mode value stored in mVipConf.
     */
    public static final String KEY_FROM_WAY = TAG + "_key_from_way";

    /**
     * Cached so the layout is inflated, injected and requested only once, even if onCreateView
     * runs again.
     */
    private View mContainerView;
    @FindViewById(R.id.layout_user_vip_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.layout_user_vip_avatar_grade_iv)
    ImageView mAvatarGradeIv;
    @FindViewById(R.id.layout_user_vip_current_tv)
    TextView mCurrentVipTv;
    @FindViewById(R.id.layout_user_vip_grade_iv)
    ImageView mGradeIv;
    @FindViewById(R.id.layout_user_vip_next_tv)
    TextView mNextVipTv;
    @FindViewById(R.id.layout_user_vip_exp_tv)
    TextView mVipExpTv;
    @FindViewById(R.id.layout_user_vip_gift_gl)
    GridLayout mGiftGl;
    @FindViewById(R.id.layout_user_vip_last_iv)
    ImageView mLastIv;
    @FindViewById(R.id.layout_user_vip_next_iv)
    ImageView mNextIv;

    /**
     * Loaded in addAnim and set to repeat forever in reverse, so an arrow keeps shaking until
     * clearAnimation is called.
     */
    private Animation shakeLeft;
    private Animation shakeRight;

    private String mAvatarUrl;

    /**
     * Index into mUserVipInfos of the entry on screen; initData seeds it from vipLevel and the
     * arrow clicks move it.
     */
    private int position;
    private int vipLevel;
    /**
     * A value of 1 makes arrow navigation wrap around; any other value stops at the first and last
     * entries. It is also sent with the info request.
     */
    private int mVipConf;
    private List<UserVipInfo> mUserVipInfos;
    /**
     * Copied from the info response; only 0 lets the claim button send a request.
     */
    private int isFinish;


    public static UserVipDialog getInstance(int vipLevel, String avatarUrl, int vipConf) {
        UserVipDialog vipFragment = new UserVipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CURRENT_VIP_LEVEL, vipLevel);
        bundle.putString(KEY_CURRENT_USER_AVATAR, avatarUrl);
        bundle.putInt(KEY_FROM_WAY, vipConf);
        vipFragment.setArguments(bundle);
        return vipFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent full-screen theme without a title bar, so the layout covers the whole
        // screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            vipLevel = bundle.getInt(KEY_CURRENT_VIP_LEVEL);
            // Defaults to an empty string, so a missing avatar falls through to the default image
            // in initData.
            mAvatarUrl = bundle.getString(KEY_CURRENT_USER_AVATAR,"");
            mVipConf = bundle.getInt(KEY_FROM_WAY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_me_vip, container, false);
            ViewInjecter.inject(this, mContainerView);
            addAnim();
            // The request comes last because its callback uses the injected views and the
            // animations loaded just above.
            requestUserVipInfo();
        }
        return mContainerView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Disables dismissal by back press and outside touches, so the close icon's dismiss() is
        // the way out here.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void addAnim() {
        shakeLeft = AnimationUtils.loadAnimation(getContext(), R.anim.shake_left);
        shakeLeft.setRepeatMode(Animation.REVERSE);
        shakeLeft.setRepeatCount(Animation.INFINITE);
        shakeRight = AnimationUtils.loadAnimation(getContext(), R.anim.shake_right);
        shakeRight.setRepeatMode(Animation.REVERSE);
        shakeRight.setRepeatCount(Animation.INFINITE);
    }

    private void initData() {
        // The level is used directly as a list index, so level 3 opens the fourth entry.
        position = vipLevel;
        // Outside looping mode, the back arrow is hidden when the starting entry is the first one,
        // and the next arrow when it is already the last one.
        if (mVipConf != 1) {
            if (judgeStart(position)) {
                mLastIv.setVisibility(View.INVISIBLE);
            } else {
                mLastIv.startAnimation(shakeLeft);
                mLastIv.setVisibility(View.VISIBLE);
            }
            if (judgeEnd(position)) {
                mNextIv.setVisibility(View.INVISIBLE);
            } else {
                mNextIv.startAnimation(shakeRight);
                mNextIv.setVisibility(View.VISIBLE);
            }
        } else {
            // In looping mode both arrows always show and shake, since every entry has a neighbour
            // on each side.
            mLastIv.startAnimation(shakeLeft);
            mNextIv.startAnimation(shakeRight);
            mLastIv.setVisibility(View.VISIBLE);
            mNextIv.setVisibility(View.VISIBLE);
        }

        mCurrentVipTv.setText(getString(R.string.user_vip_current_grade, vipLevel));
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            PhotoGlideManager.glideLoader(AppApplication.getInstance(), mAvatarUrl,
                    R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv, 1);
        } else {
            mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }
    }

    public void requestUserVipInfo() {
        UserVipRequester requester = new UserVipRequester(new OnResultListener<List<UserVipInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserVipInfo> userVipInfos) {
                // Only a zero result with the fragment still attached stores the list and draws
                // it; any other response leaves the dialog unchanged.
                if (baseResult != null && baseResult.getResult() == 0 && getActivity() != null) {
                    Logger.log(0, "请求的数据为：" + userVipInfos.toString());
                    isFinish = baseResult.getIsFinish();
                    mUserVipInfos = userVipInfos;
                    // initData must run first because it sets position, which fillData then reads.
                    initData();
                    fillData(position);
                }
            }
        });
        requester.vipConf = mVipConf;
        requester.doPost();
    }

    public void fillData(int position) {
        UserVipInfo vipInfo = mUserVipInfos.get(position);
        // With a single remark the experience text is empty; otherwise the second remark is used.
        if (vipInfo.getRemark().size() == 1) {
            setVipRemark(vipInfo.getTaskTitle(), vipInfo.getCurVal(), "");
        } else {
            setVipRemark(vipInfo.getTaskTitle(), vipInfo.getCurVal(), vipInfo.getRemark().get(1));
        }
        setVipGift(vipInfo.getItems());
    }

    private void setVipRemark(String vipTitle, String curVal, String exp) {
        // A title outside VIP1 to VIP9 matches no case, so the badges and texts of the previously
        // shown entry stay on screen.
        switch (vipTitle) {
            case "VIP1":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_one);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_one);
                mNextVipTv.setText(curVal);
                // VIP1 ignores the exp argument and always shows this fixed label.
                mVipExpTv.setText("无经验加成");
                break;
            case "VIP2":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_two);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_two);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
            case "VIP3":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_three);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_three);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
            case "VIP4":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_four);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_four);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
            case "VIP5":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_five);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_five);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
            case "VIP6":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_six);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_six);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
            case "VIP7":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_seven);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_seven);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
            case "VIP8":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_eight);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_eight);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
            case "VIP9":
                mAvatarGradeIv.setImageResource(R.drawable.ic_user_vip_nine);
                mGradeIv.setImageResource(R.drawable.ic_user_vip_nine);
                mNextVipTv.setText(curVal);
                mVipExpTv.setText(exp);
                break;
        }
    }

    private void setVipGift(List<UserVipInfo.Item> items) {
        // Clearing first keeps gifts from earlier entries from piling up when the user pages.
        mGiftGl.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            UserVipInfo.Item item = items.get(i);
            // Inflated without a parent, so the item takes the default layout params that
            // GridLayout.addView assigns.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_vip_gift_item, null, false);
            ImageView giftIv = view.findViewById(R.id.item_user_vip_gift_pic_iv);
            TextView giftNumTv = view.findViewById(R.id.item_user_vip_gift_num_tv);
            // Each gift shows its count through a formatted string, and the picture is chosen by
            // the item id.
            giftNumTv.setText(getString(R.string.me_sign_in_diamond_num, item.getItemNum()));
            TaskGoodsPicUtil.setPic(item.getItemId(), giftIv);
            mGiftGl.addView(view);
        }
    }

    private boolean judgeStart(int position) {
        if (position == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Depends on mUserVipInfos being loaded, so it is only called after a successful response.
     */
    private boolean judgeEnd(int position) {
        if (position == mUserVipInfos.size() - 1) {
            return true;
        } else {
            return false;
        }
    }


    @OnClick({R.id.layout_user_vip_last_iv, R.id.layout_user_vip_next_iv, R.id.layout_user_vip_go_shopping_btn,
            R.id.layout_user_vip_get_btn, R.id.layout_user_vip_close_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_vip_last_iv:
                // In stop-at-ends mode the back arrow is hidden at index 0, so it cannot be
                // pressed there and position does not drop below 0.
                position--;
                if (mVipConf != 1) {
                    mNextIv.setVisibility(View.VISIBLE);
                    mNextIv.startAnimation(shakeRight);
                    if (judgeStart(position)) {
                        mLastIv.clearAnimation();
                        mLastIv.setVisibility(View.INVISIBLE);
                    } else {
                        mLastIv.clearAnimation();
                        mLastIv.startAnimation(shakeLeft);
                    }
                } else {
                    Logger.log(0, "---------当前位置为：" + position);
                    // Example with 9 entries: position 0 becomes -1 and then wraps to 8.
                    if (position < 0) {
                        //循环
                        position = mUserVipInfos.size() - 1;
                    }
                }
                fillData(position);
                break;
            case R.id.layout_user_vip_next_iv:
                // In stop-at-ends mode the next arrow is hidden at the last index, so it is only
                // pressed while the new position is still in range.
                position++;
                if (mVipConf != 1) {
                    mLastIv.setVisibility(View.VISIBLE);
                    mLastIv.startAnimation(shakeLeft);
                    if (judgeEnd(position)) {
                        mNextIv.clearAnimation();
                        mNextIv.setVisibility(View.INVISIBLE);
                        // The post-decrement passes the current index to fillData, and the next
                        // line adds the 1 back, so position stays on the last index.
                        fillData(position--);
                        position = position + 1;
                    } else {
                        Logger.log(0, "++++++++++当前位置为：" + position);
                        fillData(position);
                        mNextIv.clearAnimation();
                        mNextIv.startAnimation(shakeRight);
                    }
                } else {
                    Logger.log(0, "++++++++++当前位置为：" + position);
                    // The entry is drawn first. If it was the last one, position is parked at -1
                    // so the next press increments it to 0; with 9 entries, a press from 7 shows 8
                    // and then stores -1.
                    fillData(position);
                    if (position == mUserVipInfos.size() - 1) {
                        //循环
                        position = -1;
                    }
                }
                break;
            case R.id.layout_user_vip_go_shopping_btn:
                //调起商城
                new DiamondBuyDialog().show(getChildFragmentManager(), "diamond");
                break;
            case R.id.layout_user_vip_get_btn://领取
                // The claim request is sent only when the info response reported 0; any other
                // value shows the failure toast without contacting the server.
                if (isFinish == 0) {
                    UserVipResultRequester requester = new UserVipResultRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(BaseResult baseResult, Void Void) {
                            if (baseResult != null && getActivity() != null) {
                                Logger.log(0, "领取结果为：" + baseResult.toString());
                                // Result 0 shows the success toast. The two listed codes map to
                                // different failure toasts, and any other code shows nothing.
                                if (baseResult.getResult() == 0) {
                                    //领取成功
                                    Toast.makeText(getActivity(), R.string.me_vip_get_succeed, Toast.LENGTH_SHORT).show();
                                } else if (baseResult.getResult() == 104003) {
                                    Toast.makeText(getActivity(), R.string.me_vip_get_fail, Toast.LENGTH_SHORT).show();
                                } else if (baseResult.getResult() == 104006) {
                                    Toast.makeText(getActivity(), R.string.me_vip_get_fail_no, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    requester.doPost();
                } else {
                    // The attachment check keeps Toast from getting a null context after the
                    // dialog is detached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.me_vip_get_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.layout_user_vip_close_iv:
                // The close icon is the shown way to leave, since cancelling is turned off in
                // onCreateDialog.
                dismiss();
                break;
            default:
                break;
        }
    }
}
