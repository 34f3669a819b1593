/*
 * Full-screen dialog that previews an avatar dress item on the user's avatar and lets the user
 * either wear it (op type 0) or buy it for a chosen duration (op type 1). onCreate reads the op
 * type, the avatar URL and a serialized AvatarDressInfo from the arguments. onCreateView inflates
 * the view once and calls init, which registers mOnBuyDressListener with the app-wide PropManager,
 * fills the preview and price rows and shows the controls for the op type. Duration taps set
 * itemType; the wear or buy button sends it with the item id through buyDressReq. The result
 * returns to mOnBuyDressListener, and onDestroy unregisters it.
 */
package com.pribedor.lrcq.ui.backpack;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.AvatarDressInfo;
import com.pribedor.lrcq.core.manager.backpack.OnBuyDressListener;
import com.pribedor.lrcq.core.manager.backpack.PropManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.dress.GrassView;
import com.pribedor.lrcq.view.dress.LoveWingView;
import com.pribedor.lrcq.view.dress.MinionsView;
import com.pribedor.lrcq.view.dress.WolverineView;

public class DressBuyDialog extends DialogFragment {
    public static final String TAG = DressBuyDialog.class.getSimpleName();
    /**
     * Keys are prefixed with TAG so they stay distinct from other argument keys; callers must use
     * these constants when building the Bundle.
     */
    public static final String KEY_DRESS_OP_TYPE = TAG + "_key_dress_op_type";
    public static final String KEY_DRESS_OP_AVATAR_URL = TAG + "_key_dress_op_avatar_url";
    public static final String KEY_DRESS_OP_ITEM = TAG + "_key_dress_op_item";
    private String mAvatarUrl;
    /**
     * 0 selects wear mode and 1 selects buy mode, per the switches in init and in the result
     * listener. It is 0 when the argument is missing.
     */
    private int mOpType;
    private AvatarDressInfo dressItem;
    /**
     * Sent as the third argument of buyDressReq. onClick sets it to 1, 3 or 0 (forever); in wear
     * mode, init replaces it with the exType of the owned option.
     */
    private int itemType = 1;//根据选择的时限确定的itemType
    private PropManager mPropManager;

    private View mContainerView;
    @FindViewById(R.id.layout_dress_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.layout_dress_figure_fl)
    FrameLayout mFigureFl;
    @FindViewById(R.id.layout_dress_figure_iv)
    ImageView mFigureIv;
    @FindViewById(R.id.layout_dress_figure_name_tv)
    TextView mFigureNameTv;
    @FindViewById(R.id.layout_dress_deadline_time_tv)
    TextView mDeadlineTimeTv;

    @FindViewById(R.id.layout_dress_deadline_one_ll)
    LinearLayout mDeadlineOneLl;
    @FindViewById(R.id.layout_dress_deadline_one_diamond_tv)
    TextView mOneDiamondTv;
    @FindViewById(R.id.layout_dress_deadline_one_time_tv)
    TextView mOneTimeTv;
    @FindViewById(R.id.layout_dress_deadline_one_btn)
    ImageButton mDeadlineOneBtn;

    @FindViewById(R.id.layout_dress_deadline_three_ll)
    LinearLayout mDeadlineThreeLl;
    @FindViewById(R.id.layout_dress_deadline_three_diamond_tv)
    TextView mThreeDiamondTv;
    @FindViewById(R.id.layout_dress_deadline_three_time_tv)
    TextView mThreeTimeTv;
    @FindViewById(R.id.layout_dress_deadline_three_btn)
    ImageButton mDeadlineThreeBtn;

    @FindViewById(R.id.layout_dress_deadline_forever_ll)
    LinearLayout mDeadlineForeverLl;
    @FindViewById(R.id.layout_dress_deadline_forever_diamond_tv)
    TextView mForeverDiamondTv;
    @FindViewById(R.id.layout_dress_deadline_forever_time_tv)
    TextView mForeverTimeTv;
    @FindViewById(R.id.layout_dress_deadline_forever_btn)
    ImageButton mDeadlineForeverBtn;

