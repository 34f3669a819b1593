/*
 * Shows diamond packages from the server in a two-column grid and opens the payment screen for a
 * tapped package. The view is inflated once and kept in mContainerView, so injection and init run
 * only on the first onCreateView call. init wires the swipe layout's refresh and load-more
 * listeners; after a connectivity check, both call requestDiamondConfig. Its callback stores the
 * returned list in mDiamondInfos, hands the same list to mAdapter and clears both spinners. The
 * click handler indexes mDiamondInfos by adapter position, so the two must hold the same list.
 */
package com.pribedor.lrcq.ui.backpack;

import android.content.Intent;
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
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.BackpackDiamondInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.backpack.BackpackDiamondRequester;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.view.MyToast;

import java.util.List;

public class DiamondFragment extends BaseFragment {
    /**
     * Cached root view, so a later onCreateView on the same fragment returns the existing
     * hierarchy instead of inflating and injecting again.
     */
    View mContainerView;
    /**
     * List from the last successful request; it is the same list given to mAdapter, so an adapter
     * position is also an index into it.
     */
    private List<BackpackDiamondInfo> mDiamondInfos;
    private BuyDiamondAdapter mAdapter;

    @FindViewById(R.id.fragment_diamond_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    RecyclerView mDiamondRv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_diamond, container, false);
            ViewInjecter.inject(this, mContainerView);
            init();
        }
        return mContainerView;
    }


    private void init() {
        // No other code here sends the first request, so the first load comes from this refresh
        // state reaching the refresh listener that is set on the next line.
        mSwipeToLoadLayout.setRefreshing(true);
        listenerSwipeToLoadLayout();
        // The adapter starts with no data and is attached to the RecyclerView only in the first
        // successful callback. It must exist before listenerRecycleView runs, because that method
        // sets the adapter's click listener.
        mAdapter = new BuyDiamondAdapter(getActivity(), null);
        mDiamondRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        listenerRecycleView();

    }


    /**
     * 方法说明：发送请求获取钻石配置信息
     */
    private void requestDiamondConfig() {
        // Set again here because this method is also reached from the load-more path, where the
        // refresh spinner is not already shown.
        mSwipeToLoadLayout.setRefreshing(true);
        BackpackDiamondRequester requester = new BackpackDiamondRequester(new OnResultListener<List<BackpackDiamondInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BackpackDiamondInfo> backpackDiamondInfos) {
                // When baseResult is null, nothing below runs and neither spinner is cleared.
                if(baseResult != null){
                    // Success replaces the whole list and re-sets the adapter. A load-more
                    // re-sends the same request, so it reloads rather than appends.
                    if (baseResult.getResult() == 0) {
                        mDiamondInfos = backpackDiamondInfos;
                        mAdapter.setData(backpackDiamondInfos);
                        mDiamondRv.setAdapter(mAdapter);
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                    } else if (baseResult.getResult() == -102) {
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                    } else {
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        showToast(R.string.get_data_fail_replay);
                    }
                }
            }
        });
        requester.doPost();
    }


    /**
     * 方法说明：监听RecycleView
     */
    private void listenerRecycleView() {
        // When scrolling stops and the list cannot scroll further down (direction 1), this starts
        // the layout's load-more, which runs onLoadMore and so another full request.
        mDiamondRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //已无法继续向下滚动，再进行一次上拉加载
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //对应swipeToLoadLayout里面的onLoadMore方法
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        mAdapter.setItemOnClickListener(new BuyDiamondAdapter.ItemOnClickListener() {
            @Override
            public void onItemOnClick(View view, int position) {
                BackpackDiamondInfo info = mDiamondInfos.get(position);
                // putExtra accepts info only because BackpackDiamondInfo is Serializable or
                // Parcelable. The receiver reads it under the literal key "diamondInfo", with pay
                // way 0.
                Intent intent = new Intent(getActivity(), PayEntryActivity.class);
                intent.putExtra(PayEntryActivity.KEY_PAY_WAY,0);
                intent.putExtra("diamondInfo",info);
                startActivity(intent);
            }
        });
    }


    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, the spinner is stopped here so the layout does not stay stuck in
                // the refreshing state.
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);
                    return;
                }
                requestDiamondConfig();
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setLoadingMore(false);
                    return;
                }
                requestDiamondConfig();
            }
        });
    }


    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

}
