/*
 * Full-screen, non-cancelable dialog for the new-user gift bag. On first view creation it requests
 * the gift list with filter type 201 and keeps the first entry's coin id; the button then posts a
 * claim with filter type 201 and that coin id. A successful claim sends message 102 through
 * MessageSender, shows a toast and dismisses. Results 104003 and -102 show their own toasts and
 * dismiss too, while any other result leaves the dialog open for another tap.
 */
package com.pribedor.lrcq.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.GiftBagInfo;
import com.pribedor.lrcq.core.http.OpTypeConfig;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.FirstRegisterGainRequester;
import com.pribedor.lrcq.core.http.requester.user.GiftBagRequester;

import java.util.List;

public class FirstRegisterDialog extends DialogFragment {
    private View mContainerView;
    /**
     * Read by gainFirstRegBag when the claim is built, so the value at tap time is what gets
     * posted.
     */
    private int mCoinId;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog title, and the translucent full-screen theme lets the
        // screen behind show through.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so the gift list is requested only once per dialog instance.
        if (this.mContainerView == null) {
            this.mContainerView = inflater.inflate(R.layout.layout_first_register_dialog, container, false);
            ViewInjecter.inject(this, this.mContainerView);
            // Back presses and outside taps do not close it; only the claim results dismiss it.
            setCancelable(false);
            requestFirstReg();
        }
        return this.mContainerView;
    }

    private void requestFirstReg() {
        GiftBagRequester requester=new GiftBagRequester(AppConfig.getClientApiUrl(),
                OpTypeConfig.CLIENT_API_OPTYPE_FIRST_REGISTER, new OnResultListener<List<GiftBagInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<GiftBagInfo> firstRegInfos) {
                // Any failure or an empty list leaves mCoinId unchanged and shows nothing.
                if (baseResult!=null && baseResult.getResult() == 0 && firstRegInfos != null && !firstRegInfos.isEmpty()) {
                    Logger.log(0, "请求的新手礼包数据为：" + firstRegInfos.toString());
                    // Only the first returned entry is used. mCoinId stays 0 until this succeeds
                    // with an entry, so an earlier tap posts coin id 0.
                    mCoinId = firstRegInfos.get(0).getCoinId();
                }
            }
        });
        // The filter type is set on the requester before doPost, and the claim below uses the same
        // 201.
        requester.fliterType=201;
        requester.doPost();
    }

    @OnClick({R.id.layout_first_register_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_first_register_btn:
                gainFirstRegBag();
                break;
        }
    }

    /**
     * 领取新手礼包
     */
    private void gainFirstRegBag() {
        FirstRegisterGainRequester requester=new FirstRegisterGainRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                // A null baseResult or an unmatched code does nothing, so the dialog stays up and
                // the button can be tapped again.
                if (baseResult!=null){
                    if (baseResult.getResult()==0){
                        // With no activity attached, the toast, the 102 message and the dismiss
                        // are skipped: the dialog has gone with its screen.
                        if (FirstRegisterDialog.this.getActivity() != null) {
                            Message msg = new Message();
                            msg.what = 102;
                            // 102 is the code BackpackFragment's handler answers by reloading the
                            // diamond balance.
                            MessageSender.sendMessage(msg);
                            Toast.makeText(FirstRegisterDialog.this.getActivity(), R.string.home_page_first_register_gain_succeed, Toast.LENGTH_SHORT).show();
                            // The answer may come after the screen has saved its state.
                            FirstRegisterDialog.this.dismissAllowingStateLoss();
                        }
                    } else if (baseResult.getResult() == 104003) {
                        //已领取过新手包
                        if (FirstRegisterDialog.this.getActivity() != null) {
                            Toast.makeText(FirstRegisterDialog.this.getActivity(), R.string.home_page_first_register_gain_fail_repeat, Toast.LENGTH_SHORT).show();
                            FirstRegisterDialog.this.dismissAllowingStateLoss();
                        }
                    } else if (baseResult.getResult() == -102) {
                        if (FirstRegisterDialog.this.getActivity() != null) {
                            Toast.makeText(FirstRegisterDialog.this.getActivity(), R.string.home_page_first_register_gain_fail_no, Toast.LENGTH_SHORT).show();
                            FirstRegisterDialog.this.dismissAllowingStateLoss();
                        }
                    }
                }
            }
        });
        requester.fliterType = 201;
        // The coin id is copied when the button is tapped, not when the gift list arrives.
        requester.coinId = this.mCoinId;
        requester.doPost();
    }
}
