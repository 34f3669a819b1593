/*
 * Shows a recharge screen where the user picks a diamond package and a payment channel. It then
 * asks the server to create an order and hands that order to Alipay or to the WeChat SDK. The
 * pay-way extra read in onCreate decides whether the package comes from the caller or from the two
 * built-in fast-charge presets. Alipay reports back through a listener, and WeChat reports through
 * a broadcast received while the activity lives. Both success paths end in userCharge, which
 * credits the order, notifies listeners and closes the screen, and the steps share info, payMode
 * and currentOrderInfo.
 */
package com.pribedor.lrcq.ui.backpack;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pribedor.library.util.common.MD5Util;
import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.BackpackDiamondInfo;
import com.pribedor.lrcq.core.entity.pay.OrderInfo;
import com.pribedor.lrcq.core.entity.pay.UserChargeInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.pay.GenerateOrderRequester;
import com.pribedor.lrcq.core.manager.pay.alipay.AlipayManager;
import com.pribedor.lrcq.core.manager.pay.alipay.OnAlipayStateChangeListener;
import com.pribedor.lrcq.core.manager.pay.alipay.PayResult;
import com.pribedor.lrcq.core.manager.pay.wechat.WXPayManager;
import com.pribedor.lrcq.core.manager.user.AccountManager;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.view.MyToast;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class PayEntryActivity extends BaseActivity {

    public static final String TAG = PayEntryActivity.class.getSimpleName();

    /**
     * Boolean intent extra read in initData. When it is true, a successful charge sets RESULT_OK
     * before finishing; otherwise the result is left unset.
     */
    public static final String EXTRA_DATA_FINISH_AFTER_SUCCESS = TAG
            + "extra_data_finish_after_success";

    /**
     * Int extra selecting the layout: 0 shows a backpack package with its coin count, 1 shows the
     * fast-charge presets and 2 shows a backpack package by name. Any other value fills nothing
     * and leaves info null.
     */
    public static final String KEY_PAY_WAY = TAG + "_key_pay_way";

    @FindViewById(R.id.layout_pay_diamond60_fast_btn)
    ImageView mFast60Btn;

    @FindViewById(R.id.layout_pay_diamond300_fast_btn)
    ImageView mFast300Btn;

    @FindViewById(R.id.layout_pay_ali_btn)
    ImageView mAliPayBtn;

    @FindViewById(R.id.layout_pay_we_chat_btn)
    ImageView mWeChatPayBtn;

    @FindViewById(R.id.layout_pay_diamond_title_tv)
    TextView mTitleTv;

    @FindViewById(R.id.layout_pay_diamond_price_tv)
    TextView mPriceTv;

    @FindViewById(R.id.layout_pay_diamond_num_tv)
    TextView mDiamondNumTv;

    @FindViewById(R.id.layout_pay_diamond_backpack_ll)
    LinearLayout mBackpackLl;

    @FindViewById(R.id.layout_pay_diamond_fast_ll)
    LinearLayout mFastLl;

    private ProgressDialog progressDialog;
    /**
     * These values are also sent to the server as payChannel in generateOrder, so they must match
     * what the order request expects.
     */
    private final int PAY_TYPE_WECHAT = 1;
    private final int PAY_TYPE_ALIPAY = 2;
    /**
     * Starts on WeChat to agree with the WeChat button that init marks as selected.
     */
    private int payMode = PAY_TYPE_WECHAT;
    private int mPayWay = 0;
    private BackpackDiamondInfo info;

    /**
     * Set only on the WeChat path so the broadcast receiver can find the order id once the SDK
     * reports. Alipay keeps the order in its callback closure instead.
     */
    private OrderInfo currentOrderInfo;

    private IWXAPI iwxapi;

    private AlipayManager alipayManager;

    private WXPayManager wxPayManager;

    private AccountManager accountManager;

    private boolean finishAfterSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_entry);
        ViewInjecter.inject(this);
        final Intent intent = getIntent();
        // Defaults to 0, the backpack layout, when the extra is absent.
        mPayWay = intent.getIntExtra(KEY_PAY_WAY, 0);

        switch (mPayWay) {
            case 0:
                // Cases 0 and 2 expect the caller to supply a BackpackDiamondInfo under the
                // "diamondInfo" extra.
                info = (BackpackDiamondInfo) intent.getSerializableExtra("diamondInfo");
                mDiamondNumTv.setText(getString(R.string.backpack_recharge_diamond_num,
                        info.getCoinValue()));
                // The int cast shows the price as a whole number, so 6.5 displays as 6. alipay
                // instead formats the full value with two decimals.
                mPriceTv.setText(getString(R.string.backpack_recharge_diamond_rmb,
                        (int) info.getRmbValue()));
                mTitleTv.setText(R.string.pay_mode);
                mBackpackLl.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Builds the default fast-charge package locally. These values must stay in step
                // with the 300-diamond branch of onClick, because that branch mutates this same
                // object when the user switches presets.
                info = new BackpackDiamondInfo();
                info.setCoinId(2);
                info.setCoinName(getString(R.string.fast_charge_diamond300));
                info.setRmbValue(30.00);
                mTitleTv.setText(R.string.pay_mode_fast);
                mFastLl.setVisibility(View.VISIBLE);
                mFast300Btn.setSelected(true);
                break;
            case 2:
                info = (BackpackDiamondInfo) intent.getSerializableExtra("diamondInfo");
                mDiamondNumTv.setText(info.getCoinName());
                mPriceTv.setText(getString(R.string.backpack_recharge_diamond_rmb,
                        (int) info.getRmbValue()));
                mTitleTv.setText(R.string.pay_mode);
                mBackpackLl.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // init must run before any click because generateOrder and pay use iwxapi and the managers
        // it fetches. initData registers the receiver that onDestroy unregisters.
        init();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so initData must have run before the activity
        // is destroyed.
        unregisterReceiver(broadcastReceiver);
    }

    private void init() {
        accountManager = AppApplication.getInstance().getManager(AccountManager.class);
        alipayManager = AppApplication.getInstance().getManager(AlipayManager.class);
        wxPayManager = AppApplication.getInstance().getManager(WXPayManager.class);
        // Registers the app with the WeChat SDK so that sendReq in pay can launch the client; the
        // same id is placed in each PayReq.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        mWeChatPayBtn.setSelected(true);
    }


    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WXPayResultBroadcast");
        // The registration lasts until onDestroy, so results that arrive while the activity is in
        // the background are still handled.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        finishAfterSuccess = getIntent().getBooleanExtra(EXTRA_DATA_FINISH_AFTER_SUCCESS, false);
    }

    /**
     * Receives the WeChat outcome as a "WXPayResultBroadcast" carrying a boolean "result" and a
     * "msg". The success branch relies on currentOrderInfo having been set in generateOrder before
     * the client was launched.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(0, TAG + "->onReceive()");
            // Ignores results delivered after finish() has been called, so no charge request or
            // toast is issued for a closing screen.
            if (isFinishing()) {
                return;
            }
            if ("WXPayResultBroadcast".equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("result", false);
                String msg = intent.getStringExtra("msg");
                Logger.log(0, TAG + "->onReceive()->result:" + result
                        + ", msg:" + msg);
                if (result) {
                    userCharge(currentOrderInfo.getBaseOrderInfo().getmOrderId());
                } else {
                    showErrorToast(msg);
                    finish();
                }
            }
        }
    };

    /**
     * One handler serves every button. The preset and channel buttons only update selection state,
     * info and payMode; nothing is sent to the server until confirm is tapped.
     */
    @OnClick({R.id.layout_pay_diamond300_fast_fl, R.id.layout_pay_diamond60_fast_fl,
            R.id.layout_pay_confirm_btn, R.id.layout_pay_close_iv,
            R.id.layout_pay_we_chat_ll, R.id.layout_pay_ali_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_pay_diamond300_fast_fl:
                mFast60Btn.setSelected(false);
                mFast300Btn.setSelected(true);
                // Mutates the shared info object, so the coin id that generateOrder sends reflects
                // the last preset tapped.
                info.setCoinId(2);
                info.setCoinName(getString(R.string.fast_charge_diamond300));
                info.setRmbValue(30.00);
                break;
            case R.id.layout_pay_diamond60_fast_fl:
                mFast60Btn.setSelected(true);
                mFast300Btn.setSelected(false);
                info.setCoinId(1);
                info.setCoinName(getString(R.string.fast_charge_diamond60));
                info.setRmbValue(6.00);
                break;

            case R.id.layout_pay_we_chat_ll:
                mAliPayBtn.setSelected(false);
                mWeChatPayBtn.setSelected(true);
                payMode = PAY_TYPE_WECHAT;
                break;
            case R.id.layout_pay_ali_ll:
                mAliPayBtn.setSelected(true);
                mWeChatPayBtn.setSelected(false);
                payMode = PAY_TYPE_ALIPAY;
                break;
            case R.id.layout_pay_confirm_btn:
                generateOrder(info, payMode);
                break;
            case R.id.layout_pay_close_iv:
                finish();
                break;
        }
    }


    /**
     * Shows a progress dialog and posts the channel and coin id to the server. In the callback, an
     * Alipay order goes to alipay, and a WeChat order is checked for an installed client before
     * going to pay. A null order means creation failed, so the screen shows an error and closes.
     */
    private void generateOrder(final BackpackDiamondInfo payConfigInfo, final int payType) {
        progressDialog = createProgressDialog(getString(R.string.backpack_recharge_third_party_start));
        progressDialog.show();
        GenerateOrderRequester requester = new GenerateOrderRequester(new OnResultListener<OrderInfo>() {
            @Override
            public void onResult(BaseResult baseResult, final OrderInfo orderInfo) {
                if (orderInfo != null) {
                    Logger.log(0, "订单号详情为：" + orderInfo.toString());
                    progressDialog.cancel();
                    if (payType == PAY_TYPE_ALIPAY) {
                        alipay(payConfigInfo, orderInfo);
                    } else {
                        // Stored before the client is launched, because the result arrives later
                        // through broadcastReceiver, which needs the order id.
                        currentOrderInfo = orderInfo;
                        // 微信支付
                        if (!iwxapi.isWXAppInstalled()) {
                            showErrorToast(getString(R.string.backpack_recharge_no_we_chat_client));
                            finish();
                        } else {
                            pay(orderInfo);
                        }
                    }
                } else {
                    showErrorToast(getString(R.string.backpack_recharge_create_order));
                    finish();
                }
            }
        });
        // The request fields are set after the listener is built but before doPost, which sends
        // them.
        requester.payChannel = payType;
        requester.coinId = payConfigInfo.getCoinId();
        requester.doPost();
    }


    /**
     * Requires an installed Alipay client. The price is formatted with two decimals, so 30.0
     * becomes "30.00" and 6.0 becomes "6.00". It is passed along with the package name and the
     * order id and notify URL from the server's order.
     */
    private void alipay(final BackpackDiamondInfo payConfigInfo, final OrderInfo orderInfo) {
        if (!alipayManager.checkAliPayInstall()) {
            showErrorToast(getString(R.string.backpack_recharge_no_ali_client));
            finish();
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            String price = df.format(payConfigInfo.getRmbValue());
            alipayManager.pay(getActivity(), payConfigInfo.getCoinName(),
                    orderInfo.getBaseOrderInfo().getmOrderId(), price,
                    orderInfo.getBaseOrderInfo().getNotifyUrl(), new OnAlipayStateChangeListener() {

                        @Override
                        public void onAlipayStateChanged(Map<String, String> resultMap) {
                            PayResult payResult = new PayResult(resultMap);
                            payResult.getResult();
                            // Only status "9000" leads to crediting the account. "8000" and every
                            // other status show a toast and close without calling userCharge.
                            String resultStatus = payResult.getResultStatus();
                            Logger.log(0, "支付宝支付结果：" + resultMap);

                            if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                                userCharge(orderInfo.getBaseOrderInfo().getmOrderId());
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                                //支付结果确认中
                                showErrorToast(getString(R.string.backpack_recharge_result_confirming));
                                finish();
                            } else {
                                //支付失败
                                showErrorToast(getString(R.string.backpack_recharge_result_fail));
                                finish();
                            }
                        }
                    });
        }
    }


    /**
     * Asks AccountManager to credit the paid order. In the callback it dismisses the dialog, shows
     * the success toast, sends a message with what 102 through MessageSender, tells the static
     * listener true and finishes. Neither baseResult nor userChargeInfo is read.
     */
    private void userCharge(String orderId) {
        final ProgressDialog progressDialog = createProgressDialog(getString(R.string.backpack_recharge_result_succeed_add));
        accountManager.userCharge(orderId, new OnResultListener<UserChargeInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserChargeInfo userChargeInfo) {
                progressDialog.cancel();
                showOkToast(getString(R.string.backpack_recharge_result_succeed));
                Message message = new Message();
                message.what = 102;
                MessageSender.sendMessage(message);
                if (mOnChargeResultListener != null) {
                    mOnChargeResultListener.onChargeResult(true);
                }
                if (finishAfterSuccess) {
                    // Only callers that asked through EXTRA_DATA_FINISH_AFTER_SUCCESS get
                    // RESULT_OK; other callers see the default result.
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * Static, so one listener is shared by every instance and stays set until it is replaced.
     * Setting null turns notification off, since userCharge checks for null.
     */
    private static OnChargeResultListener mOnChargeResultListener;

    public static void setOnChargeResultListener(OnChargeResultListener listener) {
        mOnChargeResultListener = listener;
    }

    public interface OnChargeResultListener {
        void onChargeResult(boolean set);
    }

    public void showOkToast(String msg) {
        MyToast.ok(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    private void showErrorToast(String msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * Builds a WeChat PayReq from the server's prepay data plus the current time in whole seconds,
     * so 1234567 ms gives "1234". It then signs the six fields and sends the request. It returns
     * without doing anything when the order carries no WeChat data.
     */
    public void pay(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getWxResultInfo() == null) {
            return;
        }
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        Logger.log(0, "获取到的商户id为：" + orderInfo.getWxResultInfo().getMchId());
        request.partnerId = orderInfo.getWxResultInfo().getMchId();
        request.prepayId = orderInfo.getWxResultInfo().getPrepayId();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = orderInfo.getWxResultInfo().getNonceStr();
        request.timeStamp = "" + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());


        // Uses the lower-case parameter names that the signature covers, each paired with the
        // PayReq field of the same meaning set above.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", request.appId);
        params.put("partnerid", request.partnerId);
        params.put("prepayid", request.prepayId);
        params.put("package", request.packageValue);
        params.put("noncestr", request.nonceStr);
        params.put("timestamp", request.timeStamp);

        // The signature must be computed after every field above is set, because it covers their
        // values.
        request.sign = getWeChatPaySign(params);
        iwxapi.sendReq(request);
    }

    /**
     * Sorts the keys ascending by String.compareTo and joins the non-empty pairs as k=v with "&".
     * It then appends the key parameter and returns the upper-case MD5 hex. For example,
     * {"b":"2","a":"1","c":""} gives "a=1&b=2&" before the key is added.
     */
    private String getWeChatPaySign(Map<String, String> params) {
        String res = "";
        Set<String> keys = params.keySet();
        TreeSet<String> ts = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        ts.addAll(keys);
        for (String k : ts) {
            String v = params.get(k);
            // Empty or null values are left out of the signed string entirely rather than written
            // as "k=".
            if (!TextUtils.isEmpty(v)) {
                if (res.length() > 0) {
                    res += "&";
                }
                res = res + k + "=" + v;
            }

        }
        // The trailing "&" separates the last pair from the key parameter. With no non-empty
        // values, the string is just the key parameter.
        if (res.length() > 0) {
            res += "&";
        }
        return MD5Util.md5(res + "key=YOUR_WECHAT_API_KEY").toUpperCase();
    }

}
