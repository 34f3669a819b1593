/*
 * Shares a link built from the dialog's arguments to WeChat chats, WeChat Moments or QQ, and can
 * open an invite dialog for in-game friends when a room id is given. Share results arrive two
 * ways: message 119 on the registered MessageHandler, and QQShareListener installed on
 * BaseActivity. A success on either path calls requestTaskSubmit, which posts a "share_game" task
 * and may show a TaskCompleteDialog; a cancel or error shows a toast and dismisses. onCreate reads
 * the arguments, onCreateView inflates once, registers the handler and creates the SDK objects,
 * and onDestroy unregisters the messages and clears the QQ listener.
 */
package com.pribedor.lrcq.ui.room;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.TaskSubmitInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.TaskSubmitRequester;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.ui.main.TaskCompleteDialog;
import com.pribedor.lrcq.util.Util;

public class ShareDialog extends DialogFragment {

    private View mContainerView;

    @FindViewById(R.id.share_game_friends_btn)
    ImageButton mGameFriendsBtn;

    // 标题内容
    private String shareUrl;// 分享的网址
    private String shareTitle;// 分享的标题
    private String shareContent;// 分享的内容


    private int roomId;// 创建的房间ID
    private String roomName;// 创建的房间名
    private int roomNum;// 房间人数

    private IWXAPI api;// 微信分享工具类

    private Tencent mTencent;// qq分享工具类
    private QQShareListener mShareListener;

    /**
     * Passed to InviteFriendsDialog, so that when the invite reports isClosed true, this share
     * dialog closes too and both disappear together.
     */
    private InviteFriendsDialog.OnSendInviteListener listener = new InviteFriendsDialog.OnSendInviteListener() {
        @Override
        public void onSendInvite(boolean isClosed) {
            if (isClosed) {// 如果由邀请好友界面点击跳转分享的返回方式，则关闭分享界面
                ShareDialog.this.dismiss();
            }
        }
    };

    /**
     * handle消息类
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 0 shows success and submits the task without dismissing; -2 shows the
                // cancel toast, any other value shows the generic return toast, and both of these
                // dismiss.
                case 119:// 返回微信分享结果
                    if (msg.arg1 == 0) {// 发送成功
                        Toast.makeText(getActivity(), R.string.share_succeed, Toast.LENGTH_SHORT).show();
                        requestTaskSubmit();
                    } else if (msg.arg1 == -2) {// 取消发送
                        Toast.makeText(getActivity(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {// 其他原因
                        Toast.makeText(getActivity(), R.string.share_go_back, Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    });

    /**
     * 接收qq分享的回调监听器
     */
    public class QQShareListener implements IUiListener {

