/*
 * Runs an invite screen. On creation it measures the navigation bar, hooks up the input field and
 * layout listeners, and asks the server for the user's invite id, nickname and code, which are
 * kept in fields for the share dialog. The user opens the input row, types a code and submits it
 * with the commit button or the Enter key; both post a bind request, and its result code picks a
 * toast. A global layout listener keeps the input row just above the keyboard or the navigation
 * bar, and a touch outside the row hides it together with the keyboard.
 */
package com.pribedor.lrcq.ui.personal;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.friend.InviteSystemInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.InviteBindRequester;
import com.pribedor.lrcq.core.http.requester.friends.InviteSystemRequester;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.room.ShareDialog;
import com.pribedor.lrcq.util.KeyBoardUtils;

public class InviteSystemActivity extends BaseActivity {

    @FindViewById(R.id.invite_system_input_et)
    EditText mInputEt;
    @FindViewById(R.id.invite_system_root_container_ll)
    LinearLayout mRootContainerLl;
    @FindViewById(R.id.invite_system_input_container_ll)
    LinearLayout mInputContainerLl;

    /**
     * Navigation bar height in pixels, set in init before the layout listener is added. The
     * listener compares against it to tell whether the keyboard is up.
     */
    public int bottomStatusHeight = 0;

    /**
     * These three fields are filled from the invite info answer. Until that answer arrives,
     * inviteShare builds its text from the defaults 0 and null.
     */
    private int mUserId;
    private String mNickName;// 用户昵称
    private int mInviteCode;// 邀请码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_system);
        ViewInjecter.inject(InviteSystemActivity.this);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Computed before the layout listener is registered, so every layout callback compares
        // against the measured value rather than the initial 0.
        bottomStatusHeight = getSoftButtonsBarHeight();
        listenerCommit();
        requestInviteSystem();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, so it does not stay up
        // over the next screen.
        KeyBoardUtils.hideKeyBoard(InviteSystemActivity.this, mInputEt);
    }

    /**
     * 获取用户的邀请信息
     */
    private void requestInviteSystem() {
        InviteSystemRequester inviteSystemRequester = new InviteSystemRequester(new OnResultListener<InviteSystemInfo>() {
            @Override
            public void onResult(BaseResult baseResult, InviteSystemInfo inviteSystemInfo) {
                // Only code 0 stores the info. A null result or any other code leaves the fields
                // unchanged.
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Logger.log(0, "获取的邀请信息为：" + inviteSystemInfo.toString());
                        mUserId = inviteSystemInfo.getUserId();
                        mNickName = inviteSystemInfo.getNickName();
                        mInviteCode = inviteSystemInfo.getInviteCode();
                    }
                }
            }
        });
        inviteSystemRequester.doPost();
    }

    /**
     * 小键盘监听回车
     */
    private void listenerCommit() {
        //输入框软键盘监听
        mInputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key's ACTION_DOWN is consumed. Its ACTION_UP and every other key
                // return false and go on to the default handling.
                boolean isCommit = false;
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!TextUtils.isEmpty(mInputEt.getText())) {
                        // Same path as the commit button: the trimmed text is sent as the invite
                        // code.
                        inviteBindRequest(mInputEt.getText().toString().trim());
                    } else {
                        showToast(R.string.invite_system_no_input_code);
                    }
                    isCommit = true;
                }
                return isCommit;
            }
        });

        //键盘弹起与隐藏的监听
        mRootContainerLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //当键盘弹出隐藏的时候会 调用此方法。
            private Rect r = new Rect();

            // Called on every layout change of the tree, including keyboard show and hide. The
            // Rect field is reused across calls instead of making a new one each time.
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                InviteSystemActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = InviteSystemActivity.this.getWindow().getDecorView().getRootView().getHeight();
                //屏幕高度与可视区域底部的差值，键盘未弹出时等于底部虚拟按键的高度
                int heightDifference = screenHeight - r.bottom;

                // A difference equal to the bar height means the keyboard is hidden, so the row
                // sits at the bottom just above the bar. Example: screen 1920 and bar 144 with
                // r.bottom 1776 give a difference of 144 and y = 1920 - height - 144. With the
                // keyboard up, r.bottom 1000 gives a difference of 920 and y = 1000 - height, so
                // the row's bottom meets the keyboard's top.
                if (heightDifference == bottomStatusHeight) {
                    mInputContainerLl.setX(0);
                    mInputContainerLl.setY(screenHeight - mInputContainerLl.getHeight() - bottomStatusHeight);
                } else {
                    mInputContainerLl.setX(0);
                    mInputContainerLl.setY(screenHeight - heightDifference - mInputContainerLl.getHeight());
                }
            }
        });
    }

    /**
     * 获取底部的虚拟按键的高度
     *
     * @return 底部按键的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // getMetrics reports the height without the navigation bar and getRealMetrics the full
        // display height. For example, 1920 real and 1776 usable give 144. Equal heights, as on a
        // device without such a bar, give 0.
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked. The band spans the full display width and
        // the row's on-screen height, so only the vertical position decides. A touch outside it
        // hides the row and the keyboard, and the event is passed on to the views either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int[] location = new int[2];
            mInputContainerLl.getLocationOnScreen(location);
            rect.set(0, location[1], getWindowManager().getDefaultDisplay().getWidth(), location[1] + mInputContainerLl.getHeight());
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            if (!rect.contains(x, y)) {
                mInputContainerLl.setVisibility(View.GONE);
                KeyBoardUtils.hideKeyBoard(InviteSystemActivity.this, mInputEt);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @OnClick({R.id.invite_system_close_iv, R.id.invite_system_get_btn, R.id.invite_system_friends_btn, R.id.invite_system_commit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_system_close_iv:
                finish();
                break;
            case R.id.invite_system_get_btn:
                // Shows the input row; a touch outside it hides the row again.
                mInputContainerLl.setVisibility(View.VISIBLE);
                break;
            case R.id.invite_system_friends_btn:
                inviteShare();
                break;
            case R.id.invite_system_commit_btn:
                if (!TextUtils.isEmpty(mInputEt.getText())) {
                    inviteBindRequest(mInputEt.getText().toString().trim());
                } else {
                    showToast(R.string.invite_system_no_input_code);
                }
                // The keyboard is hidden even when no code was entered and only the toast was
                // shown.
                KeyBoardUtils.hideKeyBoard(InviteSystemActivity.this, mInputEt);
                break;
        }
    }

    /**
     * 邀请好友进行分享
     *
     */
    private void inviteShare() {
        // Uses the uid stored by requestInviteSystem. The content joins the invite text, formatted
        // with the nickname, and the code line, formatted with the invite code.
        String sharePathUrl = AppConfig.getHelpApiUrl() + "invite.php?uid=" + mUserId + "&cid=";//分享跳转的地址
        String shareTitle = getString(R.string.invite_system_title);// 分享的标题
        StringBuilder sbContent = new StringBuilder();//分享的内容
        sbContent.append(getString(R.string.invite_system_invite_content, mNickName));
        sbContent.append(getString(R.string.invite_system_invite_code, mInviteCode));
        Logger.log(0, "分享的内容为：" + sbContent.toString());
        ShareDialog shareDialog = new ShareDialog();
        final Bundle data = new Bundle();
        data.putString("share_url", sharePathUrl);
        data.putString("title", shareTitle);
        data.putString("content", sbContent.toString());
        shareDialog.setArguments(data);
        // The dialog is shown only while isForeGround reports true; otherwise the share is dropped
        // without notice.
        if (isForeGround()) {
            shareDialog.show(getSupportFragmentManager(), "share");
        }
    }

    /**
     * 进行邀请绑定请求
     */
    private void inviteBindRequest(String inviteCode) {
        InviteBindRequester inviteBindRequester = new InviteBindRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void unused) {
                // Code 0 is success, three other codes each have their own failure toast, and any
                // other code gets the generic failure toast. A null result shows nothing.
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        showToast(R.string.invite_system_bind_succeed);
                    } else if (baseResult.getResult() == -102) {
                        showToast(R.string.invite_system_bind_fail_negation);
                    } else if (baseResult.getResult() == 104007) {
                        showToast(R.string.invite_system_bind_fail_repeat);
                    } else if (baseResult.getResult() == 104008) {
                        showToast(R.string.invite_system_bind_fail_self);
                    } else {
                        showToast(R.string.invite_system_bind_fail_no);
                    }
                }
            }
        });
        inviteBindRequester.inviteCode = inviteCode;
        inviteBindRequester.doPost();
        // The field is cleared and the keyboard hidden right after posting, without waiting for
        // the answer.
        mInputEt.setText("");
        KeyBoardUtils.hideKeyBoard(InviteSystemActivity.this, mInputEt);
    }

}
