/*
 * Bottom action bar for a game room, built by inflating a layout into itself and passing every
 * button press to one OnBottomBarListener. Role, ready, forbid, skip, quit and send are plain
 * clicks. The mic button is a press-and-release touch, reported as onPressMic and onLoosenMic. The
 * owner switches which buttons are shown through the public methods, based on game progress,
 * whether the user holds a seat, and the current phase. mMicState is set by setMicState and read
 * by the two mic effect methods, so setMicState should be called before the mic is used; otherwise
 * releasing it leaves the icon unchanged.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.util.GameUtils;

/**
 * 房间底部操作栏
 */
public class RoomBottomBar extends LinearLayout implements View.OnClickListener {

    @FindViewById(R.id.room_bottom_bar_role_check_iv)
    ImageView mRoleIv;

    @FindViewById(R.id.room_bottom_bar_mic_iv)
    ImageView mMicIv;

    @FindViewById(R.id.room_bottom_bar_send_iv)
    ImageView mSendIv;

    @FindViewById(R.id.room_bottom_bar_forbid_mic_iv)
    ImageView mForbidMicIv;

    @FindViewById(R.id.room_bottom_bar_skip_mic_iv)
    ImageView mSkipMicIv;

    @FindViewById(R.id.room_bottom_bar_quit_election_iv)
    ImageView mQuitIv;

    @FindViewById(R.id.room_bottom_bar_ready_iv)
    ImageView mReadyIv;

    @FindViewById(R.id.room_bottom_bar_side_look_iv)
    ImageView mSideLookIv;

    /**
     * 0表示试麦，1表示主发言，2表示插麦
     */
    private int mMicState = -1;

    private int mNum = 0;

    public interface OnBottomBarListener {
        //要求监听一切事件
        void onPressMic();

        void onLoosenMic();

        void onClickRole();

        void onClickQuit();

        void onClickForbidMic();

        void onClickSkipMic();

        void onClickSend();

        void onClickReady();
    }

    OnBottomBarListener mOnBottomBarListener;

    public RoomBottomBar(Context context) {
        this(context, null);
    }

