/*
 * Shows the dress items of the backpack in a three-column grid that pages its data from the
 * server, with pull-to-refresh and load-more on a SwipeToLoadLayout. Both gestures go through
 * requestDress, and mLimitBegin is shared state: it is zero for the first page and otherwise the
 * count already loaded, which decides whether a response replaces or appends to the adapter's
 * data. requestUserAccount keeps mDiamondNum current for the detail dialog opened by tapping an
 * item. A successful purchase reported by that dialog calls callRefresh, which reloads the account
 * in both this page and its parent.
 */
package com.pribedor.lrcq.ui.backpack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.BackpackGoodInfo;
import com.pribedor.lrcq.core.entity.UserAccountInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.backpack.BackpackRequester;
import com.pribedor.lrcq.core.http.requester.pay.UserAccountRequester;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.main.BackpackFragment;
import com.pribedor.lrcq.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class DressFragment extends BaseFragment {

    /**
     * Page size sent with each request.
     */
    public static final int LIMIT_NUM = 15;

    private View mContainerView;

    @FindViewById(R.id.swipe_target)
    RecyclerView mDressRv;

    @FindViewById(R.id.fragment_dress_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * Offset of the next page. For example, a first page of 15 items sets it to 15, and a second
     * page of 15 moves it to 30.
     */
    private int mLimitBegin = 0;

    /**
     * Fragment-side copy of every loaded item, indexed by click position; a refresh clears it.
     */
    private List<BackpackGoodInfo> mBackpackGoodInfos = new ArrayList<>();

    /**
     * Coin value from the last successful account request; it stays 0 until one succeeds.
     */
    private int mDiamondNum;

    private GoodsAdapter mAdapter;

    public static DressFragment getInstance() {
        return new DressFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so injection and init run only on the first call and a
        // recreated view keeps its loaded items.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_dress, container, false);
            ViewInjecter.inject(this, mContainerView);

            init();
        }

        return mContainerView;
    }

    private void init() {
        // init starts the refreshing state and sends no request itself; requests are sent only
        // from the refresh and load-more listeners.
        mSwipeToLoadLayout.setRefreshing(true);
        listenerSwipeToLoadLayout();

        // The adapter must exist before listenerRecycleView, which sets its click listener; it is
        // attached to the RecyclerView only when the first page arrives.
        mAdapter = new GoodsAdapter(null);
        mDressRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        listenerRecycleView();

    }

    private void requestDress() {
        // A null result is ignored, which leaves any spinner running.
        BackpackRequester requester = new BackpackRequester(new OnResultListener<List<BackpackGoodInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BackpackGoodInfo> backpackGoodInfos) {
                if (baseResult == null) {
                    return;
                }

                if (baseResult.getResult() == 0) {
                    mBackpackGoodInfos.addAll(backpackGoodInfos);
                    // Offset zero marks a first page, which replaces the adapter data and attaches
                    // the adapter; any later page is appended and advances the offset by its size.
                    if (mLimitBegin == 0) {
                        mAdapter.setData(backpackGoodInfos);
                        mDressRv.setAdapter(mAdapter);
                        mLimitBegin = backpackGoodInfos.size();
                        mSwipeToLoadLayout.setRefreshing(false);
                    } else {
                        mAdapter.addData(backpackGoodInfos);
                        mLimitBegin += backpackGoodInfos.size();
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }
                } else if (baseResult.getResult() == -102) {
                    if (mLimitBegin == 0) {
                        if (mSwipeToLoadLayout.isRefreshing()) {
                            mSwipeToLoadLayout.setRefreshing(false);
                        }
                        mAdapter.setData(new ArrayList<BackpackGoodInfo>());
                    } else {
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }

                } else {
                    // Any other result stops both spinners and asks the user to retry.
                    mSwipeToLoadLayout.setRefreshing(false);
                    mSwipeToLoadLayout.setLoadingMore(false);
                    showToast(R.string.get_data_fail_replay);
                }
            }
        });
        requester.itemType = 30000;
        requester.limitBegin = mLimitBegin;
        requester.limitNum = LIMIT_NUM;
        requester.sortType = 1;
        requester.doPost();
    }

    private void listenerSwipeToLoadLayout() {
        // 下拉刷新
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);
                } else {
                    // The offset and local list are reset before requesting, so the response is
                    // treated as a first page.
                    mBackpackGoodInfos.clear();
                    mLimitBegin = 0;
                    requestUserAccount();
                    requestDress();
                }

            }
        });
        // 上拉记载更多
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setLoadingMore(false);
                } else {
                    requestDress();
                }

            }
        });
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    private void listenerRecycleView() {
        mDressRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load-more is started only when scrolling has stopped and the list cannot scroll
                // further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止了滚动
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // 滚动到底部
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }
                }

            }
        });
        mAdapter.setItemOnClickListener(new GoodsAdapter.ItemOnClickListener() {
            @Override
            public void onItemOnClick(View view, int position) {
                if (mBackpackGoodInfos == null) {
                    return;
                }
                Logger.log(0, "钻石数量为:" + mDiamondNum);
                // The position is checked against the local list, so a stale position does nothing
                // instead of throwing.
                if (position < mBackpackGoodInfos.size()) {

                    GoodsDetailDialog detailDialog = GoodsDetailDialog
                            .getInstance(30000, mDiamondNum, mBackpackGoodInfos.get(position));

                    detailDialog.setOnBuyListener(mListener);
                    detailDialog.show(getChildFragmentManager(), "goods");
                }
            }
        });
    }



    /**
     * The parent fragment must be a BackpackFragment, or this cast throws a ClassCastException.
     */
    public void callRefresh() {

        ((BackpackFragment)getParentFragment()).requestUserAccount();
        requestUserAccount();
        mSwipeToLoadLayout.setRefreshing(true);
    }


    private GoodsDetailDialog.OnBuyGoodsListener mListener = new GoodsDetailDialog.OnBuyGoodsListener() {
        @Override
        public void onBuyState(int goodsType, boolean isSucceed) {
            // Only a successful purchase reported with goods type 30000, the type this page
            // passes to the dialog, triggers a refresh.
            if (isSucceed && goodsType == 30000) {
                callRefresh();
            }

        }
    };

    public void requestUserAccount() {
        UserAccountRequester userAccountRequester = new UserAccountRequester(new OnResultListener<UserAccountInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserAccountInfo userAccountInfo) {
                if (baseResult == null) {
                    return;
                }
                if (baseResult.getResult() == 0) {
                    // Only a zero result updates the stored coin value; failures keep the previous
                    // one.
                    mDiamondNum = userAccountInfo.getCoinValue();
                }
            }
        });
        userAccountRequester.doPost();
    }


}
