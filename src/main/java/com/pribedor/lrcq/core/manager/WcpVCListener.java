/*
 * Receives each packet the client delivers and hands it to the manager that owns its id. Only
 * packets with callback result 0 are parsed; the rest are logged and dropped. Connection packets
 * (99, 102, 104) go straight to WcpManager on the thread that made the callback. User, friend and
 * room packets are posted to the UI thread with AppHandlerProxy, and id 502 is forwarded as a
 * Message. The JSON is parsed here only to read the id, and the receiving manager parses the same
 * string again.
 */
package com.pribedor.lrcq.core.manager;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.pribedor.library.util.handler.AppHandlerProxy;
import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.backpack.PropManager;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

import wcp.voicechat.cn.wcpproxy.VCListener;

//VCListener 负责监听网络回来的数据
public class WcpVCListener implements VCListener {

    /**
     * WCP_LINK_RESP  链接应答=99
     * WCP_ALIVE_RESP  心跳应答=102
     * WCP_LOGIN_RESP  登录应答=104
     */

    @Override
    public void onRecvData(int result, final String recvData) {
        // Logged before the result check, so failed callbacks still appear in the log.
        Logger.log(Log.DEBUG, "WcpVCListener->onRecvData(): " + result + " recvData:" + recvData);
        // A non-zero result skips parsing entirely, and no manager learns of the packet.
        if (result == 0) {
            try {
                JSONObject jsonObject = new JSONObject(recvData);
                int id = jsonObject.getInt("id");
                Logger.log(0, "id=" + id);
                // Routes each packet by its "id". Unknown ids are dropped, and any exception here
                // is printed by the outer catch.
                switch (id) {
                    //链接服务器相关
                    case 99:
                    case 102:
                    case 104: {
                        // Called synchronously, so WcpManager's connect, login and heartbeat
                        // handling runs on this callback thread rather than the UI thread.
                        AppApplication.getInstance().getManager(WcpManager.class).onRecvData(recvData);
                        break;
                    }
                    //用户信息相关
                    case 106: {//查询用户信息的响应
                        // The JSONException is caught inside the Runnable because the outer catch
                        // has already returned by the time the posted code runs.
                        AppHandlerProxy.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppApplication.getInstance().getManager(UserInfoManager.class).onRecvData(recvData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    break;
                    //好友相关
                    case 108:
                    case 110:
                    case 112:
                    case 301:
                    case 304: {
                        AppHandlerProxy.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AppApplication.getInstance().getManager(FriendManager.class).onRecvData(recvData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    }

                    //房间相关
                    case 506:
                    case 508:
                    case 510:
                    case 514:
                    case 516:
                    case 518:
                    case 522:
                    case 530:
                    case 532:
                    case 534:
                    case 702:
                    case 703:
                    case 706:
                    case 707:
                    case 708:
                    case 709:
                    case 710:
                    case 711:
                    case 712:
                    case 802:
                    case 804:
                    case 806:
                    case 808:
                    case 901:
                    case 902:
                    case 903:
                    case 904:
                    case 905:
                    case 906:
                    case 907:
                    case 908:
                    case 909:
                    case 910:
                    case 911:
                    case 912:
                    case 920:
                    case 921:
                    case 922:
                    case 924:
                    case 1004:
                    case 1014:
                    case 1020: {
                        AppHandlerProxy.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Each of these packets goes to both RoomManager and
                                    // PropManager, and PropManager acts only on 1014 and 1020. If
                                    // RoomManager throws, PropManager is not called for that
                                    // packet.
                                    AppApplication.getInstance().getManager(RoomManager.class).onRecvData(recvData);
                                    //房间里背包里信息
                                    AppApplication.getInstance().getManager(PropManager.class).onRecvData(recvData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    }
                    case 504:
                    case 526:
                    case 810: {
                        AppHandlerProxy.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // These ids go to onGetRoomInfo rather than to RoomManager's
                                    // onRecvData.
                                    AppApplication.getInstance().getManager(RoomManager.class).onGetRoomInfo(recvData);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                    }

                    case 502: {
                        // Unlike the other cases, this one posts no Runnable. The raw string
                        // travels in a Bundle under recvData with what set to 105, and
                        // MessageSender delivers it.
                        Message message = new Message();
                        message.what = 105;
                        Bundle bundle = new Bundle();
                        bundle.putString("recvData", recvData);
                        message.setData(bundle);
                        MessageSender.sendMessage(message);
                    }
                    break;
                }
            } catch (Exception e) {
                // This catches failures in the parse and in the direct WcpManager call; exceptions
                // inside posted Runnables are handled there instead.
                e.printStackTrace();
            }

        }
    }
}
