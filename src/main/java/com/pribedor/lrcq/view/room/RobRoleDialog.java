/*
 * Full-screen countdown dialog that offers up to two roles for purchase, taken from a serialized
 * RobRoleInfo list passed in the arguments. onCreate reads the arguments and registers the handler
 * for message 6. onCreateView fills the left and right panels, starts looping finger animations
 * and starts the countdown, which dismisses the dialog when it ends. Clicking a price area sends a
 * purchase request through RoomManager for that role and disables both areas; the handler then
 * shows the waiting text on the chosen side or an error toast. onDestroy unregisters the handler
 * and stops the timer and animations.
 */
package com.pribedor.lrcq.view.room;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.room.RobRoleInfo;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.view.MyToast;

import java.util.ArrayList;

/**
 * 抢角色dialog
 */

public class RobRoleDialog extends DialogFragment {
    public static final String TAG = RobRoleDialog.class.getSimpleName();
    /**
     * Argument keys, each prefixed with the class simple name; callers must build the Bundle read
     * in onCreate with these exact constants.
     */
    public static final String KEY_ROB_TIME = TAG + "_key_rob_time";
    public static final String KEY_ROB_ROLE_INFO = TAG + "key_rob_role_info";
    public static final String KEY_IS_SIDE_LOOK = TAG + "key_is_side_look";


    /**
     * Inflated once and kept, so later onCreateView calls reuse it instead of inflating and
     * injecting again.
     */
    View mContainerView;
    /**
     * Countdown length in seconds handed to mTimeView; stays 0 when no arguments are set.
     */
    private int mRoleTime;
    /**
     * Index 0 feeds the left (deity) panel and index 1 the right (wolf) panel; any later entries
     * are ignored.
     */
    private ArrayList<RobRoleInfo> mRobRoleInfos;
    /**
     * Set by onClick to the side whose role was requested, and read by the handler to choose which
     * waiting text to show.
     */
    private boolean isLeft;
    /**
     * Read from KEY_IS_SIDE_LOOK; when false, fillData hides both price areas and fingers so no
     * purchase can be made.
     */
    private boolean isPlayer;
    @FindViewById(R.id.layout_rob_role_time_view)
    CountDownView mTimeView;
    @FindViewById(R.id.layout_rob_role_deity_price_fl)
    FrameLayout mDeityPriceFl;
    @FindViewById(R.id.layout_rob_role_wolf_price_fl)
    FrameLayout mWolfPriceFl;
    @FindViewById(R.id.layout_rob_role_deity_price_tv)
    TextView mDeityPriceTv;
    @FindViewById(R.id.layout_rob_role_wolf_price_tv)
    TextView mWolfPriceTv;
    @FindViewById(R.id.layout_rob_role_wolf_tv)
    TextView mWolfTv;
    @FindViewById(R.id.layout_rob_role_deity_tv)
    TextView mDeityTv;
    @FindViewById(R.id.layout_rob_role_board_deity_iv)
    ImageView mBoardDeityIv;
    @FindViewById(R.id.layout_rob_role_board_wolf_iv)
    ImageView mBoardWolfIv;
    @FindViewById(R.id.layout_rob_role_deity_wait_tv)
    TextView mDeityWaitTv;
    @FindViewById(R.id.layout_rob_role_wolf_wait_tv)
    TextView mWolfWaitTv;
    @FindViewById(R.id.layout_rob_role_wolf_finger_iv)
    ImageView mWolfFingerIv;
    @FindViewById(R.id.layout_rob_role_deity_finger_iv)
    ImageView mDeityFingerIv;


