/*
 * Builds prop-use and dress-purchase requests and sends them through WcpManager. Each reply's
 * result code is reported to at most one registered listener per kind. Replies reach onRecvData
 * from the packet listener on the UI thread. A listener set after a request is sent still gets
 * that request's reply, and one cleared before the reply arrives gets nothing.
 */
package com.pribedor.lrcq.core.manager.backpack;

import android.util.Log;

import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.BaseManager;
import com.pribedor.lrcq.core.manager.WcpManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PropManager extends BaseManager {
    private static final String TAG = PropManager.class.getSimpleName();
    /**
     * Looked up once at creation. Every request goes through its submitRequest, so a request made
     * while disconnected is dropped and a connect is started.
     */
    private WcpManager mWcpManager = null;
    private int mUserId;

    private PropUseStateListener mUseStateListener;
    private OnBuyDressListener mOnBuyDressListener;

    @Override
    public void onManagerCreate(AppApplication application) {
        mWcpManager = application.getManager(WcpManager.class);
    }

    private int getUserId() {
        // Zero means not yet loaded: the id is fetched once and cached, and a real id of 0 would
        // be fetched again on every call.
        if (mUserId == 0) {
            mUserId = getApplication().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        }
        return mUserId;
    }

    /**
     * 设置使用道具的监听
     */
    public void setUseStateListener(PropUseStateListener useStateListener) {
        this.mUseStateListener = useStateListener;
    }

    /**
     * 取消使用道具的监听
     */
    public void cancelUseStateListener() {
        this.mUseStateListener = null;
    }

    /**
     * 设置购买装扮的监听
     */
    public void setOnBuyDressListener(OnBuyDressListener listener) {
        this.mOnBuyDressListener = listener;
    }

    /**
     * 取消购买装扮的监听
     */
    public void cancelOnBuyDressListener() {
        this.mOnBuyDressListener = null;
    }

    /**
     * 使用道具请求
     */
    public void useToolReq(int propId, int propCount) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 1013);
            jsObj.put("uid", getUserId());
            JSONObject childObj = new JSONObject();
            childObj.put("prop_id", propId);
            childObj.put("prop_count", propCount);
            childObj.put("bg_dt", 0);
            childObj.put("ed_dt", 0);
            jsObj.put("d", childObj);
            Logger.log(0, TAG + "->useToolReq():" + jsObj.toString());
            // The submitRequest return value is ignored, so a request dropped while disconnected
            // never produces a listener callback.
            mWcpManager.submitRequest(jsObj);
        } catch (Exception ex) {
        }
    }

    /**
     * 购买装扮的请求
     */
    public void buyDressReq(int opType, int itemId, int itemType) {
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", 1019);
            jsObj.put("uid", getUserId());

            JSONObject childObj = new JSONObject();
            childObj.put("op_type", opType);
            childObj.put("item_id", itemId);
            childObj.put("item_type", itemType);
            // Each purchase asks for a single item.
            childObj.put("item_num", 1);

            jsObj.put("d", childObj);
            Logger.log(0, TAG + "->useToolReq():" + jsObj.toString());
            mWcpManager.submitRequest(jsObj);
        } catch (Exception ex) {
        }
    }

    public void onRecvData(String recvData) throws JSONException {

        JSONObject jsonObject = new JSONObject(recvData);
        int id = jsonObject.getInt("id");
        int result = jsonObject.getInt("result");
        JSONObject d = jsonObject.isNull("d") ? null : jsonObject.getJSONObject("d");
        // Other ids routed here by the listener, such as room packets, fall through with no
        // effect.
        switch (id) {
            case 1014: {//使用道具的应答
                // Only the listener registered when the reply arrives is told, and it receives the
                // result code unchanged.
                if (mUseStateListener != null)
                    mUseStateListener.onUseResult(result);
                break;
            }
            case 1020: {//购买装扮的回包
                Log.i("aaa", "购买的结果为:" + result);
                if (mOnBuyDressListener != null)
                    mOnBuyDressListener.onBuyDressResult(result);
                break;
            }
        }

    }


}
