/*
 * Shows one leaderboard, selected by a rank type, together with the current user's own rank and
 * score for that type. getInstance puts the type in the arguments. onCreateView inflates and
 * injects the layout once, reads the type, and runs init, which loads the title arrays and
 * registers the swipe listeners. Each refresh sends two independent requests. The self-rank reply
 * fills the two header text views, and the list reply installs a new RankListAdapter and stops the
 * refresh indicator. rankType and the two title arrays must be set before either reply is handled,
 * because both fill methods index into the arrays by type.
 */
package com.pribedor.lrcq.ui.personal.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.UserRankInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserRankRequester;
import com.pribedor.lrcq.core.http.requester.user.UserSelfRankRequester;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.friends.OtherDetailActivity;
import com.pribedor.lrcq.ui.personal.UserDetailActivity;
import com.pribedor.lrcq.view.MyToast;

import java.util.List;

public class MeRankTypeFragment extends BaseFragment {
    @FindViewById(R.id.me_rank_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    ListView mRankListLl;
    @FindViewById(R.id.layout_rank_self_order_tv)
    TextView mMeOrderTv;
    @FindViewById(R.id.layout_rank_self_ability_tv)
    TextView mMeAbilityTv;

    /**
     * Root view kept across onCreateView calls, so inflation, injection and init run only once for
     * each fragment instance.
     */
    private View mContainView;
    /**
     * Rank type from the arguments. The handled values 1, 2, 3, 4 and 7 map to title indices 0 to
     * 4.
     */
    private int rankType;
    private String myAvatarPath;
    private int userId;
    private String[] abilityTitles;
    private String[] rankTitles;

    private boolean mFlag = false;
    /**
     * Number of entries requested for the list. RankListAdapter also shows no more than 100 rows.
     */
    private int rankNum = 100;


    /**
     * The type is stored under the "rankType" key, which onCreateView reads back, so the fragment
     * should be created through this method.
     */
    public static MeRankTypeFragment getInstance(int type) {
        MeRankTypeFragment rankTypeFragment = new MeRankTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("rankType", type);
        rankTypeFragment.setArguments(bundle);
        return rankTypeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainView == null) {
            mContainView = inflater.inflate(R.layout.fragment_me_rank_type, container, false);
            ViewInjecter.inject(this, mContainView);

            // Read before init, because the requests sent from the refresh listener copy this
            // value.
            rankType = getArguments().getInt("rankType");

            init();
        }
        return mContainView;
    }

    private void init() {
        // getResources and the managers below need an attached activity, so nothing is set up
        // while detached.
        if (getActivity() != null) {
            userId = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
            // The avatar path arrives through a callback from the card lookup, so myAvatarPath
            // stays null until that callback runs.
            AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(userId, new CardManager.OnGetCardListener() {
                @Override
                public void onGetCard(UserDetailInfo.UserBase userBase) {
                    myAvatarPath = userBase.getAvatar();
                }
            });

            // Both arrays are indexed 0 to 4 by rank type, in fillSelfData and in the adapter.
            abilityTitles = getResources().getStringArray(R.array.me_rank_ability_titles);
            rankTitles = getResources().getStringArray(R.array.me_rank_titles);
            // Shows the refresh indicator first, then registers the listeners that send the
            // requests and clear it.
            mSwipeToLoadLayout.setRefreshing(true);
            listenerSwipeToLoadLayout();
        }
    }


    /**
     * Requests the top rankNum entries for rankType. On success, fillData both builds the list and
     * clears the refresh indicator.
     */
    private void requestUserRank() {
        UserRankRequester requester = new UserRankRequester(new OnResultListener<List<UserRankInfo>>() {
            @Override
            public void onResult(BaseResult result, List<UserRankInfo> meRankInfos) {
                // Only a result code of 0 is shown. Any other result, or no result, leaves the
                // list as it was and stops the refresh indicator.
                if (result == null || result.getResult() != 0) {
                    mSwipeToLoadLayout.setRefreshing(false);
                    return;
                }
                Logger.log(0, "请求的数据为：" + meRankInfos.toString());
                fillData(rankType, meRankInfos);
            }
        });
        // The requester's fields must be set before doPost, because they form the request.
        requester.rankType = rankType;
        requester.rankNum = rankNum;
        requester.doPost();
    }

    /**
     * Requests only the current user's entry (rankNum 1). Failures are ignored here because the
     * list request manages the refresh indicator. The activity check guards fillSelfData, which
     * calls getString.
     */
    private void requestSelfRank() {
        UserSelfRankRequester requester = new UserSelfRankRequester(new OnResultListener<UserRankInfo>() {
            @Override
            public void onResult(BaseResult result, UserRankInfo meRankInfo) {
                if (result == null || result.getResult() != 0 || getActivity() == null) {
                    return;
                }
                Logger.log(0, "请求自己的排行数据为：" + meRankInfo.toString());
                fillSelfData(meRankInfo);
            }
        });
        requester.rankType = rankType;
        requester.rankNum = 1;
        requester.doPost();
    }

