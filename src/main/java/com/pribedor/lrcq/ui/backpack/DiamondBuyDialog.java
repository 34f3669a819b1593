/*
 * Shows the diamond packages in a dialog as a full-screen, two-column grid. init starts the
 * refresh indicator and installs the listeners. Both refresh and load-more call
 * requestDiamondConfig, which fetches the whole package list and replaces the adapter data rather
 * than paging. The adapter is attached only after its first successful load, and a tap on a cell
 * opens PayEntryActivity with the chosen package. The close image dismisses the dialog.
 */
package com.pribedor.lrcq.ui.backpack;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.BackpackDiamondInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.backpack.BackpackDiamondRequester;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.util.decoration.SpacesItemDecoration;
import com.pribedor.lrcq.view.MyToast;

import java.util.List;

/**
 * 钻石列表购买对话框
 */
public class DiamondBuyDialog extends DialogFragment {
    @FindViewById(R.id.fragment_diamond_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    RecyclerView mDiamondRv;
    private List<BackpackDiamondInfo> mDiamondInfos;
    private View mContainerView;
    private BuyDiamondAdapter mAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a translucent full-screen theme, so the layout fills the screen over
        // the activity.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view, so injection and init run once per dialog instance.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_diamond_buy_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            init();
        }
        return mContainerView;
    }

    private void init() {
        mSwipeToLoadLayout.setRefreshing(true);
        listenerSwipeToLoadLayout();
        // Created with no list. requestDiamondConfig sets the data before attaching the adapter,
        // so the grid never counts a null list.
        mAdapter = new BuyDiamondAdapter(getActivity(), null);
        mDiamondRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mDiamondRv.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dipTopx(getActivity(), 12), 0));
        // Must come after the adapter is created, because it registers the item click listener on
        // mAdapter.
        listenerRecycleView();
    }


    /**
     * Turns the refresh indicator on and posts one request for the full package list. On any
     * non-null result it turns off both indicators, since it serves refresh and load-more alike.
     */
    private void requestDiamondConfig() {
        mSwipeToLoadLayout.setRefreshing(true);
        BackpackDiamondRequester requester = new BackpackDiamondRequester(new OnResultListener<List<BackpackDiamondInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BackpackDiamondInfo> backpackDiamondInfos) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        // mDiamondInfos and the adapter get the same list, so a position from a
                        // cell click indexes the package shown in that cell.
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
                        showErrorToast(R.string.get_data_fail_replay);
                    }
                }
            }
        });
        requester.doPost();
    }

    private void listenerRecycleView() {
        mDiamondRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否已滚动到底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //加载更多功能的代码
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

        // Set before any data arrives, because holders capture the listener when they are created.
        // It starts the same payment screen as the cell's price button.
        mAdapter.setItemOnClickListener(new BuyDiamondAdapter.ItemOnClickListener() {
            @Override
            public void onItemOnClick(View view, int position) {
                // mDiamondInfos is set only after a successful load, which is also the first time
                // cells exist to be clicked.
                final BackpackDiamondInfo  info= mDiamondInfos.get(position);
                Intent intent = new Intent(getActivity(), PayEntryActivity.class);
                intent.putExtra(PayEntryActivity.KEY_PAY_WAY, 0);
                intent.putExtra("diamondInfo", info);
                startActivity(intent);
            }
        });
    }

    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the indicator is stopped at once and nothing is requested.
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);
                } else {
                    requestDiamondConfig();
                }
            }
        });

        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setLoadingMore(false);
                } else {
                    // Load-more requests the same full list again, so the grid is replaced, not
                    // extended.
                    requestDiamondConfig();
                }
            }
        });
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, 0);
    }

    /**
     * Bound to the close image through ViewInjecter. The switch ignores any other id.
     */
    @OnClick(R.id.layout_diamond_buy_close_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_diamond_buy_close_iv:
                this.dismiss();
                break;
        }
    }
}
