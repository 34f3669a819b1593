/*
 * Backpack screen: a view pager of backpack pages tied to a tab strip, plus a diamond balance
 * fetched through UserAccountRequester. The view is inflated, injected and set up once and cached
 * in mContainerView, so later onCreateView calls return it without fetching again. The balance is
 * fetched at creation and again whenever the handler gets message 102, the code
 * FirstRegisterDialog sends after a successful claim; onDestroy unregisters it. A static
 * selectedNum, set through setSelectedNum, picks the page shown on each resume.
 */
package com.pribedor.lrcq.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserAccountInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.pay.UserAccountRequester;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.backpack.BackpackPageAdapter;
import com.pribedor.lrcq.ui.backpack.DiamondBuyDialog;
import com.pribedor.lrcq.view.BackPackTab;

public class BackpackFragment extends BaseFragment {
    /**
     * Static, so it is shared by all instances and outlives the fragment; onResume reads it every
     * time, and values outside 0 to 3 leave the current page as it is.
     */
    private static int selectedNum=0;

    /**
     * Cached root view; its presence marks that injection and setup have already run.
     */
    View mContainerView;
    @FindViewById(R.id.fragment_backpack_tab_bpt)
    BackPackTab mTabBbt;
    @FindViewById(R.id.fragment_backpack_vp)
    ViewPager mVp;

    @FindViewById(R.id.fragment_backpack_diamond_num_tv)
    TextView mDiamondNumTv;
    public static void setSelectedNum(int Num) {
        BackpackFragment.selectedNum = Num;
    }
    /**
     * Only what 102 triggers a balance reload; other codes are ignored. Messages arrive only for
     * codes added in registerHandler.
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //重新请求用户余额
                case 102:
                    requestUserAccount();
                    break;
                default:
                    break;
            }
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before the adapter and tab setup, since they use mVp and mTabBbt.
        if (this.mContainerView == null) {
            this.mContainerView = inflater.inflate(R.layout.fragment_backpack, container, false);
            ViewInjecter.inject(this, this.mContainerView);
            requestUserAccount();
            registerHandler();
            // The child fragment manager is used so the pages are nested inside this fragment.
            mVp.setAdapter(new BackpackPageAdapter(getChildFragmentManager(), this.getActivity()));
            mTabBbt.setupWithViewPager(mVp);
        }
        return this.mContainerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("aaa", "当前的选择为：" + selectedNum);
        // Values 0 to 3 map directly to the page of the same index.
        switch (selectedNum){
            case 0:
                mVp.setCurrentItem(0);
                break;
            case 1:
                this.mVp.setCurrentItem(1);
                break;
            case 2:
                this.mVp.setCurrentItem(2);
                break;
            case 3:
                this.mVp.setCurrentItem(3);
                break;

        }
    }

    /**
     * 请求用户的账户余额
     */
    public void requestUserAccount() {
        UserAccountRequester requester = new UserAccountRequester(
                new OnResultListener<UserAccountInfo>() {
                    @Override
                    public void onResult(BaseResult baseResult, UserAccountInfo userAccountInfo) {
                        // A null baseResult leaves the text unchanged; a failed result shows 0.
                        if (baseResult!=null) {
                            int diamondNum = 0;
                            if (baseResult.getResult() == 0) {
                                diamondNum = userAccountInfo.getCoinValue();
                                // Balances over 10000 show in thousands, truncated: 12345 gives
                                // "12k", while 10000 itself shows "10000".
                                if (diamondNum > 10000) {
                                    BackpackFragment.this.mDiamondNumTv.setText("" + (diamondNum / 1000) + "k");
                                } else {
                                    BackpackFragment.this.mDiamondNumTv.setText(diamondNum + "");
                                }
                            } else {
                                BackpackFragment.this.mDiamondNumTv.setText(diamondNum + "");
                            }
                        }
                    }
                });
        requester.doPost();
    }

    @Override
    public void onDestroy() {
        // Unregistering stops reloads once the fragment is destroyed, since the handler lives as
        // long as the fragment.
        this.mHandler.unregistMessages();
        super.onDestroy();
    }

    private void registerHandler() {
        // Without this registration the handler never receives 102.
        this.mHandler.registMessage(102);
    }
    @OnClick({R.id.fragment_backpack_diamond_add_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_backpack_diamond_add_btn:
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                new DiamondBuyDialog().show(getChildFragmentManager(), "diamond");
                break;
        }
    }
}
