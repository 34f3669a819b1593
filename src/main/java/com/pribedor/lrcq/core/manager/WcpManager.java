/*
 * Keeps one client connection to the voice-chat server and drives its session. connectServer runs
 * the blocking connect on a single-thread executor. The link reply (id 99) triggers login, the
 * login reply (104) sets the online state and starts a heartbeat, and the heartbeat reply (102)
 * cancels its timeout. Other managers send their JSON through submitRequest, which writes to the
 * socket only while the connected flag is set. A heartbeat that gets no reply within five seconds
 * makes onTimeout call reconnect, which closes the socket, clears the flag and connects again.
 */
package com.pribedor.lrcq.core.manager;

import android.util.Log;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.timeout.TimeoutHelper;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.UserInfo;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import wcp.voicechat.cn.wcpproxy.VCCallbackInterface;
import wcp.voicechat.cn.wcpproxy.VCInterface;

public class WcpManager extends BaseManager implements TimeoutHelper.OnTimeoutCallback<Integer> {

    private static final String TAG = WcpManager.class.getSimpleName();

    /**
     * Created once in initClient and kept for the manager's life; every send and disconnect goes
     * through it.
     */
    private VCInterface vcInterface = null;
    private VCCallbackInterface jniCallback = null;
    private UserInfo mUserInfo;
    /**
     * Set true by a successful link reply in onRecvData and cleared by a failed one or by
     * reconnect; submitRequest and dicConnectSvr both read it to decide whether the socket may be
     * used.
     */
    private boolean mFlagConnectSuccess = false;
    /**
     * Keyed by request id; within this class only id 101 is registered, by sendAlive.
     */
    private TimeoutHelper<Integer> mTimeoutHelper;
    private ExecutorService mSingleThreadPool;

    @Override
    public void onManagerCreate(AppApplication application) {
        initClient();
    }

    private void initClient() {
        vcInterface = new VCInterface();
        jniCallback = new VCCallbackInterface();//VCCallbackInterface 负责使用VCListener 向外抛出监听
        jniCallback.setCallbackListener(new WcpVCListener());//设置监听
        //打开client
        vcInterface.openClient(jniCallback, 0);

        //创建超时器
        this.mTimeoutHelper = new TimeoutHelper<>();
        // Expired entries are reported back to onTimeout on this manager.
        this.mTimeoutHelper.setCallback(this);
    }

    public void setFlagConnectSuccess(boolean flagConnectSuccess) {
        this.mFlagConnectSuccess = flagConnectSuccess;
    }

    public boolean isConnectSuccess() {
        return mFlagConnectSuccess;
    }

    public VCInterface getVcInterface() {
        return vcInterface;
    }

