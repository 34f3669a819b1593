/*
 * Shows a gift panel anchored to the bottom of the screen for sending gifts to the user id passed
 * in the arguments. onCreateView registers a room-state listener, which onDestroy removes, and
 * requests both the backpack gift list and the account balance. fillGift turns the returned items
 * into string maps for a paging adapter. A click sends one of that gift through RoomManager and
 * stores its price, count and map. The send result arrives later in SendGiftsListener, which
 * updates the shown balance or the stored count from those fields, or shows a toast; one error
 * code also opens the payment screen.
 */
package com.pribedor.lrcq.view.room;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.BackpackGoodInfo;
import com.pribedor.lrcq.core.entity.UserAccountInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.backpack.BackpackRequester;
import com.pribedor.lrcq.core.http.requester.pay.UserAccountRequester;
import com.pribedor.lrcq.core.manager.room.RoomManager;
import com.pribedor.lrcq.core.manager.room.RoomStateListener;
import com.pribedor.lrcq.ui.backpack.PayEntryActivity;
import com.pribedor.lrcq.ui.room.PlayerGiftVpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间礼物弹框
 */

public class SendGiftDialog extends DialogFragment {

    /**
     * Page size of the gift request. mLimitBegin is never advanced here, so only the first 15
     * items are requested.
     */
    public static final int LIMIT_NUM = 15;
    public static final String KEY_USER_ID = SendGiftDialog.class.getSimpleName()+"_key_user_id";
    @FindViewById(R.id.room_player_gift_vp)
    ViewPager mGiftVp;
    @FindViewById(R.id.room_player_point_ll)
    LinearLayout mPointLl;
    @FindViewById(R.id.room_player_diamond_num_tv)
    TextView mDiamondNumTv;

    private int mLimitBegin = 0;

