/*
 * Shows the friend-request page: a SwipeToLoadLayout around a RecyclerView fed by
 * NewFriendAdapter, with an empty view and an invite button. The view is inflated once and cached
 * in mContainerView, so initView and the invite lookup run only on the first onCreateView. Pages
 * of LIMIT_NUM requests are fetched with mLimitBegin as the offset and appended to mFriendInfos,
 * the same list the adapter shows once the first page arrives. Refresh clears that list and resets
 * the offset, and load-more asks for the next offset. requestInviteSystem stores the user id,
 * nickname and invite code that inviteShare later packs into the ShareDialog arguments.
 */
package com.pribedor.lrcq.ui.friends;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.entity.friend.InviteSystemInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendOperateRequester;
import com.pribedor.lrcq.core.http.requester.friends.FriendsRequester;
import com.pribedor.lrcq.core.http.requester.friends.InviteSystemRequester;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.room.ShareDialog;
import com.pribedor.lrcq.util.decoration.SpacesItemDecoration;
import com.pribedor.lrcq.view.MyToast;
import com.pribedor.lrcq.view.friends.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewFriendFragment extends BaseFragment {

    @FindViewById(R.id.layout_friends_is_empty)
    View mEmptyView;
    @FindViewById(R.id.layout_friends_is_empty_tv)
    TextView mEmptyContentTv;
    //下拉刷新
    @FindViewById(R.id.friend_new_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    RecyclerView mNewFriendRv;
    /**
     * After the first page this same list is shared with the adapter. Refresh clears it in place
     * rather than replacing it, so the adapter keeps the same reference.
     */
    private List<FriendInfo> mFriendInfos = new ArrayList<>();
    private NewFriendAdapter mAdapter;
    private View mContainerView;

    //分页参数
    private int mLimitBegin = 0;
    /**
     * The offset grows by the rows actually returned: pages of 10 and then 4 give offsets 0, 10
     * and 14.
     */
    public static final int LIMIT_NUM = 10;
    private int mUserId;//分享者的用户id
    private int mInviteCode;//邀请码
    private String mNickName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view on later calls keeps the rows and offset and does not repeat
        // the injection, the listeners or the invite request.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_new_friend, container, false);
            ViewInjecter.inject(this, mContainerView);
            initView();
            requestInviteSystem();
        }
        return mContainerView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // The spinner is switched off by a page result, or by a refresh attempted without network.
        mSwipeToLoadLayout.setRefreshing(true);
        listenerSwipeToLoadLayout();
        mNewFriendRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNewFriendRv.addItemDecoration(new SpacesItemDecoration(0, ScreenUtil.dipTopx(getContext(), 5)));
        // The adapter starts with a null list, which it counts as zero rows, and is attached to
        // the RecyclerView only when the first page succeeds.
        mAdapter = new NewFriendAdapter(getActivity(), null);
        mEmptyContentTv.setText(R.string.friend_phone_is_empty);
        // The click listener is set here, before the adapter creates any holders, because each
        // holder copies it when created.
        listenerRecycleView();
    }

    /**
     * 获取好友申请列表（分页获取）
     */
    public void requestNewFriends() {
        FriendsRequester requester = new FriendsRequester(new OnResultListener<List<FriendInfo>>() {

            @Override
            public void onResult(BaseResult baseResult, List<FriendInfo> friendInfos) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Logger.log(0, "新好友信息为：" + friendInfos.toString());
                        // Only a non-empty page hides the empty view; an empty page leaves it as
                        // it was.
                        if (friendInfos.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                        }
                        // The adapter shows mFriendInfos itself, so the rows its buttons remove
                        // are gone from the click lookups too.
                        mFriendInfos.addAll(friendInfos);
                        //如果是第一次加载
                        if (mLimitBegin == 0) {
                            mAdapter.setData(mFriendInfos);
                            mNewFriendRv.setAdapter(mAdapter);
                            mLimitBegin = friendInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                        } else {
                            // Later pages are already in the shared list, so a full redraw is
                            // enough to show them.
                            mAdapter.notifyDataSetChanged();
                            mLimitBegin += friendInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else if (baseResult.getResult() == -102) {
                        // With this code on a first page, the adapter gets a new empty list
                        // instead of mFriendInfos and the empty view is shown. On a later page
                        // only the load-more spinner stops, and the offset stays the same.
                        if (mLimitBegin == 0) {
                            //默认缺省页面显示
                            if (mSwipeToLoadLayout.isRefreshing()) {
                                mSwipeToLoadLayout.setRefreshing(false);
                            }
                            if (mSwipeToLoadLayout.isLoadingMore()) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                            }
                            mAdapter.setData(new ArrayList<FriendInfo>());
                            //设置默认空页面
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else {
                        // Any other code stops both spinners, shows the empty view and a retry
                        // toast, even if rows are already on screen.
                        mSwipeToLoadLayout.setRefreshing(false);
                        mSwipeToLoadLayout.setLoadingMore(false);
                        mEmptyView.setVisibility(View.VISIBLE);
                        showToast(R.string.get_data_fail_replay);
                    }
                }
            }
        });
        requester.filterType = 2;
        // Offset and count set the window: offset 10 with count 10 asks for the 11th to 20th
        // request.
        requester.limitBegin = mLimitBegin;
        requester.limitNum = LIMIT_NUM;
        requester.doPost();
    }

    /**
     * 获取邀请的信息---分享页面内容
     */
    private void requestInviteSystem() {
        InviteSystemRequester requester = new InviteSystemRequester(new OnResultListener<InviteSystemInfo>() {
            @Override
            public void onResult(BaseResult baseResult, InviteSystemInfo systemInfo) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Logger.log(0, "获取的邀请信息为：" + systemInfo.toString());
                        // Only a zero result fills these fields. Before that, or after a failure,
                        // inviteShare uses 0, null and 0.
                        mUserId = systemInfo.getUserId();
                        mNickName = systemInfo.getNickName();
                        mInviteCode = systemInfo.getInviteCode();
                    }
                }
            }
        });
        requester.doPost();
    }

    /**
     * 分享邀请
     */
    private void inviteShare() {
        // The link puts the stored user id in as uid after the help API base.
        String shareUrl = AppConfig.getHelpApiUrl() + "invite.php?uid=" + mUserId + "&cid=";
        //分享标题
        String shareTitle = getString(R.string.invite_system_title);
        StringBuilder shareContent = new StringBuilder();
        shareContent.append(getString(R.string.invite_system_invite_content, mNickName));
        shareContent.append(getString(R.string.invite_system_invite_code, mInviteCode));
        Logger.log(0, "分享的内容为：" + shareContent.toString());
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("share_url", shareUrl);
        bundle.putString("title", shareTitle);
        bundle.putString("content", shareContent.toString());
        shareDialog.setArguments(bundle);
        // Showing it through the child fragment manager ties the dialog to this fragment.
        shareDialog.show(getChildFragmentManager(), "share");
    }

    @OnClick({R.id.layout_friends_invite_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_friends_invite_btn:
                inviteShare();
                break;
        }
    }

    /**
     * 处理recyclerview的点击事件
     */
    private void listenerRecycleView() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The position is checked against the adapter count before indexing mFriendInfos,
                // so a stale position opens nothing.
                if (position >= 0 && position < mAdapter.getItemCount()) {
                    Intent intent = new Intent(getActivity(), OtherDetailActivity.class);
                    intent.putExtra("from_user_id", mFriendInfos.get(position).getUserId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * swipetoloadlayout 的下拉刷新，上拉加载
     */
    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetStateReceiver.hasNetConnected(getActivity())) {
                    // Rows are cleared in place and redrawn before the request, and the offset of
                    // 0 makes the result take the first-page path again.
                    mFriendInfos.clear();
                    mAdapter.notifyDataSetChanged();
                    mLimitBegin = 0;
                    requestNewFriends();
                } else {
                    // Without network the spinner stops and the current rows stay.
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);
                }
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (NetStateReceiver.hasNetConnected(getActivity())) {
                    // Load-more uses the current offset, and the list does not change until the
                    // result arrives.
                    requestNewFriends();
                } else {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    private void showErrorToast(int resId) {
        MyToast.error(getActivity(), resId, Toast.LENGTH_SHORT);
    }

    /**
     * 拒绝好友申请前弹出的确认对话框
     */
    private void popDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.friend_delete_reminder);
        builder.setMessage(R.string.friend_reject_is_or_no);
        builder.setNegativeButton(getString(R.string.friend_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.friend_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestOperateFriend(position);
            }
        });
        AlertDialog dialog = builder.create();
        // With the dialog not cancelable, it closes only through one of its two buttons; cancel
        // does nothing.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 拒绝指定位置的好友申请
     */
    private void requestOperateFriend(final int position) {
        // Posts a reject (type 3) for the request at position. On a zero result the row at that
        // same position is removed, so the position must still point at that request when the
        // answer arrives.
        FriendOperateRequester operateRequester = new FriendOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult baseResult, Void aVoid) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        showToast(R.string.friend_reject_success);
                        mFriendInfos.remove(position);
                        //刷新数据
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The user id is read from the list when the request is posted, not when the answer comes.
        operateRequester.fromUserId = mFriendInfos.get(position).getUserId();
        operateRequester.type = 3;
        operateRequester.doPost();
    }
}
