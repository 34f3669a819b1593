/*
 * Shows the user's avatar frames in a three-column grid that loads 15 items per page from the
 * server. init reads the user's card from the local database. Its callback builds the adapter with
 * the current avatar and starts a refresh, whose listener resets paging and requests the first
 * page and the account balance. Scrolling to the bottom while idle turns on load-more, which
 * requests the next page from mLimitBegin. The two dialog listeners call callRefresh after a
 * successful purchase or dress change, which reloads the balances and restarts the refresh.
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

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.AvatarDressInfo;
import com.pribedor.lrcq.core.entity.UserAccountInfo;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.backpack.AvatarDressRequester;
import com.pribedor.lrcq.core.http.requester.pay.UserAccountRequester;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.main.BackpackFragment;
import com.pribedor.lrcq.util.decoration.SpacesItemDecoration;
import com.pribedor.lrcq.view.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像框
 */
public class AvatarDressFragment extends BaseFragment {
    /**
     * Page size sent as limitNum. A full first page of 15 moves mLimitBegin to 15, and a following
     * page of 7 moves it to 22.
     */
    public static final int LIMIT_NUM = 15;
    /**
     * Offset of the next page. When it is zero the next result replaces the grid instead of being
     * appended, so the refresh listener resets it before requesting.
     */
    private int mLimitBegin = 0;
    @FindViewById(R.id.fragment_gift_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    RecyclerView mGiftRv;
    private AvatarDressAdapter mAdapter;
    private List<AvatarDressInfo> mAvatarDressInfos = new ArrayList<>();
    private View mContainerView;
    /**
     * 钻石
     */
    private int mDiamondNum;
    /**
     * Reloads only when a purchase succeeded and the reported type is 20000; failures and other
     * types are ignored.
     */
    private GoodsDetailDialog.OnBuyGoodsListener mListener = new GoodsDetailDialog.OnBuyGoodsListener() {
        @Override
        public void onBuyState(int type,boolean isSucceed) {
            if (isSucceed && type == 20000) {
                callRefresh();
            }
        }
    };
    /**
     * Set as a static listener on DressBuyDialog in init and removed in onDestroy. Any successful
     * dress operation restarts the refresh.
     */
    private DressBuyDialog.OnDressOpListener onDressOpListener=new DressBuyDialog.OnDressOpListener() {
        @Override
        public void onDressState(boolean state) {
            if(state){
                callRefresh();
            }
        }
    };

    public static AvatarDressFragment getInstance() {
        AvatarDressFragment fragment = new AvatarDressFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is re-created, so injection, init and listener
        // registration run once per fragment instance.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_gift, container, false);
            ViewInjecter.inject(this, mContainerView);
            init();
        }
        return mContainerView;
    }

    @Override
    public void onDestroy() {
        // Clears the static listener set in init, so DressBuyDialog no longer holds this destroyed
        // fragment's callback.
        DressBuyDialog.cancelOnDressOpListener();
        super.onDestroy();
    }

    private void init() {
        // mAdapter is assigned only inside this callback, and requestGifts calls it when results
        // arrive, so the first refresh starts there.
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId(), new CardManager.OnGetCardListener() {
            @Override
            public void onGetCard(UserDetailInfo.UserBase userCard) {
                // The adapter gets the user's current avatar but no list yet. It is attached to
                // the grid only after the first page has been set.
                mAdapter = new AvatarDressAdapter(getActivity(), userCard.getAvatar(), null);
                mSwipeToLoadLayout.setRefreshing(true);
            }
        });
        listenerSwipeToLoadLayout();
        mGiftRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mGiftRv.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dipTopx(getActivity(), 5),
                ScreenUtil.dipTopx(getActivity(), 12)));
        listenerRecycleView();
        DressBuyDialog.setOnDressOpListener(onDressOpListener);
    }

    /**
     * Posts one page request at offset mLimitBegin and merges the answer. At offset zero it
     * replaces the adapter data and ends the refresh; at any other offset it appends and ends
     * load-more.
     */
    private void requestGifts() {
        AvatarDressRequester requester = new AvatarDressRequester(new OnResultListener<List<AvatarDressInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<AvatarDressInfo> avatarDressInfos) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        mAvatarDressInfos.addAll(avatarDressInfos);
                        if (mLimitBegin == 0) {
                            mAdapter.setData(avatarDressInfos);
                            // Attaching here, after setData, means the grid never counts an
                            // adapter that has no list yet.
                            mGiftRv.setAdapter(mAdapter);
                            mLimitBegin = avatarDressInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                        } else {
                            mAdapter.addData(avatarDressInfos);
                            mLimitBegin += avatarDressInfos.size();
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else if (baseResult.getResult() == -102) {
                        // On -102 a first page empties the grid, while a later page only ends
                        // load-more. No toast is shown in either case.
                        if (mLimitBegin == 0) {
                            if (mSwipeToLoadLayout.isRefreshing()) {
                                mSwipeToLoadLayout.setRefreshing(false);
                            }
                            mAdapter.setData(new ArrayList<AvatarDressInfo>());
                        } else {
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else {
                        // Any other code stops both the refresh and the load-more indicator.
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        showToast(R.string.get_data_fail_replay);
                    }
                }
            }
        });
        requester.itemType = 301000;
        requester.limitBegin = mLimitBegin;
        requester.limitNum = LIMIT_NUM;
        requester.sortType = 1;
        requester.doPost();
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
                    // A refresh starts from offset zero so the next result replaces the grid. The
                    // balance is requested alongside the first page.
                    mAvatarDressInfos.clear();
                    mLimitBegin = 0;
                    requestUserAccount();
                    requestGifts();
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
                    // Load-more keeps mLimitBegin, so the request asks for the page after the
                    // items already shown.
                    requestGifts();
                }
            }
        });
    }

    private void showErrorToast(int msg) {
        MyToast.error(getActivity(), msg, 0);
    }


    private void listenerRecycleView() {
        mGiftRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Load-more is switched on only when scrolling has stopped and the list can't
                // scroll further down. The layout then runs the load-more listener.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否已滚动到底部
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //加载更多功能的代码
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

    }

    /**
     * Needs a BackpackFragment as its parent fragment, because the cast fails otherwise. It
     * reloads the parent's balance and this fragment's balance, then restarts the list refresh.
     */
    public void callRefresh() {
        ((BackpackFragment) getParentFragment()).requestUserAccount();
        requestUserAccount();
        mSwipeToLoadLayout.setRefreshing(true);
    }

    public void requestUserAccount() {
        UserAccountRequester requester = new UserAccountRequester(new OnResultListener<UserAccountInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserAccountInfo userAccountInfo) {
                // The stored diamond count changes only on result 0. A null or failed result keeps
                // the previous value.
                if (baseResult != null && baseResult.getResult() == 0) {
                    mDiamondNum = userAccountInfo.getCoinValue();
                }
            }
        });
        requester.doPost();
    }
}
