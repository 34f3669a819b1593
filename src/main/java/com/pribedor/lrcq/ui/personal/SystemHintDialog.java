/*
 * Shows one full-screen dialog that plays one of several prompts: exit confirmation, VIP notice,
 * guide, room search, friend search, leave-room countdown or return-to-room. The caller picks the
 * prompt by putting a mode string under KEY_SYSTEM_HINT_CONTENT. onCreate reads that mode,
 * onCreateView inflates and injects the layout once, and init shows only the views that mode
 * needs. onClick then dispatches first on the button pressed and then on the mode. Room search
 * takes two steps: searchRoom fills mHallRoomInfo, mRoomPwd and isHavePwd from the server reply,
 * and a later confirm click checks the typed password before the room is reported through
 * OnRoomInfoListener.
 */
package com.pribedor.lrcq.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppManager;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.HallRoomInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendSearchRequester;
import com.pribedor.lrcq.core.http.requester.hall.HallRoomRequester;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.friends.OtherDetailActivity;
import com.pribedor.lrcq.ui.login.LoginWayActivity;
import com.pribedor.lrcq.ui.main.NewGuiderActivity;
import com.pribedor.lrcq.util.KeyBoardUtils;
import com.pribedor.lrcq.view.MyCountDownTimer;
import com.pribedor.lrcq.view.user.PayPsdInputView;

import java.util.List;

/**
 * 类描述:用户个人中心-系统提示（取消确认等详细信息）
 */
public class SystemHintDialog extends DialogFragment {
    /**
     * Used as the prefix of the argument key, so the key is tied to this class's name.
     */
    public static final String TAG = SystemHintDialog.class.getSimpleName();
    /**
     * Argument key for the mode string; init and onClick recognise "exit", "create", "guider",
     * "search", "search_friend", "exit_room" and "return_room".
     */
    public static final String KEY_SYSTEM_HINT_CONTENT = TAG + "_key_system_hint_content";

    @FindViewById(R.id.layout_system_hint_ll)
    LinearLayout mHintLl;
    @FindViewById(R.id.layout_system_hint_container_fl)
    FrameLayout mContainerFl;
    @FindViewById(R.id.layout_system_hint_title_tv)
    TextView mSystemTitleTv;
    @FindViewById(R.id.layout_system_hint_tv)
    TextView mHintTv;
    @FindViewById(R.id.layout_system_hint_affirm_btn)
    ImageButton mAffirmBtn;
    /**
     * Shared confirm button: its click is routed through the mode switch in onClick, and the
     * "return_room" mode swaps its image.
     */
    @FindViewById(R.id.layout_user_exit_confirm_ib)
    ImageButton mComfirmIb;
    @FindViewById(R.id.layout_system_new_guider_hint_tv)
    TextView mNewHintTv;
    @FindViewById(R.id.layout_system_search_room_et)
    EditText mSearchEt;
    @FindViewById(R.id.layout_system_search_friend_et)
    EditText mSearchFriendEt;
    @FindViewById(R.id.layout_search_room_pwd_ll)
    LinearLayout mPwdLl;
    @FindViewById(R.id.layout_search_room_pwd_iv)
    PayPsdInputView mRoomPwdIv;
    @FindViewById(R.id.layout_system_exit_room_ll)
    LinearLayout mExitRoomLl;
    @FindViewById(R.id.layout_system_exit_room_time_tv)
    TextView mJoinTimeTv;