        /**
         * Cancel and error each show a toast and close the dialog, matching the WeChat failure
         * branches.
         */
        @Override
        public void onCancel() {// 取消返回分享
            Toast.makeText(getActivity(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onError(UiError uiError) {// 分享出错返回
            Toast.makeText(getActivity(), R.string.share_go_back, Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onComplete(Object o) {// 分享成功完成返回
            // Success does not dismiss, so the dialog is still attached when requestTaskSubmit's
            // answer arrives and can show a reward in its child manager.
            Toast.makeText(getActivity(), R.string.share_succeed, Toast.LENGTH_SHORT).show();
            requestTaskSubmit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and no explicit theme (0), so the inflated layout supplies the whole look.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);

        // Any missing key falls back to an empty string or 0. A roomId of 0 keeps the game-friends
        // button hidden.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareUrl = bundle.getString("share_url", "");
            shareTitle = bundle.getString("title", "");
            shareContent = bundle.getString("content", "");
            roomId = bundle.getInt("room_id", 0);
            roomName = bundle.getString("room_name", "");
            roomNum = bundle.getInt("room_num", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, view injection, handler registration and SDK setup run only the first time,
        // so message 119 is registered once per instance.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_share_dialog, container, false);
            // 注入所有控件
            ViewInjecter.inject(this, mContainerView);
            registerHandler();
            init();
        }
        return mContainerView;
    }

    /**
     * 注册handle监听
     */
    private void registerHandler() {
        mHandler.registMessage(119);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView. Clearing the listener on BaseActivity keeps
        // it from holding this fragment after it is destroyed.
        mHandler.unregistMessages();
        BaseActivity.cancelQqShareListener();
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window is anchored to the bottom of the screen and uses the BottomDialog style's
        // window animations; a touch outside cancels it.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 设置出现动画
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.BottomDialog;

        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void init() {
        // The WeChat and QQ SDK objects need an activity context, so they are created only while
        // the fragment is attached.
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("WXLoginResultBroadcast");
            // Inviting game friends needs a room, so the button appears only when a nonzero room
            // id was passed.
            if (roomId != 0) {
                mGameFriendsBtn.setVisibility(View.VISIBLE);
            }

            // 创建分享工具类对象
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            // 初始化qq分享单位
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
            // 初始化qq分享监听对象
            mShareListener = new QQShareListener();
        }
    }

    @OnClick({R.id.share_wechat_friends_btn, R.id.share_wechat_circle_btn, R.id.share_qq_circle_btn, R.id.share_game_friends_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_qq_circle_btn:
                // 去往QQ分享
                onClickAppShare();
                break;
            case R.id.share_wechat_friends_btn:
                // 分享到微信好友
                shareToWeChat(true);
                break;
            case R.id.share_wechat_circle_btn:
                // 分享到朋友圈
                shareToWeChat(false);
                break;
            case R.id.share_game_friends_btn:
                // 去往邀请好友界面
                InviteFriendsDialog friendsDialog = new InviteFriendsDialog();
                friendsDialog.setOnSendInviteListener(listener);

                Bundle bundle = new Bundle();
                bundle.putInt("room_id", roomId);
                bundle.putString("room_name", roomName);
                bundle.putInt("room_num", roomNum);
                bundle.putBoolean("create_room", false);//代表是在游戏中邀请好友的
                friendsDialog.setArguments(bundle);

                friendsDialog.show(getChildFragmentManager(), "invite");
                break;
            default:
                break;
        }
    }

    /**
     * 去往QQ分享
     */
    private void onClickAppShare() {
        if (getActivity() != null) {
            // The "not installed" toast appears only when the session is valid and the open id is
            // null; in every other case the share proceeds.
            if (mTencent.isSessionValid() && mTencent.getOpenId() == null) {// 如果未安装QQ
                Toast.makeText(getActivity(), R.string.share_qq_no_install, Toast.LENGTH_SHORT).show();
            } else {
                // 设置分享回调监听
                BaseActivity.setQqShareListener(mShareListener);
                // 设置回调内容
                Bundle params = new Bundle();
                // The QQ share bundle carries the title, summary, target URL and app name; the
                // local image is left null.
                params.putInt("req_type", 1);
                params.putString("title", shareTitle);              //必填
                params.putString("summary", shareContent);          //选填
                // QQ gets the base URL with "1" appended and WeChat with "2", so one base link
                // yields a distinct link per channel; for example, base "…?src=" becomes "…?src=1"
                // here.
                params.putString("targetUrl", shareUrl + "1");     //必填
                Log.i("aaa", "qq分享的网址为：" + shareUrl + "1");
                params.putString("imageLocalUrl", null);          //选填
                params.putString("appName", getString(R.string.app_name));          //选填
                // 启动分享
                mTencent.shareToQQ(getActivity(), params, mShareListener);
            }
        }
    }

    /**
     * 分享到微信
     *
     * @param isFriend 是分享到好友还是朋友圈
     */
    private void shareToWeChat(boolean isFriend) {
        if (!api.isWXAppInstalled()) {// 如果未安装微信
            Toast.makeText(getActivity(), R.string.share_wechat_no_install, Toast.LENGTH_SHORT).show();
        } else {
            //初始化一个WXWebpageObject，填写url
            WXWebpageObject webpage = new WXWebpageObject();
            // "2" is appended for every WeChat share, whether to a chat or to Moments.
            webpage.webpageUrl = shareUrl + "2";
            Log.i("aaa", "微信分享的网址为：" + webpage.webpageUrl);
            //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareContent;
            // The launcher icon is decoded and converted to bytes as the message thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);  //资源文件中的图标
            msg.thumbData = Util.bmpToByteArray(thumb, true);  //设置缩略图

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the type plus the current milliseconds, for example
            // "webpage123456", so each request gets its own id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // true sends to a single chat session and false sends to the timeline (Moments).
            req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 发送通知，获取任务信息
     */
    private void requestTaskSubmit() {
        TaskSubmitRequester requester = new TaskSubmitRequester(new OnResultListener<TaskSubmitInfo>() {
            @Override
            public void onResult(BaseResult baseResult, TaskSubmitInfo info) {
                // Only result 0 is acted on. A null or failed result does nothing, and the dialog
                // stays open.
                if (baseResult != null && baseResult.getResult() == 0) {// 连接服务器成功
                    Logger.log(0, "分享游戏返回的数据为：" + info.toString());
                    // A share dialog closed before the answer has no child manager left to show
                    // the reward in.
                    if (info.getIsFinish() == 1 && getActivity() != null) {// 任务完成了
                        // The reward dialog receives info.getMsgInfo() under TaskCompleteDialog's
                        // key and is shown as a child of this dialog.
                        TaskCompleteDialog dialog = new TaskCompleteDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(TaskCompleteDialog.KEY_TASK_COMPLETE_INFO, info.getMsgInfo());
                        dialog.setArguments(bundle);
                        dialog.show(getChildFragmentManager(), TaskCompleteDialog.class.getSimpleName());
                    }
                }
            }
        });
        // The task key must be set before doPost, because it names which task the share completes.
        requester.taskKey = "share_game";
        requester.doPost();

    }

}