    public RoomBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // the single child of this LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_room_bottom_bar, this, false);
        // Listeners are registered on the annotated fields, so inject must come before
        // regListener.
        ViewInjecter.inject(this, rootView);
        addView(rootView);
        regListener();
    }

    public void setOnBottomBarListener(OnBottomBarListener onBottomBarListener) {
        this.mOnBottomBarListener = onBottomBarListener;
    }

    public void setNum(int num) {
        this.mNum = num;
    }

    private void regListener() {
        mRoleIv.setOnClickListener(this);
        mQuitIv.setOnClickListener(this);
        mReadyIv.setOnClickListener(this);
        mForbidMicIv.setOnClickListener(this);
        mSkipMicIv.setOnClickListener(this);
        mSendIv.setOnClickListener(this);
        listenerInsertMic();
    }

    private void listenerInsertMic() {
        // A touch listener is used instead of a click listener, so both the press and the release
        // can be reported.
        mMicIv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The mic is push-to-talk: down starts, and up or cancel ends. Other actions are
                // ignored here. This handler changes the icon only on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //按下
                    if (mOnBottomBarListener != null) {
                        mOnBottomBarListener.onPressMic();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    //放开
                    setMicLoosenEffect();
                    if (mOnBottomBarListener != null) {
                        mOnBottomBarListener.onLoosenMic();
                    }
                }
                // Consuming ACTION_DOWN is what makes the later UP or CANCEL of the same gesture
                // reach this handler. Returning false would stop onLoosenMic from firing.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is dropped. The mic and side-look buttons never reach
        // this method because they are not registered here.
        if (mOnBottomBarListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.room_bottom_bar_role_check_iv:
                mOnBottomBarListener.onClickRole();
                break;
            case R.id.room_bottom_bar_ready_iv:
                mOnBottomBarListener.onClickReady();
                break;
            case R.id.room_bottom_bar_forbid_mic_iv:
                mOnBottomBarListener.onClickForbidMic();
                break;
            case R.id.room_bottom_bar_skip_mic_iv:
                mOnBottomBarListener.onClickSkipMic();
                break;
            case R.id.room_bottom_bar_quit_election_iv:
                mOnBottomBarListener.onClickQuit();
                break;
            case R.id.room_bottom_bar_send_iv:
                mOnBottomBarListener.onClickSend();
                break;
        }
    }

    //------------------------------------------------------------
    // public methods
    //------------------------------------------------------------

    /**
     * 展示角色的颜色
     */
    public void showSelfRole(int role) {
        GameUtils.setRoleCheck(mRoleIv, role);
    }

    /**
     * 根据游戏进程和是否在座更改底部栏
     */
    public void changeBottomBar(int gamePro, boolean isHold) {
        // A non-zero gamePro means a match is under way. For example, gamePro 2 with isHold false
        // hides mic and ready, makes role INVISIBLE and shows the side-look view. The side-look
        // view is turned on here but only ever hidden by cancelSideLook.
        if (gamePro != 0) {
            //对战
            mMicIv.setVisibility(GONE);
            mReadyIv.setVisibility(GONE);
            if (isHold) {
                mRoleIv.setVisibility(VISIBLE);
            } else {
                mRoleIv.setVisibility(INVISIBLE);

                mSideLookIv.setVisibility(VISIBLE);
            }
        } else {
            mRoleIv.setVisibility(INVISIBLE);
            if (isHold) {
                mMicIv.setVisibility(VISIBLE);
                mReadyIv.setVisibility(VISIBLE);
            } else {
                mMicIv.setVisibility(GONE);
                mReadyIv.setVisibility(GONE);
                mSideLookIv.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 更改跳过操作的可见性
     */
    public void dealSkipView(boolean isShow) {
        mSkipMicIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 更改禁言操作的可见性
     */
    public void dealForbidView(int num, boolean isShow) {
        // Showing the button always resets it to the forbid icon, replacing an open-mic icon left
        // by changeForbidState. The num argument is not read.
        if (isShow) {
            mForbidMicIv.setImageResource(R.drawable.ic_room_forbid_mic);
        }
        mForbidMicIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 更改退水操作的可见性
     */
    public void dealQuitView(boolean isShow) {
        mQuitIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 更改准备按钮的图标
     */
    public void changeReadyState(int opt) {
        // Only opt == 1 gives the cancel-ready icon. Any other value, 0 included, shows the plain
        // ready icon.
        mReadyIv.setImageResource(opt == 1 ? R.drawable.ic_room_ready_cancel : R.drawable.ic_room_ready_btn);
    }

    /**
     * 取消旁观
     */
    public void cancelSideLook() {
        mMicIv.setVisibility(VISIBLE);
        mReadyIv.setVisibility(VISIBLE);
        mSideLookIv.setVisibility(GONE);
    }

    /**
     * 重置底部栏的初始状态
     */
    public void resetView() {
        mReadyIv.setImageResource(R.drawable.ic_room_ready_btn);
        mReadyIv.setVisibility(VISIBLE);
        mMicIv.setVisibility(VISIBLE);
        // Uses GONE, so the role view frees its space, unlike the INVISIBLE used in
        // changeBottomBar.
        mRoleIv.setVisibility(GONE);
    }

    /**
     * 更改禁言的操作
     */
    public void changeForbidState(int state) {
        // Only state 0 shows the open-mic icon. Any other value shows the forbid icon.
        mForbidMicIv.setImageResource(state == 0 ? R.drawable.ic_room_open_mic : R.drawable.ic_room_forbid_mic);
    }

    /**
     * 根据条件设置当前麦状态属于主发言或者插麦，仅限于自身切换
     *
     * @param pro  获取该状态的前提过程
     * @param isMe 是否是自己操作
     */
    public void setMicState(int pro, boolean isMe) {
        // The pro check comes first, so pro 0 gives the try-mic state 0 even when isMe is true.
        // Only a non-zero pro with isMe true gives state 1, and a non-zero pro with isMe false
        // gives state 2.
        if (pro == 0) {
            //准备阶段
            mMicIv.setImageResource(R.drawable.ic_room_press_try_mic_normal);
            mMicState = 0;
        } else if (isMe) {
            //只有自身才能进入主发言
            mMicIv.setImageResource(R.drawable.ic_room_press_speak_normal);
            mMicState = 1;
        } else {
            //插麦
            mMicIv.setImageResource(R.drawable.ic_room_press_insert_mic_normal);
            mMicState = 2;
        }
    }

    /**
     * 更改麦操作的可见性
     */
    public void dealMicView(boolean isShow) {
        mMicIv.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 设置按下麦时的按下效果
     */
    public void setMicPressEffect() {
        // All three states set the same pressed icon, and state -1 matches nothing. The mic touch
        // handler does not call this method.
        switch (mMicState) {
            case 0:
            case 2:
                mMicIv.setImageResource(R.drawable.ic_room_loosen_finish);
                break;
            case 1:
                mMicIv.setImageResource(R.drawable.ic_room_loosen_finish);
                break;
        }
    }

    /**
     * 设置松开麦时的效果
     */
    public void setMicLoosenEffect() {
        // Restores the idle icon that setMicState chose for the current state. The touch handler
        // calls this on every release or cancel.
        switch (mMicState) {
            case 0:
                mMicIv.setImageResource(R.drawable.ic_room_press_try_mic_normal);
                break;
            case 1:
                mMicIv.setImageResource(R.drawable.ic_room_press_speak_normal);
                break;
            case 2:
                mMicIv.setImageResource(R.drawable.ic_room_press_insert_mic_normal);
                break;
        }
    }
}
