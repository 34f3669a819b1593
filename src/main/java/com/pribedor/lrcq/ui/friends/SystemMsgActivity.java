/*
 * Shows the user's system messages in a list that is loaded from the server LIMIT_NUM at a time.
 * Pull-to-refresh resets the offset mLimitBegin to 0, and its response replaces the list.
 * Load-more keeps the offset, and its response is appended. The two listeners and the response
 * callback share mLimitBegin, and the callback advances it by the number of rows received. After
 * every response an empty-state text shows if the adapter holds no rows.
 */
package com.pribedor.lrcq.ui.friends;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserMessageInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserMessageRequester;
import com.pribedor.lrcq.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表，从服务器分页获取（与消息页头部的最新一条同一接口）
 */
public class SystemMsgActivity extends BaseActivity {

    @FindViewById(R.id.activity_system_msg_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @FindViewById(R.id.swipe_target)
    ListView mMsgLv;
    @FindViewById(R.id.activity_system_msg_empty_tv)
    TextView mEmptyTv;

    /**
     * Offset of the next page; 0 means the next response replaces the list.
     */
    private int mLimitBegin = 0;
    public static final int LIMIT_NUM = 10;

    private SystemMsgAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        ViewInjecter.inject(this);

        mAdapter = new SystemMsgAdapter(this);
        mMsgLv.setAdapter(mAdapter);
        listenerSwipeToLoadLayout();
        // The first page is loaded through the refresh listener.
        mSwipeToLoadLayout.setRefreshing(true);
    }

    private void requestMsg() {
        UserMessageRequester requester = new UserMessageRequester(new OnResultListener<List<UserMessageInfo>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserMessageInfo> userMessageInfos) {
                // Both indicators are cleared on every answer, whichever gesture started the
                // request, so neither spinner stays on after a failure.
                mSwipeToLoadLayout.setRefreshing(false);
                mSwipeToLoadLayout.setLoadingMore(false);
                if (baseResult != null && baseResult.getResult() == 0) {
                    if (mLimitBegin == 0) {
                        mAdapter.setData(userMessageInfos);
                    } else {
                        mAdapter.addData(userMessageInfos);
                    }
                    // Advances by the number of rows actually received. For example, offset 10
                    // plus 4 new rows gives 14, so the next load-more asks from row 14.
                    mLimitBegin = mLimitBegin + userMessageInfos.size();
                } else if (baseResult != null && baseResult.getResult() == -102) {
                    // -102: no more messages. On the first page the list is empty.
                    if (mLimitBegin == 0) {
                        mAdapter.setData(new ArrayList<UserMessageInfo>());
                    }
                } else {
                    // Any other outcome, including a null result, keeps the shown rows and the
                    // offset, so the same page can be asked for again.
                    showToast(R.string.get_data_fail_replay);
                }
                // Checked after every outcome so the empty text always follows the adapter. For
                // example, a failed first load leaves the text visible.
                mEmptyTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        requester.filterType = 101;
        // Read when the request is built, so a refresh must reset mLimitBegin before it calls
        // requestMsg.
        requester.limitBegin = mLimitBegin;
        requester.limitNum = LIMIT_NUM;
        requester.doPost();
    }

    private void listenerSwipeToLoadLayout() {
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLimitBegin = 0;
                requestMsg();
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current offset, so it asks for the page after the last rows
                // received.
                requestMsg();
            }
        });
    }

    @OnClick({R.id.activity_system_msg_back_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_system_msg_back_tv:
                finish();
                break;
        }
    }

    /**
     * Adapter that holds its own list of rows: setData replaces the list and addData appends to
     * it.
     */
    private static class SystemMsgAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<UserMessageInfo> mMsgInfos = new ArrayList<>();

        SystemMsgAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        void setData(List<UserMessageInfo> msgInfos) {
            // A new list is made so the adapter never shares the caller's list, which addData
            // later grows.
            mMsgInfos = new ArrayList<>(msgInfos);
            notifyDataSetChanged();
        }

        void addData(List<UserMessageInfo> msgInfos) {
            mMsgInfos.addAll(msgInfos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mMsgInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mMsgInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the rows carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row inflates the layout and keeps its ViewHolder in the
            // view tag, and a reused row reads the holder back from that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_system_msg_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserMessageInfo msgInfo = mMsgInfos.get(position);
            holder.mContentTv.setText(msgInfo.getContent());
            holder.mTimeTv.setText(msgInfo.getInsertDt());
            return convertView;
        }

        static class ViewHolder {
            @FindViewById(R.id.layout_system_msg_item_content_tv)
            TextView mContentTv;
            @FindViewById(R.id.layout_system_msg_item_time_tv)
            TextView mTimeTv;

            ViewHolder(View view) {
                // Binds the annotated text views from this row's view rather than from an
                // activity.
                ViewInjecter.inject(this, view);
            }
        }
    }
}