    /**
     * Decides between the "ranked" and "not ranked" texts by trying to parse the rank as an
     * integer. For example, "12" parses, so the order text shows the type title and 12, while
     * "abc" (or null) throws and shows the not-ranked text. The score line is written in both
     * cases.
     */
    private void fillSelfData(UserRankInfo meRankInfo) {
        String rankNum = meRankInfo.getRankNum();
        boolean isNum = true;
        try {
            Integer.parseInt(rankNum);
        } catch (NumberFormatException e) {
            isNum = false;
        }
        // Type 7 uses index 4. Types outside 1 to 4 and 7 leave both header texts unchanged.
        switch (rankType) {
            case 1:
                if (!isNum) {
                    mMeOrderTv.setText(getString(R.string.me_rank_no, rankTitles[0]));
                } else {
                    mMeOrderTv.setText(getString(R.string.me_rank_order, rankTitles[0], rankNum));
                }
                mMeAbilityTv.setText(getString(R.string.me_rank_order_ability, abilityTitles[0], meRankInfo.getValue()));
                break;
            case 2:
                if (!isNum) {
                    mMeOrderTv.setText(getString(R.string.me_rank_no, rankTitles[1]));
                } else {
                    mMeOrderTv.setText(getString(R.string.me_rank_order, rankTitles[1], rankNum));
                }
                mMeAbilityTv.setText(getString(R.string.me_rank_order_ability, abilityTitles[1], meRankInfo.getValue()));
                break;
            case 3:
                if (!isNum) {
                    mMeOrderTv.setText(getString(R.string.me_rank_no, rankTitles[2]));
                } else {
                    mMeOrderTv.setText(getString(R.string.me_rank_order, rankTitles[2], rankNum));
                }
                mMeAbilityTv.setText(getString(R.string.me_rank_order_ability, abilityTitles[2], meRankInfo.getValue()));
                break;
            case 4:
                if (!isNum) {
                    mMeOrderTv.setText(getString(R.string.me_rank_no, rankTitles[3]));
                } else {
                    mMeOrderTv.setText(getString(R.string.me_rank_order, rankTitles[3], rankNum));
                }
                mMeAbilityTv.setText(getString(R.string.me_rank_order_ability, abilityTitles[3], meRankInfo.getValue()));
                break;
            case 7:
                if (!isNum) {
                    mMeOrderTv.setText(getString(R.string.me_rank_no, rankTitles[4]));
                } else {
                    mMeOrderTv.setText(getString(R.string.me_rank_order, rankTitles[4], rankNum));
                }
                mMeAbilityTv.setText(getString(R.string.me_rank_order_ability, abilityTitles[4], meRankInfo.getValue()));
                break;
        }
    }

    /**
     * Each successful refresh replaces the adapter and the click listener with new ones bound to
     * the latest list. The listener keeps that list so that positions match the rows shown.
     */
    private void fillData(int rankType, final List<UserRankInfo> userRankInfos) {
        if (getActivity() != null) {
            mSwipeToLoadLayout.setRefreshing(false);
            //填充rankList数据
            RankListAdapter rankListAdapter = new RankListAdapter(getActivity(), userRankInfos, rankType);
            mRankListLl.setAdapter(rankListAdapter);
            mRankListLl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The current user's id is read at click time. A click on one's own entry
                    // opens the personal detail screen, and any other entry passes that user's id
                    // as "from_user_id".
                    if (userRankInfos.get(position).getUserId() == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
                        startActivity(UserDetailActivity.class);
                    } else {
                        //他人详情
                        Intent intent = new Intent(getActivity(), OtherDetailActivity.class);
                        intent.putExtra("from_user_id", userRankInfos.get(position).getUserId());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no request is sent and the indicator is stopped here, because no
                // reply will arrive to stop it.
                if (!NetStateReceiver.hasNetConnected(getActivity())) {
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);
                } else {
                    // The two requests run independently, and only the list reply ends the
                    // refresh.
                    requestSelfRank();
                    requestUserRank();
                }
            }
        });


        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more sends no request. After a 3000 ms delay it shows the offline toast if
                // needed and then always ends the loading-more state, so the footer never stays
                // stuck.
                AppApplication.HANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetStateReceiver.hasNetConnected(getActivity())) {
                            showErrorToast(R.string.error_tip_no_network);
                        }
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }
                }, 3000);
            }
        });
    }

    private void showErrorToast(int tipResId) {
        MyToast.error(getActivity(), tipResId, 0);
    }

}
