/*
 * Shows a full-screen dialog for one backpack item, with its picture, name, description and unit
 * price, and a seek bar to pick how many to buy; some item ids also get a use action. onCreateView
 * inflates and injects the views, registers a use-result listener on the application's
 * PropManager, reads the arguments that getInstance stored and calls fillData. Buying posts a
 * BuyGoodsRequester and reports success to the OnBuyGoodsListener and through MessageSender. Using
 * an item either opens a nickname or avatar child dialog that answers through mListener, or calls
 * useToolReq, whose status comes back through listener. onDestroy undoes the listener
 * registration.
 */
package com.pribedor.lrcq.ui.backpack;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.BackpackGoodInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.backpack.BuyGoodsRequester;
import com.pribedor.lrcq.core.manager.backpack.PropManager;
import com.pribedor.lrcq.core.manager.backpack.PropUseStateListener;
import com.pribedor.lrcq.ui.personal.OnUpdateStateListener;
import com.pribedor.lrcq.ui.personal.UpdateAvatarDialog;
import com.pribedor.lrcq.ui.personal.UpdateNicknameDialog;

public class GoodsDetailDialog extends DialogFragment {

    /**
     * Also serves as the prefix of the three argument keys below, which keeps them distinct from
     * keys other classes put in a Bundle.
     */
    public static final String TAG = GoodsDetailDialog.class.getSimpleName();

    public static final String KEY_GOODS_TYPE = TAG + "_key_goods_type";
    public static final String KEY_DIAMOND_NUM = TAG + "_key_diamond_num";
    public static final String KEY_BACKPACK_GOODS_INFO = TAG + "_key_backpack_goods_info";

    /**
     * Optional and set from outside through setOnBuyListener; every call site checks it for null
     * first.
     */
    private OnBuyGoodsListener mBuyListener;
    private PropManager mPropManager;

    /**
     * The user's diamond balance as passed to getInstance; it bounds the seek bar in fillData and
     * gates the buy, add and subtract buttons.
     */
    private int diamondNum;
    /**
     * Never read by this class except to hand it back to mBuyListener.
     */
    private int mGoodsType;
    /**
     * After a successful buy of item 10002 or 10003 its itemNum is raised in place, so the use
     * button's itemNum > 0 check sees the new count without a reload.
     */
    private BackpackGoodInfo mBackpackGoodInfo;

    /**
     * Cached so that a second onCreateView returns the same view without inflating, injecting or
     * reading the arguments again.
     */
    private View mContainerView;

    @FindViewById(R.id.layout_goods_detail_current_iv)
    ImageView giftCurrentIv;

    @FindViewById(R.id.layout_goods_detail_current_title_iv)
    TextView mTitleTv;

    @FindViewById(R.id.layout_goods_detail_content_tv)
    TextView giftContentTv;

    @FindViewById(R.id.layout_goods_detail_price_tv)
    TextView giftPriceTv;

    @FindViewById(R.id.layout_goods_detail_seek_bar)
    SeekBar giftSeekBar;

    @FindViewById(R.id.layout_goods_detail_num_tv)
    TextView giftNumTv;

    @FindViewById(R.id.layout_goods_detail_use_btn)
    ImageButton mUseBtn;

    /**
     * Tracks whether the description shows 4 lines (expanded) or 2 (collapsed); the content_tv
     * click toggles it.
     */
    boolean isContentExpanded = false;

    /**
     * Stores the values in the arguments Bundle instead of fields so they survive fragment
     * recreation; onCreateView reads them back with the same keys.
     */
    public static GoodsDetailDialog getInstance(int goodsType, int diamondNum,
                                                BackpackGoodInfo backpackGoodInfo){
        GoodsDetailDialog detailDialog = new GoodsDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_GOODS_TYPE, goodsType);
        bundle.putInt(KEY_DIAMOND_NUM, diamondNum);
        bundle.putSerializable(KEY_BACKPACK_GOODS_INFO, backpackGoodInfo);
        detailDialog.setArguments(bundle);
        return detailDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the translucent, no-title, full-screen platform theme so the layout draws its own
        // frame over the screen behind it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mContainerView == null){
            mContainerView = inflater.inflate(R.layout.fragment_goods_detail, container, false);
            ViewInjecter.inject(this, mContainerView);
            // The listener is registered before fillData runs, so a use result can reach this
            // dialog as soon as the use button is visible.
            mPropManager = AppApplication.getInstance().getManager(PropManager.class);
            mPropManager.setUseStateListener(listener);