    RoomManager mRoomManager;
    RoomStateListener mRoomStateListener;
    private int mUserId;
    /**
     * Balance from the account request, starting at 0; SendGiftsListener lowers it after a paid
     * send.
     */
    private int diamondNum;
    /**
     * giftNum and giftPrice hold the count and coin value of the last clicked gift, and are read
     * when that gift's send result arrives.
     */
    private int giftNum;
    private int giftPrice;
    /**
     * This is the same map object that fillGift put into the adapter's list, so the result handler
     * can write the new count into it.
     */
    private Map<String,String> mGift;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, 0);

        Bundle bundle = getArguments();
        if(bundle!=null){
            // A missing user id reads as 0.
            mUserId = bundle.getInt(KEY_USER_ID,0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_send_gift,container,false);
        ViewInjecter.inject(this,view);
        mRoomManager = AppApplication.getInstance().getManager(RoomManager.class);
        mRoomStateListener = new SendGiftsListener();
        // Must stay paired with cancelRoomStateListener in onDestroy so the room manager stops
        // calling into a destroyed dialog.
        mRoomManager.addRoomStateListener(mRoomStateListener);

        requestGifts();
        requestUserAccount();
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialog;
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onDestroy() {
        mRoomManager.cancelRoomStateListener(mRoomStateListener);
        super.onDestroy();
    }

    public void requestUserAccount(){
        UserAccountRequester requester = new UserAccountRequester(new OnResultListener<UserAccountInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserAccountInfo userAccountInfo) {
                // A null result is ignored. On a non-zero result the label shows the current
                // diamondNum, which is 0 if no earlier request succeeded, and userAccountInfo is
                // not read.
                if(baseResult!=null){
                    if(baseResult.getResult()==0){
                        diamondNum = userAccountInfo.getCoinValue();
                        mDiamondNumTv.setText(getStringByAdded(R.string.room_player_diamond_num,diamondNum));

                    }else {

                        mDiamondNumTv.setText(getStringByAdded(R.string.room_player_diamond_num,diamondNum));
                    }

                }

            }
        });
        requester.doPost();
    }

    private void requestGifts(){
        BackpackRequester backpackRequester = new BackpackRequester(new OnResultListener<List<BackpackGoodInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BackpackGoodInfo> t) {

                // On failure the pager stays without an adapter.
                if(baseResult!=null&&baseResult.getResult()==0){

                    fillGift(t);
                }

            }
        });
        backpackRequester.itemType = 20000;
        backpackRequester.limitBegin = mLimitBegin;
        backpackRequester.limitNum = LIMIT_NUM;
        backpackRequester.sortType = 2;
        backpackRequester.doPost();
    }

    private void fillGift(List<BackpackGoodInfo> giftInfos){

        // The response can arrive after the dialog is detached, and without an activity the
        // adapter cannot be built.
        if(getActivity()==null){
            return;
        }

        List<Map<String,String>> gifts = new ArrayList<Map<String, String>>();

        for(int i = 0;i<giftInfos.size();i++){
            BackpackGoodInfo giftInfo = giftInfos.get(i);
            // 跳过这两种道具，不作为礼物显示
            if(giftInfo.getItemId() == 20002
                    ||giftInfo.getItemId()==20004){
                continue;
            }
            Map<String,String> giftMap = new HashMap<String,String>();
            giftMap.put("iconUrl",giftInfo.getItemIconUrl());
            giftMap.put("iconUrlBw",giftInfo.getItemIconUrlBw());
            // Counts, ids and prices are stored as strings; the click handler parses giftId,
            // coinValue and giftNum back with Integer.parseInt.
            giftMap.put("giftNum",giftInfo.getItemNum()+"");
            giftMap.put("giftId", giftInfo.getItemId()+"");
            giftMap.put("giftName", giftInfo.getItemName());
            giftMap.put("coinValue",giftInfo.getCoinValue()+"");
            giftMap.put("charmValue",giftInfo.getCharmValue()+"");
            Logger.log(0,"礼物为："+giftMap.toString());
            gifts.add(giftMap);
        }
        Logger.log(0,"礼物长度为："+gifts.size());
        PlayerGiftVpAdapter adapter = new PlayerGiftVpAdapter(getActivity(),gifts);

        adapter.setOnGiftClickListener(new PlayerGiftVpAdapter.OnGiftClickListener() {
            @Override
            public void onClick(Map<String,String> gift) {
                Logger.log(0,"点击的礼物为："+gift.toString());
                // The request is sent with a quantity of 1 before the gift's fields are stored.
                // The result handler reads them only later, when the reply comes in.
                mRoomManager.sendGiftsReq(mUserId,Integer.parseInt(gift.get("giftId")),1);
                giftPrice = Integer.parseInt(gift.get("coinValue"));
                giftNum = Integer.parseInt(gift.get("giftNum"));
                mGift = gift;
            }
        });

        mGiftVp.setAdapter(adapter);
        mGiftVp.setCurrentItem(0);
        adapter.setupWithPagerPoint(mGiftVp,mPointLl);

    }

    @OnClick(R.id.room_player_fast_add_btn)
    public void onClick(View view){

        switch (view.getId()){
            case R.id.room_player_fast_add_btn:
                skipFastPay();
                break;
            default:
                break;
        }

    }

    private void skipFastPay(){

        if(getActivity()!=null){
            Intent intent = new Intent(getActivity(),PayEntryActivity.class);
            intent.putExtra(PayEntryActivity.KEY_PAY_WAY, 1);
            startActivity(intent);
        }
    }

    /**
     * Fragment.getString needs the fragment to be attached; when it is detached, an empty string
     * is returned instead.
     */
    public String getStringByAdded(int stringId) {
        if (isAdded()) {
            return getString(stringId);
        }

        return "";
    }

    public String getStringByAdded(int stringId,Object  ... args) {

        if (isAdded()) {
            return getString(stringId,args);
        }

        return "";
    }

    private class SendGiftsListener extends RoomStateImpl{

        @Override
        public void onSendGiftsResult(int result, int giftId) {
            Logger.log(0,"发送礼物返回的结果为："+result);

            if(result == 0){

                // The balance is checked first: at 0 or below, the label shows 0 and neither the
                // count nor the balance changes. If the gift is owned, one copy is used and the
                // count in the map drops, for example from 3 to 2. Otherwise the price is paid:
                // 100 diamonds and a price of 30 show 70, while a price of 120 shows 0 and leaves
                // diamondNum at -20.
                if(diamondNum<=0){
                    mDiamondNumTv.setText(getStringByAdded(R.string.room_player_diamond_num,0));
                }else if(giftNum>0){
                    giftNum --;
                    mGift.put("giftNum",giftNum+"");
                }else {


                    if(diamondNum - giftPrice > 0){
                        mDiamondNumTv.setText(getStringByAdded(R.string.room_player_diamond_num,diamondNum - giftPrice));

                    }else {
                        mDiamondNumTv.setText(getStringByAdded(R.string.room_player_diamond_num,0));
                    }
                    diamondNum = diamondNum - giftPrice;
                }

            }else if(result == -1){

                if(getActivity() !=null){
                    Toast.makeText(getActivity(),R.string.room_gift_send_fail,Toast.LENGTH_SHORT).show();
                }
            }else if(result == -102){

                if(getActivity() !=null){
                    Toast.makeText(getActivity(),R.string.room_gift_send_fail_no,Toast.LENGTH_SHORT).show();
                }
            }else if(result == 104001){

                if(getActivity()!=null){
                    Toast.makeText(getActivity(),R.string.room_gift_no_enough,Toast.LENGTH_SHORT).show();
                    skipFastPay();
                }
            }



        }
    }
}
