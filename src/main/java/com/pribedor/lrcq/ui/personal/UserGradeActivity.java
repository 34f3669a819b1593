/*
 * Shows one user's match record. A row of win rates, overall and per role, is built once from the
 * UserDetailInfo passed in the intent, and below it sits a paged list of past games fetched from
 * the server. Pull-to-refresh resets the offset mLimitBegin to zero, while load-more keeps it.
 * requestUserGrade sends that offset with a page size of LIMIT_NUM, and on success advances it by
 * the number of rows returned. Each page is kept both in mUserGradeInfos and in the adapter, so a
 * tapped row's position finds its game, and the game's id and date with this user's id open a
 * ReplayGameDialog.
 */
package com.pribedor.lrcq.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.UserGradeInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserGradeRequester;
import com.pribedor.lrcq.ui.BaseActivity;
import com.pribedor.lrcq.view.room.ReplayGameDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Des：个人中心->战绩
 */
public class UserGradeActivity extends BaseActivity {

    @FindViewById(R.id.layout_user_grade_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    ListView mGradeLv;
    @FindViewById(R.id.layout_user_grade_role_container_ll)
    LinearLayout mRoleContainerLl;

    /**
     * Offset of the next page to fetch; zero means the next response replaces the list rather than
     * appending to it.
     */
    private int mLimitBegin = 0;
    public static final int LIMIT_NUM = 10;

    private int mUserId;
    private UserDetailInfo mUserDetailInfo;

    // 存储UserGradeInfo类型的list
    private List<UserGradeInfo> mUserGradeInfos = new ArrayList<>();

    private GradeListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_grade);
        // Views must be injected before init touches the annotated fields.
        ViewInjecter.inject(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) mUserDetailInfo = (UserDetailInfo) intent.getSerializableExtra("user_detail");

        // The user id is read once here and used for every page request and for the replay dialog.
        mUserId = mUserDetailInfo.getUserBase().getUserId();
        // 初始化adapter,listview设置为加载中状态
        mSwipeToLoadLayout.setRefreshing(true);
        // The adapter starts with no data and is attached to the ListView only when a first page
        // arrives.
        mAdapter = new GradeListAdapter(getActivity(), null, getSupportFragmentManager(), mUserId);
        listenerSwipeToLoadLayout();

        mGradeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReplayGameDialog dialog = new ReplayGameDialog();
                Bundle bundle = new Bundle();
                // Position indexes mUserGradeInfos, which holds rows in the same order they were
                // handed to the adapter.
                bundle.putString(ReplayGameDialog.KEY_GAME_ID, mUserGradeInfos.get(position).getGameId());
                bundle.putInt(ReplayGameDialog.KEY_USER_ID, mUserId);
                bundle.putString(ReplayGameDialog.KEY_GAME_DATE, mUserGradeInfos.get(position).getInsertDt());
                Log.i("aaa", "游戏id为：" + mUserGradeInfos.get(position).getGameId());
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "review");
            }
        });

        addRole();
    }

    /**
     * Inflates one item for the overall rate, shown as getWinChance with a percent sign appended.
     * It then adds one item per role result in list order, all into mRoleContainerLl.
     */
    private void addRole() {
        View totalView = LayoutInflater.from(this).inflate(R.layout.layout_user_grade_role_item, null, false);
        ((ImageView) totalView.findViewById(R.id.layout_grade_role_item_pic_iv)).setImageResource(R.drawable.ic_user_grade_all_avatar);
        ((TextView) totalView.findViewById(R.id.layout_grade_role_item_rate_tv)).setText(mUserDetailInfo.getGameStat().getWinChance() + "%");
        mRoleContainerLl.addView(totalView);
        for (int i = 0; i < mUserDetailInfo.getRoleResults().size(); i++) {
            UserDetailInfo.RoleResult roleResult = mUserDetailInfo.getRoleResults().get(i);
            View roleView = LayoutInflater.from(this).inflate(R.layout.layout_user_grade_role_item, null, false);
            ImageView roleIv = roleView.findViewById(R.id.layout_grade_role_item_pic_iv);
            TextView roleTv = roleView.findViewById(R.id.layout_grade_role_item_rate_tv);
            setRole(roleResult, roleIv, roleTv);
            mRoleContainerLl.addView(roleView);
        }
    }

    // 设置身份
    private void setRole(UserDetailInfo.RoleResult roleResult, ImageView roleIv, TextView roleTv) {
        // Role ids 1 to 5 and 7 get a picture; any other id leaves the image view as inflated.
        switch (roleResult.getRoleId()) {
            case 1:
                roleIv.setImageResource(R.drawable.ic_user_grade_villager_avatar);
                break;
            case 2:
                roleIv.setImageResource(R.drawable.ic_user_grade_wolf_avatar);
                break;
            case 3:
                roleIv.setImageResource(R.drawable.ic_user_grade_seer_avatar);
                break;
            case 4:
                roleIv.setImageResource(R.drawable.ic_user_grade_witch_avatar);
                break;
            case 5:
                roleIv.setImageResource(R.drawable.ic_user_grade_hunter_avatar);
                break;
            case 7:
                roleIv.setImageResource(R.drawable.ic_user_grade_savior_avatar);
                break;
        }
        // The rate is wins over total games times 100, formatted for the default locale with at
        // most one decimal; e.g. 3 wins of 8 gives 37.5 and shows "37.5%".
        NumberFormat nf = NumberFormat.getNumberInstance();
        // 最多保留一位小数
        nf.setMaximumFractionDigits(1);
        // Zero games would divide by zero, so a fixed "0.0%" is shown instead.
        if (roleResult.getTotalNum() == 0) roleTv.setText("0.0%");
        else roleTv.setText(nf.format((float) roleResult.getWinNum() / roleResult.getTotalNum() * 100) + "%");
    }

    /**
     * 请求战绩列表
     */
    private void requestUserGrade() {
        UserGradeRequester requester = new UserGradeRequester(new OnResultListener<List<UserGradeInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserGradeInfo> userGradeInfos) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        // A zero offset marks a refresh, so the old rows are dropped before the
                        // new page is kept.
                        if (mLimitBegin == 0) {
                            mUserGradeInfos.clear();
                        }
                        mUserGradeInfos.addAll(userGradeInfos);
                        if (mLimitBegin == 0) {
                            mAdapter.setData(userGradeInfos);
                            mGradeLv.setAdapter(mAdapter);
                            // E.g. a first page of 10 rows sets the offset to 10, and a next page
                            // of 4 moves it to 14, which the following load-more sends.
                            mLimitBegin = userGradeInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                        } else {
                            mAdapter.addData(userGradeInfos);
                            mLimitBegin = mLimitBegin + userGradeInfos.size();
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else if (baseResult.getResult() == -102) {
                        // On result -102 during a refresh, both animations stop and the adapter
                        // gets an empty list. During load-more only the footer animation stops,
                        // and the offset is left unchanged.
                        if (mLimitBegin == 0) {//刷新头部时动画要取消
                            if (mSwipeToLoadLayout.isRefreshing()) {
                                mSwipeToLoadLayout.setRefreshing(false);
                            }
                            if (mSwipeToLoadLayout.isLoadingMore()) {
                                mSwipeToLoadLayout.setLoadingMore(false);
                            }
                            mAdapter.setData(new ArrayList<UserGradeInfo>());
                        } else {
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                    } else {
                        // Any other result only stops the refresh and load-more animations and shows a toast.
                        if (getActivity() != null) {
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                            Toast.makeText(getActivity(), R.string.get_data_fail_replay, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        requester.fromUserId = mUserId;
        // The current offset is sent, so a load-more request asks for rows after those already
        // shown.
        requester.limitBegin = mLimitBegin;
        requester.limitNum = LIMIT_NUM;
        requester.doPost();
    }

    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the offset before the request makes its response replace the list
                // instead of appending.
                mLimitBegin = 0;
                requestUserGrade();
            }
        });

        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the offset, which the last successful response advanced.
                requestUserGrade();
            }
        });
    }

    /**
     * The close button only finishes the activity.
     */
    @OnClick({R.id.layout_user_grade_close_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_grade_close_btn:
                finish();
                break;
        }
    }
}