    /**
     * 连接服务器，并监听之后的返回结果
     */
    public void connectServer() {
        // The user is read again on each call, so the ip, port, user id and check key used later
        // by login and sendAlive are those current at the latest connect; login and sendAlive
        // depend on this field having been set by a connect first.
        mUserInfo = getApplication().getManager(UserInfoManager.class).getCurrentUserInfo();

        // A single-thread executor is reused so the blocking connectSvr call runs off the caller's
        // thread. A new one is made only after reconnect or a failed link has shut it down.
        if (mSingleThreadPool == null || mSingleThreadPool.isShutdown()) {
            mSingleThreadPool = Executors.newSingleThreadExecutor();
        }
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Logger.log(Log.DEBUG, TAG + "->connectServer()" + ",ip:" + mUserInfo.getIp() + ",port:" + mUserInfo.getPort());
                // The outcome is not returned here; the server's link reply arrives later as id 99
                // in onRecvData.
                vcInterface.connectSvr(mUserInfo.getIp(), mUserInfo.getPort());
            }
        });
    }

    /**
     * 登录请求
     */
    public void login() {
        Logger.log(Log.DEBUG, TAG + "->login()");
        try {
            JSONObject jsObj = new JSONObject();
            // This login request is answered by the packet handled as case 104 in onRecvData.
            jsObj.put("id", 103);
            jsObj.put("uid", mUserInfo.getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("ak", mUserInfo.getCheckKey());
            childObj.put("os", 1);
            childObj.put("cv", AppConfig.CLIENT_VERSION);
            jsObj.put("d", childObj);
            // If the link is down this sends nothing and starts a new connect instead; any
            // exception while building the JSON is caught and ignored, so no error reaches the
            // caller.
            submitRequest(jsObj);
        } catch (Exception ex) {
        }
    }

    /**
     * 发送心跳包
     */
    public void sendAlive() {
        Logger.log(Log.DEBUG, TAG + "->sendAlive()");
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 101);
            jsObj.put("uid", mUserInfo.getUserId());
            // The 5000 ms timer starts before sending. Even when submitRequest drops the packet
            // because the link is down, the timer still runs, and onTimeout reconnects unless a
            // 102 reply cancels it first.
            mTimeoutHelper.request(101, 5 * 1000);
            submitRequest(jsObj);
        } catch (Exception ex) {
        }
    }

    /**
     * 所有接收到的数据在此处理
     */
    public void onRecvData(String recvData) {
        try {
            JSONObject jsonObject = new JSONObject(recvData);
            int id = jsonObject.getInt("id");
            // A packet without an integer result throws here and is only printed by the catch
            // below, so it changes no state.
            int result = jsonObject.getInt("result");
            switch (id) {
                //链接应答
                case 99: {
                    if (result == 0) {
                        //将链接标记置为是
                        setFlagConnectSuccess(true);
                        //发送登录请求
                        login();
                    } else {
                        AppApplication.getInstance().setOnlineState(0);
                        setFlagConnectSuccess(false);
                        // Shutting the executor down lets the next connectServer build a fresh
                        // one.
                        mSingleThreadPool.shutdown();
                    }
                    break;
                }
                //心跳应答
                case 102: {
                    // Clears the pending 101 timer so this heartbeat is not treated as timed out.
                    mTimeoutHelper.cancel(101);
                    break;
                }
                //登录应答
                case 104:
                    if (result == 0) {
                        //SESSION登录成功
                        AppApplication.getInstance().setOnlineState(1);
                        sendAlive();
                        //将未完成游戏的房间ID缓存
                        int roomId = jsonObject.getInt("room_id");
                        AppPreference.setIntValue("KEY_UNDONE_GAME_ROOM_ID", roomId);
                    } else {
                        AppApplication.getInstance().setOnlineState(0);
                        // Result 1 also stores a kick-off flag in preferences; other non-zero
                        // results only set the offline state.
                        if (result == 1) {
                            AppPreference.setBooleanValue("KEY_KICK_OFF", true);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有需要发送的请求
     */
    public boolean submitRequest(JSONObject requestJson) {
        boolean flag = true;

        // A request made before the link reply arrives is dropped, not queued. For example, a
        // login sent while disconnected returns false and starts another connect instead.
        if (!mFlagConnectSuccess) {
            Logger.log(Log.DEBUG, TAG + ",wcp未链接");
            connectServer();
            flag = false;
        } else {
            vcInterface.sendRequest(requestJson.toString());
        }
        return flag;
    }

    /**
     * 断开服务器SOCKET
     */
    public void dicConnectSvr() {
        try {
            // The native call is skipped once the flag is false, which is why reconnect calls this
            // before clearing the flag.
            if (isConnectSuccess()) {
                vcInterface.dicConnectSvr();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 超时事件
     */
    @Override
    public void onTimeout(TimeoutHelper<Integer> timeoutHelper, Integer id) {
        // The entry is removed before acting; ids other than 101 are only cleared.
        mTimeoutHelper.cancel(id);
        if (id == 101) {
            Logger.log(Log.DEBUG, TAG + ",心跳包超时");
            reconnect();
        }
    }

    /**
     * 重新链接
     */
    public void reconnect() {
        // Order matters. Closing first while the flag is still true lets dicConnectSvr reach the
        // socket, and shutting the executor down lets connectServer create a new one for the fresh
        // connect.
        dicConnectSvr();
        AppApplication.getInstance().setOnlineState(0);
        setFlagConnectSuccess(false);
        mSingleThreadPool.shutdown();
        connectServer();
    }

}