            Bundle bundle = getArguments();
            // Without arguments the fields keep their defaults: 0 for the two ints and null for
            // the item.
            if(bundle != null){
                mGoodsType = bundle.getInt(KEY_GOODS_TYPE);
                diamondNum = bundle.getInt(KEY_DIAMOND_NUM);
                mBackpackGoodInfo = (BackpackGoodInfo) bundle.getSerializable(KEY_BACKPACK_GOODS_INFO);
            }
            fillData(diamondNum, mBackpackGoodInfo);
        }
        return mContainerView;
    }

    @Override
    public void onDestroy() {
        // Undoes the setUseStateListener call made in onCreateView, before the fragment is torn
        // down.
        mPropManager.cancelUseStateListener();
        super.onDestroy();
    }

    /**
     * Sets the labels, then sets the seek bar maximum to the number of units the balance buys,
     * using integer division, capped at 100 and at least 1. For example, 250 diamonds at 20 each
     * gives 12; 5000 at 20 gives 250, capped to 100; 20 at 20 is not greater than the price, so
     * the maximum is 1.
     */
    private void fillData(int diamondNum, BackpackGoodInfo backpackGoodInfo){
        if(getActivity() != null){
            // Shows whatever progress the bar has before setProgress(1) below, next to a single
            // unit price.
            giftNumTv.setText(getString(R.string.backpack_diamond_x, giftSeekBar.getProgress()));
            giftPriceTv.setText(getString(R.string.backpack_diamond_x, backpackGoodInfo.getCoinValue()));

            if(diamondNum > backpackGoodInfo.getCoinValue()){
                if(diamondNum/backpackGoodInfo.getCoinValue() > 100){
                    giftSeekBar.setMax(100);
                }else {
                    giftSeekBar.setMax(diamondNum / backpackGoodInfo.getCoinValue());
                }
            }else {
                giftSeekBar.setMax(1);
            }

            //设置图片的
            setPropPic(backpackGoodInfo.getItemId());
            //设置标题
            mTitleTv.setText(backpackGoodInfo.getItemName());

            giftContentTv.setText(backpackGoodInfo.getItemDesc());
            // A SeekBar can reach 0, so the listener forces progress back to at least 1. It shows
            // the count and a total of price times count; for example, progress 3 at 20 each shows
            // 60.
            giftSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(progress < 1){
                        giftSeekBar.setProgress(1);
                        giftNumTv.setText(getString(R.string.backpack_diamond_x, 1));
                        giftPriceTv.setText(getString(R.string.backpack_diamond_x, backpackGoodInfo.getCoinValue()));
                    }else {
                        giftNumTv.setText(getString(R.string.backpack_diamond_x, progress));
                        giftPriceTv.setText(getString(R.string.backpack_diamond_x, backpackGoodInfo.getCoinValue() * progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Runs after the listener is attached, so a move to 1 goes through it and updates both
            // labels; if the bar is already at 1, the labels set above already match.
            giftSeekBar.setProgress(1);

            // Only the items useProp knows show the use button: 10002 and 10003 open the
            // nickname and avatar dialogs there, 10007 to 10011 are used over WCP.
            switch (backpackGoodInfo.getItemId()){
                case 10002:
                    mUseBtn.setVisibility(View.VISIBLE);
                    break;
                case 10003:
                case 10007:
                case 10008:
                case 10009:
                case 10010:
                case 10011:
                    mUseBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only ids 10007 to 10011 get a picture here; any other id keeps the image from the layout.
     */
    private void setPropPic(int propId){
        switch (propId){
            case 10008:
                giftCurrentIv.setImageResource(R.drawable.ic_prop_double_exp);
                break;
            case 10009:
                giftCurrentIv.setImageResource(R.drawable.ic_prop_triple_exp);
                break;
            case 10010:
                giftCurrentIv.setImageResource(R.drawable.ic_prop_double_charm);
                break;
            case 10011:
                giftCurrentIv.setImageResource(R.drawable.ic_prop_triple_charm);
                break;
            case 10007:
                giftCurrentIv.setImageResource(R.drawable.ic_prop_charm_reset);
                break;
            default:
                break;
        }
    }

    /**
     * ViewInjecter.inject in onCreateView binds these six view ids to this method.
     */
    @OnClick({R.id.layout_goods_detail_sub_btn, R.id.layout_goods_detail_add_btn,
            R.id.layout_goods_detail_close_iv, R.id.layout_goods_detail_buy_btn,
            R.id.layout_goods_detail_use_btn, R.id.layout_goods_detail_content_tv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_goods_detail_close_iv:
                dismiss();
                break;
            case R.id.layout_goods_detail_sub_btn:
                // With no balance, or a balance below one unit, the bar goes back to 1. Otherwise
                // it drops by one but never below 1, and the labels are rewritten directly as well
                // as through the seek bar listener.
                if(diamondNum != 0){
                    if(diamondNum < mBackpackGoodInfo.getCoinValue()){
                        giftSeekBar.setProgress(1);
                    }else{
                        if(giftSeekBar.getProgress() == 1){
                            giftSeekBar.setProgress(1);
                            giftNumTv.setText(getString(R.string.backpack_diamond_x, giftSeekBar.getProgress()));
                            giftPriceTv.setText(getString(R.string.backpack_diamond_x, giftSeekBar.getProgress() * mBackpackGoodInfo.getCoinValue()));
                        }else {
                            giftSeekBar.setProgress(giftSeekBar.getProgress() - 1);
                            giftNumTv.setText(getString(R.string.backpack_diamond_x, giftSeekBar.getProgress()));
                            giftPriceTv.setText(getString(R.string.backpack_diamond_x, giftSeekBar.getProgress() * mBackpackGoodInfo.getCoinValue()));
                        }
                    }
                }else {
                    giftSeekBar.setProgress(1);
                }
                break;
            case R.id.layout_goods_detail_add_btn:
                // Steps up only when the balance exceeds twice the unit price, otherwise resets to
                // 1; the SeekBar caps progress at the maximum set in fillData. For example, 100
                // diamonds at 40 each: 100 > 80, so it steps, and the maximum is 2.
                if(diamondNum > mBackpackGoodInfo.getCoinValue() * 2){
                    giftSeekBar.setProgress(giftSeekBar.getProgress() + 1);
                    giftNumTv.setText(getString(R.string.backpack_diamond_x, giftSeekBar.getProgress()));
                    giftPriceTv.setText(getString(R.string.backpack_diamond_x, giftSeekBar.getProgress() * mBackpackGoodInfo.getCoinValue()));
                }else{
                    giftSeekBar.setProgress(1);
                }
                break;
            case R.id.layout_goods_detail_content_tv:
                // Collapsing always goes back to 2 lines. Expanding happens only when the last
                // visible line is ellipsized; getLayout is null before the first layout pass, and
                // then the click does nothing.
                if(isContentExpanded){
                    giftContentTv.setLines(2);
                    isContentExpanded = false;
                }else {
                    Layout layout = giftContentTv.getLayout();
                    if(layout != null){
                        int lines = layout.getLineCount();
                        if(lines > 0){
                            if(layout.getEllipsisCount(lines - 1) > 0){
                                giftContentTv.setLines(4);
                                isContentExpanded = true;
                            }
                        }
                    }
                }
                break;
            case R.id.layout_goods_detail_buy_btn:
                // Blocks the buy when the balance cannot cover a single unit. Otherwise the
                // quantity is the seek bar progress, which fillData's maximum keeps within what
                // diamondNum buys, up to 100.
                if(diamondNum < mBackpackGoodInfo.getCoinValue()){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.backpack_diamond_not_enough, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Taken as a final local so the asynchronous callback adds the quantity that was
                // actually requested, even if the bar moves in the meantime.
                final int buyNum = giftSeekBar.getProgress();
                BuyGoodsRequester requester = new BuyGoodsRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(BaseResult result, Void aVoid) {
                        // A result code of 0 counts as success; a null result or any other code
                        // shows the failure toast.
                        if(result != null && result.getResult() == 0){
                            if(mBuyListener != null){
                                mBuyListener.onBuyState(mGoodsType, true);
                            }
                            // Sends a message with what = 102 through MessageSender after a
                            // successful buy.
                            Message message = new Message();
                            message.what = 102;
                            MessageSender.sendMessage(message);
                            if(getActivity() != null){
                                Toast.makeText(getActivity(), R.string.backpack_goods_buy_succeed, Toast.LENGTH_SHORT).show();
                            }
                            // The nickname (10002) and avatar (10003) items keep the dialog open
                            // with the raised count so they can be used right away; every other
                            // item closes the dialog.
                            switch (mBackpackGoodInfo.getItemId()){
                                case 10002:
                                    mBackpackGoodInfo.setItemNum(mBackpackGoodInfo.getItemNum() + buyNum);
                                    break;
                                case 10003:
                                    mBackpackGoodInfo.setItemNum(mBackpackGoodInfo.getItemNum() + buyNum);
                                    break;
                                default:
                                    dismiss();
                                    break;
                            }
                        }else {
                            if(getActivity() != null){
                                Toast.makeText(getActivity(), R.string.backpack_goods_buy_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // The requester's fields must be filled before doPost sends the request.
                requester.itemId = mBackpackGoodInfo.getItemId();
                requester.itemNum = buyNum;
                requester.doPost();
                break;
            case R.id.layout_goods_detail_use_btn:
                // Asks the user to buy first when the backpack holds none of this item.
                if(mBackpackGoodInfo.getItemNum() > 0){
                    useProp();
                }else {
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.backpack_prop_need_buy, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses how to use the item by its id. 10002 and 10003 open a child dialog flagged with 1 as
     * coming from the backpack, and its result arrives in mListener. 10007 to 10011 call
     * useToolReq for one unit, and the status arrives in listener.
     */
    private void useProp(){
        switch (mBackpackGoodInfo.getItemId()){
            case 10002:
                if(mBackpackGoodInfo.getItemNum() == 0){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), getString(R.string.backpack_prop_no, mBackpackGoodInfo.getItemName()), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                UpdateNicknameDialog nicknameDialog = new UpdateNicknameDialog();
                nicknameDialog.setOnUpdateStateListener(mListener);
                Bundle nicknameBundle = new Bundle();
                nicknameBundle.putInt(UpdateNicknameDialog.KEY_NICKNAME_FROM_BACKPACK, 1);
                nicknameDialog.setArguments(nicknameBundle);
                // The child fragment manager ties the nickname dialog to this dialog's lifetime.
                nicknameDialog.show(getChildFragmentManager(), "update_nickname");
                break;
            case 10003:
                if(mBackpackGoodInfo.getItemNum() == 0){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), getString(R.string.backpack_prop_no, mBackpackGoodInfo.getItemName()), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                UpdateAvatarDialog avatarDialog = new UpdateAvatarDialog();
                avatarDialog.setOnUpdateStateListener(mListener);
                Bundle avatarBundle = new Bundle();
                avatarBundle.putInt(UpdateAvatarDialog.KEY_AVATAR_FROM_BACKPACK, 1);
                avatarDialog.setArguments(avatarBundle);
                avatarDialog.show(getChildFragmentManager(), "update_avatar");
                break;
            case 10007:
                // The charm reset prop is only usable while the charm value is negative
                if(AppPreference.getIntValue("key_user_charm_value", 0) >= 0){
                    Toast.makeText(getActivity(), R.string.user_charm_value_positive, Toast.LENGTH_SHORT).show();
                    return;
                }
                //请求使用道具的接口
                mPropManager.useToolReq(mBackpackGoodInfo.getItemId(), 1);
                break;
            case 10008:
            case 10009:
            case 10010:
            case 10011:
                //请求使用道具的接口
                mPropManager.useToolReq(mBackpackGoodInfo.getItemId(), 1);
                break;
            default:
                break;
        }
    }

    /**
     * Status 0 shows a success toast, notifies mBuyListener and closes the dialog. Each other
     * listed status shows its own toast and leaves the dialog open, and any unlisted status does
     * nothing.
     */
    private PropUseStateListener listener = new PropUseStateListener() {
        @Override
        public void onUseResult(int status) {
            Log.i("aaa", "修改昵称结果为：" + status);
            if (status == 0) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.backpack_prop_use_succeed, Toast.LENGTH_SHORT).show();
                }
                if (mBuyListener != null) {
                    mBuyListener.onBuyState(mGoodsType, true);
                }
                dismiss();

            } else if (status == -1) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.backpack_prop_use_fail, Toast.LENGTH_SHORT).show();
                }

            } else if (status == -102) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.backpack_prop_use_no, Toast.LENGTH_SHORT).show();
                }
            } else if (status == 104001) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.backpack_prop_diamond_no_enough, Toast.LENGTH_SHORT).show();
                }
            } else if (status == -104) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.backpack_prop_using_the_same, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * updateState 1 goes with the avatar toasts and 2 with the nickname toasts. Any other value
     * shows no toast, and the dialog closes on success and failure alike.
     */
    private OnUpdateStateListener mListener = new OnUpdateStateListener() {
        @Override
        public void onUpdateState(int updateState, boolean isSucceed) {
            if(isSucceed){
                if(updateState == 1){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.avatar_prop_use_succeed, Toast.LENGTH_SHORT).show();
                    }
                }else if(updateState == 2){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.nickname_prop_use_succeed, Toast.LENGTH_SHORT).show();
                    }
                }
            }else {
                if(updateState == 1){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.user_update_avatar_fail, Toast.LENGTH_SHORT).show();
                    }
                }else if(updateState == 2){
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), R.string.user_update_nickname_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            dismiss();
        }
    };

    /**
     * Replaces any listener set before; the dialog holds it until cancelOnBuyListener clears it.
     */
    public void setOnBuyListener(OnBuyGoodsListener listener){
        mBuyListener = listener;
    }

    public void cancelOnBuyListener(){
        mBuyListener = null;
    }

    /**
     * Package-private, so only classes in this package can implement it; the class itself calls
     * onBuyState only with isSucceed true.
     */
    interface OnBuyGoodsListener {
        void onBuyState(int goodsType, boolean isSucceed);
    }
}
