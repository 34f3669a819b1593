/*
 * Full-screen dialog that shows a new level and its rewards and lets the user claim them. It reads
 * the level and a reward list from its arguments, draws the level as one or two digit images, and
 * fills a grid with one cell per reward. The get button posts the level to claim the rewards. The
 * view is built once in onCreateView and cached. The dialog cannot be cancelled, so the claim
 * response is the only path in this class that closes it.
 */
package com.pribedor.lrcq.ui.personal;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserUpgradeInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UpgradeGetRequester;
import com.pribedor.lrcq.util.TaskGoodsPicUtil;

import java.util.ArrayList;

/**
 * Des：升级奖励对话框
 */
public class UserUpgradeDialog extends DialogFragment {
    /**
     * Argument keys are prefixed with the class's simple name. Callers put the level int and a
     * serializable ArrayList of UserUpgradeInfo under them.
     */
    public static final String KEY_USER_GAME_LEVEL = UserUpgradeDialog.class.getSimpleName() + "_key_user_game_level";
    public static final String KEY_USER_UPGRADE_GIFT = UserUpgradeDialog.class.getSimpleName() + "_key_user_upgrade_gift";
    private View mContainerView;
    @FindViewById(R.id.layout_user_upgrade_perch_view)
    View mPerchView;
    @FindViewById(R.id.layout_user_upgrade_grade1_iv)
    ImageView mGradeIv1;
    @FindViewById(R.id.layout_user_upgrade_grade2_iv)
    ImageView mGradeIv2;
    @FindViewById(R.id.layout_user_upgrade_gift_gl)
    GridLayout mGiftGl;

    // 当前等级
    private int mLevel;
    private ArrayList<UserUpgradeInfo> mUpgradeInfos;

    /**
     * Digit pictures indexed by digit value, 0 through 9.
     */
    private int[] gradeIcons = {
            R.drawable.ic_user_upgrade_zero,
            R.drawable.ic_user_upgrade_one,
            R.drawable.ic_user_upgrade_two,
            R.drawable.ic_user_upgrade_three,
            R.drawable.ic_user_upgrade_four,
            R.drawable.ic_user_upgrade_five,
            R.drawable.ic_user_upgrade_six,
            R.drawable.ic_user_upgrade_seven,
            R.drawable.ic_user_upgrade_eight,
            R.drawable.ic_user_upgrade_nine
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a translucent full-screen theme with no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing level defaults to 0; with no arguments at all, both fields keep their
            // defaults.
            mLevel = bundle.getInt(KEY_USER_GAME_LEVEL, 0);
            mUpgradeInfos = (ArrayList<UserUpgradeInfo>) bundle.getSerializable(KEY_USER_UPGRADE_GIFT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view skips inflation, injection and filling when the view is
        // requested again.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_user_upgrade_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            // Back presses and outside touches do not close the dialog.
            setCancelable(false);
            init();
            setGrade();
            fillData();
        }

        return mContainerView;
    }

    /**
     * 顶部升级提示样式
     */
    private void init() {
        // level<10
        if (mLevel < 10) {
            // A single digit needs only the first image, so the placeholder view takes the space
            // and the second image is removed.
            mPerchView.setVisibility(View.VISIBLE);
            mGradeIv2.setVisibility(View.GONE);
        } else {
            mPerchView.setVisibility(View.GONE);
            mGradeIv2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充礼包列表
     */
    private void fillData() {
        // Clearing first keeps the grid from holding any cell twice.
        mGiftGl.removeAllViews();
        for (int i = 0; i < mUpgradeInfos.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_upgrade_item, null, false);
            ImageView giftIv = view.findViewById(R.id.item_user_upgrade_gift_pic_iv);
            TextView giftNumTv = view.findViewById(R.id.item_user_upgrade_gift_num_tv);
            // Each cell shows the reward's getGn through a formatted string resource, with a
            // picture chosen by TaskGoodsPicUtil from getGid.
            giftNumTv.setText(getString(R.string.me_sign_in_diamond_num, mUpgradeInfos.get(i).getGn()));
            TaskGoodsPicUtil.setPic(mUpgradeInfos.get(i).getGid(), giftIv);

            mGiftGl.addView(view);
        }
    }

    /**
     * 设置等级图片
     */
    private void setGrade() {
        // Levels below 10 index the icon table directly. Levels 10 to 99 split into a tens image
        // and a units image; e.g. 37 shows "three" then gradeIcons[37 % 30], which is
        // gradeIcons[7]. Levels of 100 or more match no branch and set neither image.
        if (mLevel < 10) {
            mGradeIv1.setImageResource(gradeIcons[mLevel]);
        } else if (mLevel > 9 && mLevel < 20) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_one);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 10]);
        } else if (mLevel > 19 && mLevel < 30) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_two);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 20]);
        } else if (mLevel > 29 && mLevel < 40) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_three);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 30]);
        } else if (mLevel > 39 && mLevel < 50) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_four);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 40]);
        } else if (mLevel > 49 && mLevel < 60) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_five);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 50]);
        } else if (mLevel > 59 && mLevel < 70) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_six);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 60]);
        } else if (mLevel > 69 && mLevel < 80) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_seven);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 70]);
        } else if (mLevel > 79 && mLevel < 90) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_eight);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 80]);
        } else if (mLevel > 89 && mLevel < 100) {
            mGradeIv1.setImageResource(R.drawable.ic_user_upgrade_nine);
            mGradeIv2.setImageResource(gradeIcons[mLevel % 90]);
        }
    }

    @OnClick({R.id.layout_user_upgrade_get_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_upgrade_get_btn:
                // Tapping get sends the claim request, and the dialog stays open until a response
                // arrives.
                requesterGiftGet();
                break;
        }
    }

    /**
     * 领取升级礼包
     */
    private void requesterGiftGet() {
        UpgradeGetRequester requester = new UpgradeGetRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                // The toast appears only on result 0, and nothing is shown or dismissed once the
                // dialog has gone with its screen.
                if (getActivity() == null) {
                    return;
                }
                if (baseResult != null && baseResult.getResult() == 0) {
                    Toast.makeText(getActivity(), R.string.user_upgrade_gift_get_succeed, Toast.LENGTH_SHORT).show();
                }

                // The dialog closes after any response, success or failure, even one that comes
                // after the screen has saved its state.
                dismissAllowingStateLoss();
            }
        });
        // Only the level is sent; the reward list shown in the grid is not part of the request.
        requester.gameLevel = mLevel;
        requester.doPost();
    }
}
