/*
 * Hosts the app's main screen: a five-tab bottom bar backed by a FragmentTabHost that opens on the
 * middle tab. onCreate injects views, then init registers for push, loads friend messages and
 * hooks listeners, and setupTabHost builds the tabs and caches three of the tab views. Three
 * server requests follow, for the daily sign-in task, the game voice files and a version update.
 * Red dots on the message and sign-in tabs are set by listener callbacks and by handler messages
 * 106 and 107, and onDestroy unhooks those listeners. Handler message 100 or an intent extra
 * switches to the fifth tab.
 */
package com.pribedor.lrcq.ui.main;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppManager;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.UserTaskInfo;
import com.pribedor.lrcq.core.entity.VersionUpdateInfo;
import com.pribedor.lrcq.core.entity.friend.MessageListInfo;
import com.pribedor.lrcq.core.entity.room.GameVoiceInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.GameVoiceRequester;
import com.pribedor.lrcq.core.http.requester.user.UserTaskRequester;
import com.pribedor.lrcq.core.http.requester.user.VersionUpdateRequester;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.room.AgoraManager;
import com.pribedor.lrcq.core.manager.room.GameAudioManager;
import com.pribedor.lrcq.core.manager.user.VersionManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.view.MainTabItem;
import com.pribedor.lrcq.view.friends.OnUnreadNumListener;
import com.pribedor.lrcq.view.user.SignInView;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends BaseActivity {

    @FindViewById(android.R.id.tabhost)
    public FragmentTabHost mTabHost;
    // 底部各标签对应的fragment
    private Class[] mFragments = {
            FriendsFragment.class, TaskFragment.class,
            HomePageFragment.class, RankingFragment.class,
            BackpackFragment.class
    };
    /**
     * Parallel to mFragments: createIndicator(i) draws tab i with mIndicators[i], so both arrays
     * need the same order and length; index 2, the home tab, starts on the open drawable that the
     * touch listener also restores.
     */
    private int[] mIndicators = {
            R.drawable.ic_bottom_bar_message, R.drawable.ic_bottom_bar_sign_in,
            R.drawable.ic_bottom_bar_main_open, R.drawable.ic_bottom_bar_ranking,
            R.drawable.ic_bottom_bar_shop
    };

    /**
     * Assigned only at the end of setupTabHost, which runs after init has hooked the listeners
     * that use them.
     */
    private MainTabItem msgTabItem, mSignInTabItem, mainTabItem;//消息、签到、中间主页标签

    AgoraManager mAgoraManager;
    /**
     * Used by init to set the unread listener and load the message list, and by onDestroy to
     * cancel that listener.
     */
    @AppApplication.Manager
    FriendManager mFriendManager;

    /**
     * A second back press within this many milliseconds of the first finishes the activity; see
     * onKeyDown.
     */
    private static final long BACKKEY_PRESS_MAX_INTERVAL = 800;
    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * counts as outside the interval.
     */
    private long mBackKeyClickedTime;
    /**
     * Obtained once in init from HandlerExtension; whichever push-registration callback runs fills
     * obj with the token or error text and sends it.
     */
    private Message mMessage;

    /**
     * Registered statically on SignInView in init and cancelled in onDestroy; a successful sign-in
     * clears the sign-in tab's red dot, and a failed one leaves it as it is.
     */
    private SignInView.OnSignInListener listener = new SignInView.OnSignInListener() {
        @Override
        public void onSignIn(boolean isSucceed) {
            if (isSucceed)   //如果签到成功
                mSignInTabItem.setIsShowReadPoint(false);
        }
    };

    /**
     * Receives the message ids that registerHandler registers.
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 106 and 107 only turn the message dot on; clearing it is left to the unread
                // listeners.
                case 106:
                case 107: {
                    msgTabItem.setIsShowReadPoint(true); //消息小红点
                    break;
                }
                // Selects page index 3 in BackpackFragment before switching, then shows tab 4,
                // which is BackpackFragment in mFragments order.
                case 100://跳转到背包的钻石页
                    BackpackFragment.setSelectedNum(3);
                    mTabHost.setCurrentTab(4);
                    break;
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window when the soft keyboard opens instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        // Injection must come before setupTabHost, which reads mTabHost.
        ViewInjecter.inject(this);

        // init runs before setupTabHost, so any listener callback that fires in between would find
        // the tab item fields still unset.
        init();
        setupTabHost();
        requestSignInTask();
        checkGameVoice();
        checkVersionUpdate();//请求服务器查看版本升级情况
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called when a new intent is delivered to this Activity. Will be called any time onNewIntent()
     * is called for subclasses, with the same parameters.
     *
     * @param intent Intent: new Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An extra diamond_add equal to 1 makes the same jump as handler message 100; a missing
        // extra reads as 0 and is ignored.
        if (intent.getIntExtra("diamond_add", 0) == 1) {
            BackpackFragment.setSelectedNum(3);
            mTabHost.setCurrentTab(4);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses at t=0 and t=500 ms finish the activity; with presses at t=0 and
            // t=900 ms, the second press shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - mBackKeyClickedTime) > BACKKEY_PRESS_MAX_INTERVAL) {
                showToast(R.string.press_again_back_home);
                mBackKeyClickedTime = System.currentTimeMillis();
                return true;
            } else {
                // After finish the event still falls through to super.onKeyDown.
                finish();//在间隔时间内再次按返回键则关闭本界面
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        XGPushConfig.enableDebug(this,true);
        Handler handler = new HandlerExtension(this);
        mMessage = handler.obtainMessage();
        //注册信鸽推送，结果通过handler输出日志
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {//注册成功返回的信息
                Log.i("aaa", "+++ register push sucess. token:" + data + "flag" + flag);
                mMessage.obj = "+++ register push sucess. token:" + data;
                mMessage.sendToTarget();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {//注册失败返回的信息
                Log.i("aaa", "+++ register push fail. token:" + data
                        + ", errCode:" + errCode + ",msg:"
                        + msg);
                mMessage.obj = "+++ register push fail. token:" + data
                        + ", errCode:" + errCode + ",msg:"
                        + msg;
                mMessage.sendToTarget();
            }
        });
        // Pushed onto AppManager's stack here; onDestroy clears that stack.
        AppManager.getAppManager().addActivity(MainActivity.this);      //将当前界面压入退出栈中
        mAgoraManager = AgoraManager.getInstance();

        //获取离线消息
        AppApplication.getInstance().getManager(FriendManager.class).requestOfflineMsg();
        // FriendsFragment reports counts through the unreadNumListener field and FriendManager
        // through an UnreadNumListener instance; both set the message tab dot.
        FriendsFragment.setOnUnreadNumListener(unreadNumListener);
        mFriendManager.setUnreadNumListener(new UnreadNumListener());//设置未读消息数的监听
        mFriendManager.getMsgListFromDB();//从数据库读取消息列表
        SignInView.setOnSignInListener(listener);
        registerHandler();
    }

    //初始化底部5个标签页
    private void setupTabHost() {
        mTabHost.setup(MainActivity.this, getSupportFragmentManager(),               //获得v4支持库中的FragmentManager
                android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);            //不显示分割线
        for (int i = 0; i < mFragments.length; i++) {
            // Each tab's tag is the simple class name of its fragment.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(           //新建标签，设置标签ID和视图
                    mFragments[i].getSimpleName()).setIndicator(createIndicator(i));
            mTabHost.addTab(tabSpec, mFragments[i], null);
            // Every tab except the middle one gets a fixed 55 dp height, converted to pixels by
            // ScreenUtil; the middle tab keeps whatever height its layout params already had.
            if (i != 2)
                mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height =
                        ScreenUtil.dipTopx(MainActivity.this, 55);
        }
        // Opens on the home tab at index 2.
        mTabHost.setCurrentTab(2);
        // getChildAt(i) returns the indicator view that createIndicator(i) built, which is why
        // these casts to MainTabItem hold.
        msgTabItem = (MainTabItem) mTabHost.getTabWidget().getChildAt(0);
        mSignInTabItem = (MainTabItem) mTabHost.getTabWidget().getChildAt(1);
        mainTabItem = (MainTabItem) mTabHost.getTabWidget().getChildAt(2);
    }

    //设置标签的相关效果
    private View createIndicator(final int index) {
        MainTabItem view = new MainTabItem(this);                       //创建标签视图
        view.setNormalDrawable(getResDrawable(mIndicators[index]));
        // The middle tab gets a 5 dp interval height and the large selected background; the other
        // tabs get the small one.
        if (index == 2) {                          //如果是中间的那个界面就设置相关的图标
            view.setIntervalHeight(dipToPx(5));
            view.setSelectedBg(getResDrawable(R.drawable.ic_main_selected_big_bg));
        } else {
            view.setSelectedBg(getResDrawable(R.drawable.ic_main_selected_small_bg));
        }

        final MainTabItem tabView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On press, the middle tab's icon switches to the smile drawable when another tab
                // is touched, and back to the open drawable when the middle tab itself is touched;
                // then the touched tab bounces.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (index != 2) {
                        mainTabItem.setNormalDrawable(getResDrawable(R.drawable.ic_bottom_bar_main_smile));
                    } else {                     //如果是主界面，就设置主界面的相关效果
                        mainTabItem.setNormalDrawable(getResDrawable(R.drawable.ic_bottom_bar_main_open));
                    }
                    PropertyValuesHolder pvX = PropertyValuesHolder.ofFloat("scaleX",            //设置X比例
                            1f, 1.2f, 1f);
                    PropertyValuesHolder pvY = PropertyValuesHolder.ofFloat("scaleY",
                            1f, 1.2f, 1f);
                    ObjectAnimator scaleAnimation =            //新建对象操作器，并应用X，Y的比例
                            ObjectAnimator.ofPropertyValuesHolder(tabView, pvX, pvY).setDuration(600);
                    scaleAnimation.setRepeatCount(1);
                    scaleAnimation.start();
                }
                // Returning false leaves the event unconsumed, so the tab widget still handles the
                // click and switches tabs.
                return false;
            }
        });
        return view;
    }

    //请求每日签到任务
    private void requestSignInTask() {
        UserTaskRequester requester = new UserTaskRequester(new OnResultListener<List<UserTaskInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserTaskInfo> userTaskInfos) {
                // A null result or any non-zero result code leaves the sign-in dot unchanged.
                if (baseResult == null || baseResult.getResult() != 0)//请求失败则不处理
                    return;
                setSignInRed(userTaskInfos);
            }
        });
        // taskType 1 asks for the daily tasks.
        requester.taskType = 1;      //每日请求
        requester.doPost();
    }

    //根据任务列表显示签到红点
    private void setSignInRed(List<UserTaskInfo> userTaskInfos) {
        // Sets the dot if any task is both unfinished (isFinish 0) and today's (isToday 1); it
        // never clears the dot, and an empty list sets nothing.
        for (int i = 0; i < userTaskInfos.size(); i++) {
            UserTaskInfo userTaskInfo = userTaskInfos.get(i);
            if (userTaskInfo.getIsFinish() == 0 && userTaskInfo.getIsToday() == 1)
                mSignInTabItem.setIsShowReadPoint(true);   //如果是当天，并且没有签到，显示签到红点
        }
    }

    @Override
    protected void onDestroy() {
        // 注销消息
        mHandler.unregistMessages();
        // Cancels the listeners hooked in init on SignInView, FriendManager and FriendsFragment,
        // along with mAgoraManager's fast-audio listener.
        mAgoraManager.cancelFastAudioEventListener();
        SignInView.cancelOnSignInListener();
        mFriendManager.cancelUnreadNumListener();
        FriendsFragment.cancelOnUnreadNumListener();
        AppManager.getAppManager().clearStack();
        super.onDestroy();
    }

    //在handler中注册消息
    private void registerHandler() {
        mHandler.registMessage(100);//跳转到背包钻石页的消息
        //收到以下消息时显示消息小红点
        mHandler.registMessage(106);
        mHandler.registMessage(107);
        mHandler.registMessage(109);
    }

    //请求版本更新升级
    private void checkVersionUpdate() {
        VersionUpdateRequester requester = new VersionUpdateRequester(new OnResultListener<VersionUpdateInfo>() {
            @Override
            public void onResult(BaseResult baseResult, VersionUpdateInfo versionUpdateInfo) {
                // Without a result, nothing is logged or stored.
                if (baseResult == null)
                    return;
                Logger.log(1, "checkVersionUpdate()" +
                        ",baseResult:" + baseResult.toString());
                if (versionUpdateInfo != null) {
                    Logger.log(1, "checkVersionUpdate()" +
                            ",versionUpdateInfo:" + versionUpdateInfo.toString());
                    // The server's max version is stored whenever info comes back, whatever the
                    // result code.
                    VersionManager.setClientVersionLatest(versionUpdateInfo.getMaxVer());
                }
                // Only 101 and 102 start an upgrade, and 101 sets the force flag; for example,
                // result 102 gives setForceUpdateFlag(false), then the info is stored and upgrade
                // is called with this activity.
                if (baseResult.getResult() == 101 || baseResult.getResult() == 102) {
                    VersionManager.getInstance().setForceUpdateFlag(
                            baseResult.getResult() == 101);
                    VersionManager.getInstance().setVersionUpdateInfo(versionUpdateInfo);
                    VersionManager.getInstance().upgrade(getActivity());
                }
            }
        });
        requester.doPost();
    }
    private void checkGameVoice() {
        GameVoiceRequester requester = new GameVoiceRequester(new OnResultListener<GameVoiceInfo>() {
            @Override
            public void onResult(BaseResult baseResult, GameVoiceInfo gameVoiceInfo) {
                // On failure every voice file is downloaded without deleting the existing ones; on
                // success the returned token is saved, then all files are deleted and downloaded
                // again.
                if (baseResult == null || baseResult.getResult() != 0) {//请求失败时直接下载所有语音
                    GameAudioManager.getInstance().downloadAllAudio();//下载所有语音
                    return;
                }
                AppPreference.setStringValue("key_game_voice_token", baseResult.getToken());
                GameAudioManager.getInstance().deleteAllAudio();
                GameAudioManager.getInstance().downloadAllAudio();
            }
        });
        requester.themeId = 1001;
        // Sends back the token saved by the last successful call, falling back to an empty string
        // when none has been saved.
        requester.token = AppPreference.getStringValue("key_game_voice_token", "");
        requester.doPost();
    }

    private OnUnreadNumListener unreadNumListener = new OnUnreadNumListener() {
        @Override
        public void unreadNum(int msgUnread, int inviteUnread) {
            // Shows the dot when either count is non-zero: (0, 2) shows it and (0, 0) hides it.
            if (msgUnread == 0 && inviteUnread == 0)
                msgTabItem.setIsShowReadPoint(false);                //隐藏小红点
            else {
                msgTabItem.setIsShowReadPoint(true);                //显示红点
            }
        }
    };


    /** 消息提示的统一处理类
     *      **/
    private class UnreadNumListener implements FriendManager.OnUnreadNumListener<MessageListInfo> {
        @Override
        public void onGetUnreadNum(List<MessageListInfo> list) {//得到消息列表
            Logger.log(0, "开始就。。。。。" + list.toString());
            // Sets the dot if any entry has unread messages; a non-empty list with nothing unread
            // leaves the dot unchanged, and only an empty list hides it.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUnreadNum() > 0) {                     //如果有未读消息，在消息标签显示红点
                        msgTabItem.setIsShowReadPoint(true);
                    }
                }
            } else {
                msgTabItem.setIsShowReadPoint(false);
            }
        }
    }


    /**
     * Static, and holding the activity only through a WeakReference, so the handler that owns
     * mMessage does not keep the activity alive; it logs the push registration text under the
     * TPush tag.
     */
    private static class HandlerExtension extends Handler {
        WeakReference<MainActivity> mActivity;

        HandlerExtension(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity theActivity = mActivity.get();
            if (theActivity == null) {
                theActivity = new MainActivity();
            }
            if (msg != null)
                Log.d("TPush", msg.obj.toString());
        }
    }

}
