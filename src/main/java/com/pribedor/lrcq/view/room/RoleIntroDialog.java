/*
 * Full-screen pager that lets the player browse role pages, each a picture and an explanation,
 * starting at the role given in the arguments. initView builds one page view per role, with fewer
 * pages for small player counts, and starts shaking the arrow buttons. initViewPage attaches
 * RoleAdapter over those views and picks the start page. The arrows move one page at a time, and
 * the page-change listener hides them at either end.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色介绍Dialog
 */
public class RoleIntroDialog extends DialogFragment {
    public static final String KEY_ROLE_BOARD_TYPE = RoleIntroDialog.class.getSimpleName() + "_key_role_board_type";
    /**
     * Player count: 4, 6 and 9 shorten the page list, and any other value shows all six roles.
     */
    public static final String KEY_GAME_MEMBER_NUM = RoleIntroDialog.class.getSimpleName() + "_key_game_member_num";
    @FindViewById(R.id.layout_role_intro_left_arrows_btn)
    ImageButton mLeftArrowsBtn;
    @FindViewById(R.id.layout_role_intro_right_arrows_btn)
    ImageButton mRightArrowBtn;
    @FindViewById(R.id.layout_role_intro_vp)
    ViewPager mRoleIntroVp;


    private List<View> roleList;
    private View mContainerView;
    private Animation shakeLeft;
    private Animation shakeRight;
    /**
     * Number of pages, set in initView. It is also the adapter count and the last-page bound used
     * by the arrows.
     */
    private int len;


    //    页面顺序: 平民 狼人 预言家 猎人 女巫 守卫
    private int[] rolePic = {R.drawable.ic_room_board_villager, R.drawable.ic_room_board_wolf,
            R.drawable.ic_room_board_seer, R.drawable.ic_room_board_hunter, R.drawable.ic_room_board_witch,
            R.drawable.ic_room_board_savior};
    /**
     * Parallel to rolePic: each index must hold the same role in both arrays.
     */
    private int[] roleExplain = {R.drawable.ic_room_board_villager_explain, R.drawable.ic_room_board_wolf_explain,
            R.drawable.ic_room_board_seer_explain, R.drawable.ic_room_board_hunter_explain,
            R.drawable.ic_room_board_witch_explain, R.drawable.ic_room_board_savior_explain};
    private int mBoardType;
    private int mMemberNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            mBoardType = args.getInt(KEY_ROLE_BOARD_TYPE);
            mMemberNum = args.getInt(KEY_GAME_MEMBER_NUM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_role_intro_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            initView(inflater);
            initViewPage();
        }
        return mContainerView;
    }

    private void initView(LayoutInflater inflater) {
        roleList = new ArrayList<>();
        // Pages are taken from the front of the arrays. For example, 4 players gives 6 - 3 = 3
        // pages (villager, wolf, seer), 6 players gives 4, 9 gives 5, and otherwise all 6.
        switch (mMemberNum) {
            case 4:
                len = rolePic.length - 3;
                break;
            case 6:
                len = rolePic.length - 2;
                break;
            case 9:
                len = rolePic.length - 1;
                break;
            default:
                len = rolePic.length;
                break;
        }

        for (int i = 0; i < len; i++) {
            // Each page view is inflated once and kept in roleList; the adapter hands out these
            // same instances.
            View view = inflater.inflate(R.layout.layout_role_intro_item, null, false);
            ImageView rolePicIv = view.findViewById(R.id.layout_role_intro_picture_iv);
            ImageView roleExplainIv = view.findViewById(R.id.layout_role_board_explain_iv);
            rolePicIv.setImageResource(rolePic[i]);
            roleExplainIv.setImageResource(roleExplain[i]);
            roleList.add(view);
        }

        shakeLeft = AnimationUtils.loadAnimation(getContext(), R.anim.shake_left);
        // REVERSE with INFINITE repeat makes the arrows rock back and forth until clearAnimation
        // stops them in onPageSelected.
        shakeLeft.setRepeatMode(Animation.REVERSE);
        shakeLeft.setRepeatCount(Animation.INFINITE);
        mLeftArrowsBtn.startAnimation(shakeLeft);

        shakeRight = AnimationUtils.loadAnimation(getContext(), R.anim.shake_right);
        shakeRight.setRepeatMode(Animation.REVERSE);
        shakeRight.setRepeatCount(Animation.INFINITE);
        mRightArrowBtn.startAnimation(shakeRight);
    }

    private void initViewPage() {

        RoleAdapter mAdapter = new RoleAdapter();
        mRoleIntroVp.setAdapter(mAdapter);
        mRoleIntroVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching an end hides only that end's arrow and leaves the other as it was.
                // Moving to a middle page shows both arrows and restarts their shaking.
                if (position == 0) {
                    mLeftArrowsBtn.clearAnimation();
                    mLeftArrowsBtn.setVisibility(View.GONE);
                } else if (position == len - 1) {
                    mRightArrowBtn.clearAnimation();
                    mRightArrowBtn.setVisibility(View.GONE);
                } else {
                    mLeftArrowsBtn.setVisibility(View.VISIBLE);
                    mRightArrowBtn.setVisibility(View.VISIBLE);
                    mLeftArrowsBtn.startAnimation(shakeLeft);
                    mRightArrowBtn.startAnimation(shakeRight);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The role id picks its page in array order: 1→0, 2→1, 3→2, 5→3, 4→4, 7→5. Page 0 is
        // already current, so setCurrentItem(0) fires no onPageSelected and the left arrow is
        // hidden by hand. With fewer pages ViewPager clamps the index; for example, 4 players and
        // id 7 asks for page 5 but lands on page 2.
        switch (mBoardType) {
            case 1:
                mRoleIntroVp.setCurrentItem(0);
                mLeftArrowsBtn.setVisibility(View.GONE);
                break;
            case 2:
                mRoleIntroVp.setCurrentItem(1);
                break;
            case 3:
                mRoleIntroVp.setCurrentItem(2);
                break;
            case 5:
                mRoleIntroVp.setCurrentItem(3);
                break;
            case 4:
                mRoleIntroVp.setCurrentItem(4);
                break;
            case 7:
                mRoleIntroVp.setCurrentItem(5);
                break;
            default:
                mRoleIntroVp.setCurrentItem(0);
                mLeftArrowsBtn.setVisibility(View.GONE);
                break;
        }
    }


    @OnClick({R.id.layout_role_intro_confirm_btn, R.id.layout_role_intro_left_arrows_btn, R.id.layout_role_intro_right_arrows_btn})
    public void onClick(View view) {
        // The arrows step one page and stop at 0 and len - 1; the confirm button closes the
        // dialog.
        int currentItem = mRoleIntroVp.getCurrentItem();
        switch (view.getId()) {
            case R.id.layout_role_intro_left_arrows_btn:
                if (currentItem != 0)
                    mRoleIntroVp.setCurrentItem(--currentItem);
                break;
            case R.id.layout_role_intro_right_arrows_btn:
                if (currentItem != len - 1)
                    mRoleIntroVp.setCurrentItem(++currentItem);
                break;
            case R.id.layout_role_intro_confirm_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt views in roleList. Positions are always below len, so position % len
     * equals position.
     */
    class RoleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return len;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(roleList.get(position % len), 0);
            return roleList.get(position % len);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(roleList.get(position % len));
        }
    }
}