    /**
     * Cached root view: later onCreateView calls return it without inflating again, so init runs
     * only once per fragment instance.
     */
    private View mContainerView;
    /**
     * Mode string from the arguments; it stays null when no arguments were supplied.
     */
    private String mHintContent;
    /**
     * Password of the room found by searchRoom, compared with the typed digits on the next confirm
     * click.
     */
    private String mRoomPwd;
    /**
     * Becomes true only when a room search returns a non-empty password, and nothing sets it back.
     * While it is true, confirm checks the password instead of searching again.
     */
    private boolean isHavePwd = false;
    /**
     * First room of the last successful search; the password branch of onClick reads its type and
     * id.
     */
    private HallRoomInfo mHallRoomInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent full-screen theme lets the dialog layout cover the whole window with no
        // title bar.
        setStyle(STYLE_NO_TITLE,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        //获取传递的参数
        Bundle args = getArguments();
        if (args != null){
            mHintContent = args.getString(KEY_SYSTEM_HINT_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflate, inject and init steps run only on the first call.
        if(mContainerView == null){
            mContainerView = inflater.inflate(R.layout.layout_system_hint_dialog,container,false);
            //注入控件
            ViewInjecter.inject(this,mContainerView);
            // init must come after inject because it changes the injected views.
            init();
            // 打开键盘alertdialog弹出
            if (getActivity() !=null){
                // Hands the room-search field to the keyboard helper when an activity is attached.
                KeyBoardUtils.updateUI(getActivity(),mContainerView,mSearchEt);
            }
        }
        return mContainerView;
    }

    /**
     * Changes only the views the current mode needs; views it does not touch keep the visibility
     * set in the layout.
     */
    private void init() {
        //显示不同的布局
        switch (mHintContent){
            case "exit":
                //重置登录来源
                AppPreference.setIntValue("key_game_login_origin",0);
                mHintLl.setVisibility(View.VISIBLE);
                mHintTv.setVisibility(View.VISIBLE);
                mHintTv.setText(R.string.user_exit_hint);
                break;
            case "create":
                mAffirmBtn.setVisibility(View.VISIBLE);
                mHintTv.setVisibility(View.VISIBLE);
                mHintTv.setText(R.string.home_page_vip_level_not_enough);
                break;
            case "guider":
                mSystemTitleTv.setText(R.string.user_system_hint_wolf);
                mAffirmBtn.setVisibility(View.VISIBLE);
                mNewHintTv.setVisibility(View.VISIBLE);
                mAffirmBtn.setImageResource(R.drawable.ic_home_page_next);
                break;
            case "search":
                if (getActivity() !=null){
                    //更改其布局
                    FrameLayout.LayoutParams mFrameParams = (FrameLayout.LayoutParams) mContainerFl.getLayoutParams();
                    // Adds a 75 dp bottom margin, converted to pixels for this screen, to lift the
                    // container for the search input.
                    mFrameParams.setMargins(0,0,0, ScreenUtil.dipTopx(getActivity(),75));
                    mContainerFl.setLayoutParams(mFrameParams);
                    //隐藏其他，显示此处
                    mHintTv.setVisibility(View.GONE);
                    mHintLl.setVisibility(View.VISIBLE);
                    mSearchEt.setVisibility(View.VISIBLE);
                    mSystemTitleTv.setText(R.string.user_system_hint_search_room);
                }
                break;
            case "search_friend":
                if (getActivity() !=null){
                    FrameLayout.LayoutParams mFrameParams = (FrameLayout.LayoutParams) mContainerFl.getLayoutParams();
                    mFrameParams.setMargins(0,0,0, ScreenUtil.dipTopx(getActivity(),75));
                    mContainerFl.setLayoutParams(mFrameParams);
                    //隐藏其他，显示此处
                    mHintLl.setVisibility(View.VISIBLE);
                    mSearchFriendEt.setVisibility(View.VISIBLE);
                    mSystemTitleTv.setText(R.string.user_system_hint_search_friend);
                }
                break;
            case "exit_room":
                mExitRoomLl.setVisibility(View.VISIBLE);
                mAffirmBtn.setVisibility(View.VISIBLE);
                //时间倒计时,查看是否可以退出
                long leftTime = 60000L -  (System.currentTimeMillis() -
                        AppPreference.getLongValue("key_gaming_exit_room_time",0));
                //如果时间存在，则启动倒计时
                if (leftTime>0){
                    // leftTime is 60 s minus the time since the stored timestamp. Example: a stamp
                    // saved 20,000 ms ago gives 40,000 ms, and the timer ticks each second showing
                    // 40, 39 and so on. With no stored stamp (0) the elapsed time is huge,
                    // leftTime is negative and no timer starts.
                    MyCountDownTimer countDownTimer = new MyCountDownTimer(leftTime,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // getString needs an attached fragment, so ticks that arrive after the
                            // dialog is detached are skipped.
                            if (getActivity() != null){
                            // millisUntilFinished/1000 is integer division, so the seconds shown
                            // round down.
                            mJoinTimeTv.setText(getString(R.string.user_exit_room_join_room_time,
                                    millisUntilFinished/1000));
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }
                break;
            case "return_room":
                //屏蔽对话框消失
                setCancelable(false);
                mHintLl.setVisibility(View.VISIBLE);
                mHintTv.setVisibility(View.VISIBLE);
                // Text size is set to 16 sp for this prompt only.
                mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                mHintTv.setText(R.string.system_hint_return_room);
                mComfirmIb.setImageResource(R.drawable.ic_return_room_go);
                break;
        }
    }

    /**
     * The three buttons are bound through the annotation; other modes reach this method only
     * through these ids.
     */
    @OnClick({R.id.layout_user_exit_cancel_ib,R.id.layout_user_exit_confirm_ib,R.id.layout_system_hint_affirm_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_user_exit_confirm_ib:
                //根据不同的提示弹出内容去做不同的处理
                switch (mHintContent){
                    case "exit":
                        exitSystem();
                        break;
                    case "search":
                        // First confirm click: no password is known yet, so the typed room number
                        // is sent to the server.
                        if (!isHavePwd){
                            if (!TextUtils.isEmpty(mSearchEt.getText().toString().trim())){
                                searchRoom(mSearchEt.getText().toString().trim());
                            }else {
                                //房间为空提示
                                if (getActivity() != null){
                                    Toast.makeText(getActivity(),R.string.room_search_room_id_empty,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            //有密码
                            if (mRoomPwd.equals(mRoomPwdIv.getText().toString().trim())){
                                //大厅房间
                                if (mOnRoomInfoListener != null){
                                    // Uses the room kept by searchRoom; dismiss follows even when
                                    // no listener is set.
                                    mOnRoomInfoListener.onRoomInfo(mHallRoomInfo.getRoomType(),mHallRoomInfo.getRoomId());
                                }
                                dismiss();
                            }else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.room_search_room_input_pwd_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    case "search_friend":
                        if (!TextUtils.isEmpty(mSearchFriendEt.getText().toString().trim())){
                            //如果查找的是自己，提示
                            if (!mSearchFriendEt.getText().toString().trim().equals(AppApplication.getInstance().getManager(UserInfoManager.class)
                                    .getCurrentUserInfo().getUserId()+"")){
                                // The entered text is compared with the current user's id as a
                                // string. Example: user id 1234 typed as "1234" shows the
                                // self-search toast instead of querying.
                                searchFriend(mSearchFriendEt.getText().toString().trim());
                            }else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.home_page_game_search_friend_is_self, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else {
                            //好友id为空提示
                            if (getActivity() != null){
                                Toast.makeText(getActivity(),R.string.home_page_game_search_friend_id_empty,Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "return_room":
                       //发送返回房间信息,确认返回
                        Message returnMsg = new Message();
                        // Message 115 carries the user's choice in arg1: 0 here for confirm, 1 in
                        // the cancel branch below.
                        returnMsg.what = 115;
                        returnMsg.arg1 = 0;
                        MessageSender.sendMessage(returnMsg);
                        dismiss();
                        break;
                }
                break;
            case R.id.layout_user_exit_cancel_ib:
                // TextUtils.equals tolerates a null mode; for every mode, cancel ends with
                // dismiss.
                if (TextUtils.equals(mHintContent,"return_room")){
                    //发送返回房间取消信息
                    Message cancelMsg = new Message();
                    cancelMsg.what = 115;
                    cancelMsg.arg1 = 1;
                    MessageSender.sendMessage(cancelMsg);
                }
                dismiss();
                break;
            case R.id.layout_system_hint_affirm_btn:
                switch (mHintContent) {
                    case "create":
                        // "create" does nothing extra; the button just closes the dialog through
                        // the dismiss below.
                        break;
                    case "guider":
                        //新手指南
                        if (getActivity() !=null){
                            Intent guiderIntent = new Intent(getActivity(), NewGuiderActivity.class);
                            startActivity(guiderIntent);
                        }
                        break;
                }
                // Every mode that shows the affirm button closes the dialog after any
                // mode-specific action.
                dismiss();
                break;
        }
    }


    //查询好友
    private void searchFriend(String keyword) {
        // Only a non-null result is handled. Code 0 opens the first returned user's detail screen
        // and closes the dialog, -102 shows a toast, and any other code does nothing.
        FriendSearchRequester friendSearchRequester = new FriendSearchRequester(new OnResultListener<List<UserDetailInfo.UserBase>>() {
            @Override
            public void onResult(BaseResult result, List<UserDetailInfo.UserBase> data) {
                if (result != null){
                    if (result.getResult() == 0){
                        //好友请求成功 查询方式是单独查询，取第一个数据即可
                        UserDetailInfo.UserBase userBase = data.get(0);
                       if (userBase != null){
                           if (getActivity() != null){
                               //跳转好友详情界面
                               Intent friendIntent = new Intent(getActivity(),OtherDetailActivity.class);
                               // The detail screen receives the found user's id under
                               // "from_user_id".
                               friendIntent.putExtra("from_user_id",userBase.getUserId());
                               startActivity(friendIntent);
                               dismiss();
                           }
                       }
                    }else if (result.getResult() == -102){
                        //好友id不存在
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.home_page_game_search_friend_no, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // keywords must be set before doPost, which sends the request.
        friendSearchRequester.keywords = keyword;
        friendSearchRequester.doPost();
    }

    //根据房间号查询房间
    private void searchRoom(String keyword){
        //先请求服务器发送查询的房间号，在决定是否弹出输入框输入密码
        HallRoomRequester roomRequester = new HallRoomRequester(new OnResultListener<List<HallRoomInfo>>() {
            @Override
            public void onResult(BaseResult result, List<HallRoomInfo> data) {
                // A null result, or a code other than 0 or -102, leaves the dialog unchanged.
                if (result != null){
                    if (result.getResult() == 0){
                        //查询房间成功
                        Logger.log(0,"房间信息为：" + data.toString());
                        // Only the first room in the reply is used; it is kept for the password
                        // check in onClick.
                        mHallRoomInfo = data.get(0);
                        //如果有密码，就弹出输入窗口,再进入房间
                        if (!TextUtils.isEmpty(data.get(0).getRoomPwd())){
                            // Showing the password row and setting the flag turns the next confirm
                            // click into a password comparison.
                            isHavePwd = true;
                            mPwdLl.setVisibility(View.VISIBLE);
                            mRoomPwd = data.get(0).getRoomPwd();
                        }else {
                            //如果没有密码，直接进入房间
                            if (mOnRoomInfoListener !=null && data.get(0).getRoomId() != 0){
                                // A room with no password is reported right away, but only with a
                                // listener and a non-zero room id; otherwise the dialog stays
                                // open.
                                mOnRoomInfoListener.onRoomInfo(data.get(0).getRoomType(),data.get(0).getRoomId());
                                dismiss();
                            }
                        }
                    }else if (result.getResult() == -102){
                        //房间不存在
                        if (getActivity() != null){
                            Toast.makeText(getActivity(),R.string.room_search_fail_hint,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Each room search sends the same fixed area value with the typed room number as keywords.
        roomRequester.areaId = 200;
        roomRequester.keywords = keyword;
        roomRequester.doPost();
    }

    /**
     * Set by the host; when it is null, a found room is not reported anywhere.
     */
    private OnRoomInfoListener mOnRoomInfoListener;

    public void setOnRoomInfoListener(OnRoomInfoListener roomInfoListener){
        mOnRoomInfoListener = roomInfoListener;
    }

    /**
     * Receives the type and id of the room the user chose to enter.
     */
    public interface OnRoomInfoListener{
        void onRoomInfo(int roomType, int roomId);
    }

    //退出系统
    private void exitSystem() {
        //取消用户存储信息，包括token,用户信息
        AppApplication.getInstance().getManager(UserInfoManager.class).cancelUserInfo();
        //断开连接
        AppApplication.getInstance().getManager(WcpManager.class).dicConnectSvr();
        //RoomManager内部id置为0
        AppApplication.getInstance().getManager(RoomManager.class).setUserId(0);
        //将未完成游戏id更改
        AppPreference.setIntValue("KEY_UNDONE_GAME_ROOM_ID",0);
        //跳转到登录界面
        Intent loginIntent = new Intent(getActivity(), LoginWayActivity.class);
        // The login screen is started first, then AppManager finishes its tracked activities, and
        // the dialog closes last.
        startActivity(loginIntent);
        //结束所有界面
        AppManager.getAppManager().finishAllActivity();
        dismiss();
    }
}