    RoomManager mRoomManager;
    private Animator mDeityAnimator;
    private Animator mWolfAnimator;
    /**
     * Acts only on message code 6, and the outcome depends on arg1. With 0, it shows the waiting
     * text on the side recorded in isLeft and hides both price areas and fingers. With 104001 it
     * shows the trade-failure toast, and any other value shows the diamond-shortage toast. The
     * toasts are skipped when the fragment has no activity.
     */
    private MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {
                if (msg.arg1 == 0) {
                    if (isLeft) {
                        mDeityWaitTv.setVisibility(View.VISIBLE);
                    } else {
                        mWolfWaitTv.setVisibility(View.VISIBLE);
                    }
                    mDeityPriceFl.setVisibility(View.INVISIBLE);
                    mDeityFingerIv.setVisibility(View.INVISIBLE);
                    mWolfPriceFl.setVisibility(View.INVISIBLE);
                    mWolfFingerIv.setVisibility(View.INVISIBLE);
                    // Clickability is restored only in this branch, after the areas are already
                    // hidden; both toast branches leave the areas non-clickable.
                    mDeityPriceFl.setClickable(true);
                    mWolfPriceFl.setClickable(true);
                } else if (msg.arg1 == 104001) {
                    if (getActivity() != null) {
                        MyToast.error(getActivity(), getString(R.string.rob_role_trade_fail), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (getActivity() != null) {
                        MyToast.error(getActivity(), getString(R.string.rob_role_diamond_lack), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title and a translucent full-screen theme, so the layout fills the screen over a
        // see-through background.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mRoomManager = AppApplication.getInstance().getManager(RoomManager.class);
        Bundle args = getArguments();
        if (args != null) {
            mRoleTime = args.getInt(KEY_ROB_TIME);
            // Unchecked cast: the Bundle must hold an ArrayList of RobRoleInfo under this key;
            // otherwise null is kept and fillData draws nothing.
            mRobRoleInfos = (ArrayList<RobRoleInfo>) args.getSerializable(KEY_ROB_ROLE_INFO);
            isPlayer = args.getBoolean(KEY_IS_SIDE_LOOK, false);
        }
        // Code 6 is the only message handleMessage acts on; it is unregistered again in onDestroy.
        mHandler.registMessage(6);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view survives across onCreateView calls, so inflation and field injection happen
        // once.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_rob_role, container, false);
            ViewInjecter.inject(this, mContainerView);
        }
        // Back presses and outside touches cannot close the dialog; within this class only the
        // countdown finishing dismisses it.
        setCancelable(false);
        // Runs on every onCreateView; setFingerAnimator cancels any earlier animators before
        // starting new ones.
        setFingerAnimator();
        fillData();
        mTimeView.setAllSeconds(mRoleTime);
        mTimeView.setOnTimeListener(new CountDownView.OnTimeListener() {
            @Override
            public void onTimeFinish() {
                // Allows dismissal even after the host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        mTimeView.startCountTime();
        return mContainerView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further message-6 callbacks from reaching views of a destroyed dialog.
        mHandler.unregistMessages();
        mTimeView.stopCountTime();
        cancelAnimator(mDeityAnimator);
        cancelAnimator(mWolfAnimator);
    }


    /**
     * The deity area buys index 0 and the wolf area buys index 1. The size checks stop a one-entry
     * list from requesting a role it does not have.
     */
    @OnClick({R.id.layout_rob_role_deity_price_fl, R.id.layout_rob_role_wolf_price_fl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_rob_role_deity_price_fl:
                if (mRobRoleInfos != null && mRobRoleInfos.size() > 0) {
                    mRoomManager.sendRobRoleReq(mRobRoleInfos.get(0).getRoleid());
                    isLeft = true;
                }
                break;
            case R.id.layout_rob_role_wolf_price_fl:
                if (mRobRoleInfos != null && mRobRoleInfos.size() > 1) {
                    mRoomManager.sendRobRoleReq(mRobRoleInfos.get(1).getRoleid());
                    isLeft = false;
                }
                break;
            default:
                break;
        }
        // Both areas are disabled after any click, even when the list was too short and no request
        // was sent. This keeps a second purchase from going out while waiting for the reply.
        mDeityPriceFl.setClickable(false);
        mWolfPriceFl.setClickable(false);
    }


    /**
     * 给指头的动画
     */
    private void setFingerAnimator() {
        // Each finger gets its own animator loaded from the same resource. Restarting it from
        // onAnimationEnd makes it loop until cancelAnimator removes the listener.
        if (getActivity() != null) {
            cancelAnimator(mDeityAnimator);
            cancelAnimator(mWolfAnimator);
            final android.animation.Animator deityAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.finger);
            mDeityAnimator = deityAnimator;
            deityAnimator.setTarget(mDeityFingerIv);
            deityAnimator.start();
            deityAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    deityAnimator.start();
                }
            });

            final android.animation.Animator wolfAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.finger);
            mWolfAnimator = wolfAnimator;
            wolfAnimator.setTarget(mWolfFingerIv);
            wolfAnimator.start();
            wolfAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    wolfAnimator.start();
                }
            });
        }
    }

    /**
     * Listeners are removed before cancel because cancel ends the animation and would otherwise
     * fire onAnimationEnd, which restarts it.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * 填充竞拍界面
     */
    private void fillData() {
        // For a null or empty list nothing is filled and the player check below is skipped too, so
        // the price areas keep their layout visibility.
        if (mRobRoleInfos == null || mRobRoleInfos.size() == 0) {
            return;
        }
        fillLeftRole(mRobRoleInfos.get(0));
        if (mRobRoleInfos.size() > 1) {
            fillRightRole(mRobRoleInfos.get(1));
        }
        if (!isPlayer) {
            mDeityPriceFl.setVisibility(View.GONE);
            mWolfPriceFl.setVisibility(View.GONE);
            mDeityFingerIv.setVisibility(View.GONE);
            mWolfFingerIv.setVisibility(View.GONE);
        }
    }

    /**
     * 填充左边角色
     *
     * @param robRoleInfo
     */
    private void fillLeftRole(RobRoleInfo robRoleInfo) {
        if (robRoleInfo == null) {
            return;
        }
        // Maps role id to picture and name: 4 witch, 2 wolf, 3 seer, 5 hunter, 7 savior. Any other
        // id keeps the layout's image and text, but the price is still set.
        switch (robRoleInfo.getRoleid()) {
            case 4:
                mBoardDeityIv.setImageResource(R.drawable.ic_rob_role_witch);
                mDeityTv.setText(R.string.role_board_name_witch);
                break;
            case 2:
                mBoardDeityIv.setImageResource(R.drawable.ic_rob_role_wolf);
                mDeityTv.setText(R.string.role_board_name_wolf);
                break;
            case 3:
                mBoardDeityIv.setImageResource(R.drawable.ic_rob_role_seer);
                mDeityTv.setText(R.string.role_board_name_seer);
                break;
            case 5:
                mBoardDeityIv.setImageResource(R.drawable.ic_rob_role_hunter);
                mDeityTv.setText(R.string.role_board_name_hunter);
                break;
            case 7:
                mBoardDeityIv.setImageResource(R.drawable.ic_rob_role_savior);
                mDeityTv.setText(R.string.role_board_name_savior);
                break;
            default:
                break;
        }
        // Price is shown with an x prefix; for example, price 20 becomes "x20".
        mDeityPriceTv.setText("x" + robRoleInfo.getPrice());
    }

    /**
     * 填充右边角色
     *
     * @param robRoleInfo
     */
    private void fillRightRole(RobRoleInfo robRoleInfo) {
        if (robRoleInfo == null) {
            return;
        }
        // Same id mapping as fillLeftRole, applied to the right-side views.
        switch (robRoleInfo.getRoleid()) {
            case 4:
                mBoardWolfIv.setImageResource(R.drawable.ic_rob_role_witch);
                mWolfTv.setText(R.string.role_board_name_witch);
                break;
            case 2:
                mBoardWolfIv.setImageResource(R.drawable.ic_rob_role_wolf);
                mWolfTv.setText(R.string.role_board_name_wolf);
                break;
            case 3:
                mBoardWolfIv.setImageResource(R.drawable.ic_rob_role_seer);
                mWolfTv.setText(R.string.role_board_name_seer);
                break;
            case 5:
                mBoardWolfIv.setImageResource(R.drawable.ic_rob_role_hunter);
                mWolfTv.setText(R.string.role_board_name_hunter);
                break;
            case 7:
                mBoardWolfIv.setImageResource(R.drawable.ic_rob_role_savior);
                mWolfTv.setText(R.string.role_board_name_savior);
                break;
            default:
                break;
        }
        mWolfPriceTv.setText("x" + robRoleInfo.getPrice());
    }



}
