/*
 * Shows the backpack's props as a two-column grid loaded page by page from BackpackRequester, and
 * opens a buy or use dialog when an item is tapped. Pull-to-refresh resets the paging offset and
 * the accumulated list, then fetches the account balance and the first page. Reaching the bottom
 * fetches the next page at the current offset. mBackpackGoodInfos holds every loaded item in
 * display order, so a tapped position can be looked up in it. A successful purchase, or handler
 * message 111 or 112, goes through callRefresh, which reloads the balance in both this fragment
 * and its parent and starts a new refresh.
 */
package com.pribedor.lrcq.ui.backpack;

import android.os.Bundle;
import android.os.Message;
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
import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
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
import com.pribedor.lrcq.util.decoration.SpacesItemDecoration;
import com.pribedor.lrcq.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具
 */
public class PropsFragment extends BaseFragment{

    /**
     * Page size sent as limitNum on every props request.
     */
    public static final int LIMIT_NUM = 15;
    /**
     * Cached root view, so inflation, injection, handler registration and init run once per
     * fragment instance even when onCreateView is called again.
     */
    private View mContainerView;
    //道具列表
    @FindViewById(R.id.swipe_target)
    RecyclerView mPropsRv;
    @FindViewById(R.id.fragment_props_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;

    private GoodsAdapter mAdapter;
    //商品列表
    private int mLimitBegin = 0;
    /**
     * Every item loaded since the last refresh, in the same order as the adapter, so the click
     * listener can index it by adapter position.
     */
    private List<BackpackGoodInfo> mBackpackGoodInfos = new ArrayList<>();
    private GoodsDetailDialog detailDialog; //              “购买道具”的详情筐
    /**
     * Starts at 0 and changes only when an account request succeeds; it is passed to the buy
     * dialog as the balance.
     */
    private int mDiamondNum; //                             当前钻石数量

    public static PropsFragment getInstance() {
        return new PropsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are recreated only on the first call; later calls return the same inflated tree.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_props, container, false);
            ViewInjecter.inject(this, mContainerView);
            registerHandler();
            init();
        }
        return mContainerView;
    }

    //注册消息接收器
    private void registerHandler() {
        mHandler.registMessage(111);
        mHandler.registMessage(112);
    }

    /**
     * 重写-onDestroy-生命周期
     */
    @Override
    public void onDestroy() {
        // Stops handler messages 111 and 112 and detaches the buy listener, so no refresh reaches
        // a destroyed fragment.
        mHandler.unregistMessages();
        if (detailDialog != null) {
            detailDialog.cancelOnBuyListener();
        }
        super.onDestroy();
    }

    private void init() {
        // requestProps runs only from the refresh and load-more listeners, so starting the refresh
        // state is what starts the first page load.
        mSwipeToLoadLayout.setRefreshing(true);
        listenerSwipeToLoadLayout();
        // The adapter starts with no data and is attached to the RecyclerView only when the first
        // page arrives.
        mAdapter = new GoodsAdapter(null);
        mPropsRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Adds 20dp and 7dp spacing, converted to pixels for this screen, between grid cells.
        mPropsRv.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dipTopx(getActivity(), 20), ScreenUtil.dipTopx(getActivity(), 7)));
        listenerRecycleView();
    }

    /**
     * 请求道具列表
     */
    private void requestProps() {
        BackpackRequester requester = new BackpackRequester(new OnResultListener<List<BackpackGoodInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<BackpackGoodInfo> backpackGoodInfos) {
                if (baseResult != null) {
                    // On success the page is appended to the shared list; offset 0 means a fresh
                    // load, so the adapter is replaced and the refresh spinner stops, otherwise
                    // the page is appended and the load-more spinner stops. For example, pages of
                    // 15 and then 10 items move mLimitBegin from 0 to 15 to 25.
                    if (baseResult.getResult() == 0) { //             道具列表请求成功
                        mBackpackGoodInfos.addAll(backpackGoodInfos);
                        if (mLimitBegin == 0) {
                            mAdapter.setData(backpackGoodInfos);
                            mPropsRv.setAdapter(mAdapter);
                            mLimitBegin = backpackGoodInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                        } else {
                            mAdapter.addData(backpackGoodInfos);
                            mLimitBegin += backpackGoodInfos.size();
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else {
                        // Result -102 means the server returned no more items; on the first page
                        // it shows an empty adapter, and on later pages it only stops the
                        // load-more spinner, leaving the offset unchanged.
                        if (baseResult.getResult() == -102) {   //请求数据为空
                            if (mLimitBegin == 0) {
                                if (mSwipeToLoadLayout.isRefreshing()) {
                                    mSwipeToLoadLayout.setRefreshing(false);
                                }
                                mAdapter.setData(new ArrayList<BackpackGoodInfo>());
                            } else {
                                mSwipeToLoadLayout.setLoadingMore(false);
                            }
                        } else { //             请求道具列表失败
                            // Any other result code stops both spinners, because either a refresh
                            // or a load-more could have started this request.
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                            showToast(R.string.get_data_fail_replay);
                        }
                    }
                }
            }
        });
        // The request asks for item type 10000, which is also the type given to the buy dialog and
        // checked in mListener, starting at the current offset with up to 15 items.
        requester.itemType = 10000; //              道具类型
        requester.limitBegin = mLimitBegin;
        requester.limitNum = LIMIT_NUM;
        requester.sortType = 1;
        requester.doPost();
    }

    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetStateReceiver.hasNetConnected(getActivity())) {               //      判断当前网络是否可用
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);              //              停止刷新动画
                    return;
                }
                // The list and offset are cleared before the request, so the callback takes the
                // offset-0 branch and replaces the adapter's data.
                mBackpackGoodInfos.clear();
                mLimitBegin = 0;
                requestUserAccount();
                requestProps(); //              请求道具列表
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a network connection, the load-more state is ended at once; otherwise
                // the next page is requested from the current mLimitBegin.
                if (!NetStateReceiver.hasNetConnected(getActivity())) {               //      判断当前网络是否可用
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setLoadingMore(false);
                    return;
                }
                requestProps(); //              请求道具列表
            }
        });
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    private void listenerRecycleView() {
        mPropsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 means downward, so load-more starts only when scrolling has stopped
                // and the list cannot move further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {                //                    停止滑动状态
                    if (!ViewCompat.canScrollVertically(recyclerView, 1))        //                    判断是否到底部
                        mSwipeToLoadLayout.setLoadingMore(true);                  //                   触发加载更多
                }
            }
        });
        //列表子选项点击事件
        mAdapter.setItemOnClickListener(new GoodsAdapter.ItemOnClickListener() {
            @Override
            public void onItemOnClick(View view, int position) {
                if (mBackpackGoodInfos != null) {
                    Logger.log(0, "钻石数量为:" + mDiamondNum);
                    // Taps beyond the loaded items are ignored; isUse 0 opens the buy dialog with
                    // the current diamond count, isUse 1 opens the usage detail, and any other
                    // value does nothing.
                    if (position < mBackpackGoodInfos.size()) {
                        if (mBackpackGoodInfos.get(position).getIsUse() == 0) {
                            detailDialog = GoodsDetailDialog.getInstance(10000,
                                    mDiamondNum, mBackpackGoodInfos.get(position));
                            // The dialog is kept in detailDialog so onDestroy can remove this buy
                            // listener.
                            detailDialog.setOnBuyListener(mListener);
                            detailDialog.show(getChildFragmentManager(), "goods");
                        } else if (mBackpackGoodInfos.get(position).getIsUse() == 1) {
                            PropUseDetailDialog.getInstance(mBackpackGoodInfos.get(position)).show(getChildFragmentManager(), "");
                        }
                    }
                }
            }
        });
    }

    //请求用户资产, 更新资产
    public void callRefresh() {
        ((BackpackFragment) getParentFragment()).requestUserAccount();
        // The parent fragment must be a BackpackFragment or the cast throws; both balances are
        // then reloaded, and setting refreshing again runs the refresh listener, which reloads the
        // props.
        requestUserAccount();
        mSwipeToLoadLayout.setRefreshing(true);
    }

    public void requestUserAccount() {
        UserAccountRequester requester = new UserAccountRequester(new OnResultListener<UserAccountInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserAccountInfo userAccountInfo) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) { //成功
                        // A failed or null result leaves the previous diamond count in place.
                        mDiamondNum = userAccountInfo.getCoinValue();
                    }
                }
            }
        });
        requester.doPost();
    }

    //购买监听器
    private GoodsDetailDialog.OnBuyGoodsListener mListener = new GoodsDetailDialog.OnBuyGoodsListener() {
        @Override
        public void onBuyState(int goodsType, boolean isSucceed) {
            // Only a successful purchase of a prop-type item (10000) refreshes this list.
            if (isSucceed && goodsType == 10000) { //                                     刷新道具列表
                callRefresh();
            }
        }
    };
    //消息辅助类
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Messages 111 and 112, registered in registerHandler, both lead to the same full
                // refresh.
                case 111: //收到刷新消息
                case 112:
                    callRefresh();
                    break;
                default:
                    break;
            }
        }
    });
}