    @FindViewById(R.id.layout_dress_buy_btn)
    ImageButton mBuyBtn;
    @FindViewById(R.id.layout_dress_wear_btn)
    ImageButton mWearBtn;
    /**
     * Static, so it is shared by every instance and outlives any one dialog; it stays set until
     * cancelOnDressOpListener is called.
     */
    private static OnDressOpListener mOnDressOpListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏样式
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Without arguments, every field keeps its default, including op type 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOpType = bundle.getInt(KEY_DRESS_OP_TYPE, 0);
            // The "" default plus the TextUtils.isEmpty check in init send both a missing key and
            // an empty URL to the default avatar.
            mAvatarUrl = bundle.getString(KEY_DRESS_OP_AVATAR_URL, "");
            dressItem = (AvatarDressInfo) bundle.getSerializable(KEY_DRESS_OP_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_dress_buy_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            // init needs a Context for Glide and for the custom dress views, so it runs only while
            // attached to an activity.
            if (getActivity() != null) {
                init();
            }
        }
        return mContainerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this dialog from the shared PropManager so later results are not delivered to a
        // destroyed fragment.
        mPropManager.cancelOnBuyDressListener();
    }

    /**
     * 方法说明：初始化操作
     */
    private void init() {
        mPropManager = AppApplication.getInstance().getManager(PropManager.class);
        // PropManager is shared app-wide, so buyDressReq results go to whichever listener was set
        // last; here that is this dialog's.
        mPropManager.setOnBuyDressListener(mOnBuyDressListener); //设置购买或装备结果
        if (!TextUtils.isEmpty(mAvatarUrl)) {
            //加载用户头像
            PhotoGlideManager.glideLoader(getActivity(), mAvatarUrl,
                    R.drawable.ic_user_default_avatar,
                    R.drawable.ic_user_default_avatar,
                    mAvatarIv, 0);
        } else {
            mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar); //默认使用此头像
        }
        mFigureNameTv.setText(dressItem.getItemName()); //显示装备名称
        setFigure(dressItem.getItemId()); //显示装备样式（3d）
        // Matches the initial itemType of 1, so the one-month option is both shown and sent by
        // default.
        mDeadlineOneBtn.setSelected(true); //设置默认选择一个月
        // Prices are filled only when there are exactly three options, taken in list order: index
        // 0 is one month, 1 is three months, 2 is forever. With any other count, the rows keep
        // their layout text.
        if(dressItem.getItems().size() == 3){
            //显示购买或装备所需要的钻石，
            mOneDiamondTv.setText(getString(R.string.me_gift_num,dressItem.getItems().get(0).getCoinVal()));
            mOneTimeTv.setText(dressItem.getItems().get(0).getExName()); //一个月

            mThreeDiamondTv.setText(getString(R.string.me_gift_num,dressItem.getItems().get(1).getCoinVal()));
            mThreeTimeTv.setText(dressItem.getItems().get(1).getExName()); //三个月

            mForeverDiamondTv.setText(getString(R.string.me_gift_num,dressItem.getItems().get(2).getCoinVal()));
            mForeverTimeTv.setText(dressItem.getItems().get(2).getExName()); //永久
        }
        // An op type other than 0 or 1 leaves every control as the layout defines it.
        switch (mOpType){
            case 0: //如果是装备操作
                mWearBtn.setVisibility(View.VISIBLE);
                mBuyBtn.setVisibility(View.GONE);
                mDeadlineTimeTv.setVisibility(View.VISIBLE);
                mDeadlineOneLl.setVisibility(View.INVISIBLE);
                mDeadlineThreeLl.setVisibility(View.INVISIBLE);
                mDeadlineForeverLl.setVisibility(View.INVISIBLE); //不显示价格

                mDeadlineTimeTv.setText(dressItem.getItemEndDt()); //显示到期时间
                //设置装备时限参数
                for (int i = 0; i < dressItem.getItems().size(); i++) {
                    if(dressItem.getItems().get(i).getItemNum() == 1){
                        itemType = dressItem.getItems().get(i).getExType();
                    }
                }
                break;
            case 1: //如果时购买操作
                mWearBtn.setVisibility(View.GONE);
                mBuyBtn.setVisibility(View.VISIBLE);
                mDeadlineTimeTv.setVisibility(View.INVISIBLE); //不显示到期时间
                mDeadlineOneLl.setVisibility(View.VISIBLE);
                mDeadlineThreeLl.setVisibility(View.VISIBLE);
                mDeadlineForeverLl.setVisibility(View.VISIBLE); //显示价格
                break;
        }
    }

    /**
     * 方法说明：设置装备3D样式
     */
    private void setFigure(int dressId) {
        // Two ids get a static image. Four ids hide the image and add an animated view to
        // mFigureFl. Any other id keeps the layout's default image. Because init runs once per
        // inflated view, each animated view is added only once.
        switch (dressId) {
            case 301002://兔耳朵
                mFigureIv.setImageResource(R.drawable.ic_dress_avatar_rabbit);
                break;
            case 301003://海星头像框
                mFigureIv.setImageResource(R.drawable.ic_dress_avatar_sea_star);
                break;
            case 301004://金刚狼
                if (getActivity() != null) {
                    mFigureIv.setVisibility(View.GONE);
                    mFigureFl.addView(new WolverineView(getActivity()));
                }
                break;
            case 301005:
                if (getActivity() != null) {
                    mFigureIv.setVisibility(View.GONE);
                    mFigureFl.addView(new GrassView(getActivity()));
                }
                break;
            case 301006:
                if (getActivity() != null) {
                    mFigureIv.setVisibility(View.GONE);
                    mFigureFl.addView(new LoveWingView(getActivity()));
                }
                break;
            case 301007://小黄人
                if (getActivity() != null) {
                    mFigureIv.setVisibility(View.GONE);
                    mFigureFl.addView(new MinionsView(getActivity()));
                }
                break;
        }
    }

    @OnClick({R.id.layout_dress_deadline_one_ll,
            R.id.layout_dress_deadline_three_ll,
            R.id.layout_dress_deadline_forever_ll,
            R.id.layout_dress_close_iv,
            R.id.layout_dress_wear_btn,
            R.id.layout_dress_buy_btn})
    public void onClick(View view) {
        // Each duration row selects its own button and deselects the other two, so exactly one
        // stays selected. In wear mode these rows are INVISIBLE and Android delivers no touches to
        // them, so the itemType chosen in init is what gets sent.
        switch (view.getId()) {
            case R.id.layout_dress_deadline_one_ll:
                //选择一个月
                mDeadlineOneBtn.setSelected(true);
                mDeadlineThreeBtn.setSelected(false);
                mDeadlineForeverBtn.setSelected(false);
                itemType = 1;
                break;
            case R.id.layout_dress_deadline_three_ll:
                //选择三个月
                mDeadlineOneBtn.setSelected(false);
                mDeadlineThreeBtn.setSelected(true);
                mDeadlineForeverBtn.setSelected(false);
                itemType = 3;
                break;
            case R.id.layout_dress_deadline_forever_ll:
                //选择永久
                mDeadlineOneBtn.setSelected(false);
                mDeadlineThreeBtn.setSelected(false);
                mDeadlineForeverBtn.setSelected(true);
                itemType = 0;
                break;
            case R.id.layout_dress_close_iv:
                //关闭
                dismiss();
                break;
            case R.id.layout_dress_wear_btn:
                //装备
                mPropManager.buyDressReq(0,dressItem.getItemId(),itemType); //发起装备请求
                break;
            case R.id.layout_dress_buy_btn:
                //购买
                mPropManager.buyDressReq(1,dressItem.getItemId(),itemType); //发起购买请求
                break;
        }
    }

    /**
     * On success, steps run in order: toast for the op type, notify the static listener, post
     * message 114, then dismiss. Each known failure code only shows a toast and leaves the dialog
     * open so the user can retry. Any other code does nothing. Every toast checks getActivity,
     * because a result can arrive after the dialog has detached.
     */
    private OnBuyDressListener mOnBuyDressListener = new OnBuyDressListener() {
        @Override
        public void onBuyDressResult(int result) {
            //0 代表操作成功
            //-1 代表操作失败
            //-102 代表未找到需要要操作的装扮信息
            //-101 代表钻石不足
            //-103 代表请先进行装备操作
            if (result == 0) {
                Log.i("aaa", "购买成功");
                switch (mOpType) {
                    case 0: //如果是装备操作
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.user_avatar_dress_wear_succeed, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1://如果是购买操作
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.backpack_goods_buy_succeed, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                if (mOnDressOpListener != null) {
                    mOnDressOpListener.onDressState(true); //通知装扮页刷新数据
                }
                // Only the what code is set; the message carries no data.
                Message message = new Message();
                message.what = 114; //通知我的-钻石页面的钻石更新
                MessageSender.sendMessage(message);
                dismiss();
            } else if (result == -1) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.backpack_goods_buy_fail, Toast.LENGTH_SHORT).show();
                }
            } else if (result == -102) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.user_avatar_dress_no_dress, Toast.LENGTH_SHORT).show();
                }
            } else if (result == -101) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.backpack_diamond_not_enough, Toast.LENGTH_SHORT).show();
                }
            } else if (result == -103) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.user_avatar_dress_no_deadline, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * onDressState is called only with true, and only from the success path of the result
     * listener.
     */
    interface OnDressOpListener {
        void onDressState(boolean isFinish);
    }

    public static void setOnDressOpListener(OnDressOpListener onDressOpListener) {
        mOnDressOpListener = onDressOpListener;
    }

    public static void cancelOnDressOpListener() {
        mOnDressOpListener = null;
    }
}
