/*
 * Shows the sign-in progress header and the daily task list, both loaded with UserTaskRequester:
 * taskType 1 fills the header and taskType 2 fills the list. Loads start from pull-to-refresh or
 * from handler messages 109 and 120. Those messages are registered when the view is first built
 * and unregistered in onDestroy. Each answer, successful or not, stops the refresh spinner, and a
 * successful answer refills only its own part of the screen.
 */
package com.pribedor.lrcq.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pribedor.library.util.handler.MessageHandler;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserTaskInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserTaskRequester;
import com.pribedor.lrcq.core.receiver.NetStateReceiver;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.personal.TodayTaskListAdapter;
import com.pribedor.lrcq.view.MyToast;
import com.pribedor.lrcq.view.user.SignIvAllView;

import java.util.List;

public class TaskFragment extends BaseFragment {

    private View mContainerView;

    /**
     * Looked up by hand in initView, because it lives in the list header rather than in the
     * injected container.
     */
    SignIvAllView signIvAllView;

    @FindViewById(R.id.layout_sign_in_tv)
    TextView mSignInTitleTv;
    @FindViewById(R.id.swipe_target)
    ListView mTaskLv;

    @FindViewById(R.id.layout_task_sign_in_stll)
    SwipeToLoadLayout mSwipeToLoadLayout;

    /**
     * Code 109 reloads the sign-in header and 120 reloads the everyday list; 120 is sent by
     * TaskCompleteDialog after a successful claim.
     */
    MessageHandler mHandler = new MessageHandler(new MessageHandler.HandlerMessageListener(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 109: //通知签到
                    requestSignInTask();
                    break;
                case 120: //更新任务列表
                    requestEverydayTask();
                    break;
            }
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering inside this guard means each message code is registered only once per
        // fragment instance, even when the view is requested again.
        if (mContainerView == null){
            mContainerView = inflater.inflate(R.layout.fragment_task, container, false);
            ViewInjecter.inject(this, mContainerView);
            initView(inflater);
            registerHandler();
        }
        return mContainerView;
    }

    private void initView(LayoutInflater inflater) {
        // The header is inflated without a parent and added before any adapter is set, which older
        // ListView versions require for header views.
        View headerView = inflater.inflate(R.layout.layout_task_header, null, false);
		signIvAllView= headerView.findViewById(R.id.layout_sign_in_container_sv);
        mTaskLv.addHeaderView(headerView);
        // Starts in the refreshing state. The spinner stops when one of the two requests is
        // answered, or below when there is no network.
        mSwipeToLoadLayout.setRefreshing(true);
        listenerSwipeToLoadLayout();
    }

    @Override
    public void onDestroy() {
        // Without unregistering, the handler could keep delivering 109 and 120 to a destroyed
        // fragment.
        mHandler.unregistMessages();
        super.onDestroy();
    }

    private void registerHandler(){
        mHandler.registMessage(109);
        mHandler.registMessage(120);
    }

    private void listenerSwipeToLoadLayout(){
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, no request is sent; an error toast appears and the spinner
                // stops at once.
                if (!NetStateReceiver.hasNetConnected(getActivity())){
                    showErrorToast(R.string.error_tip_no_network);
                    mSwipeToLoadLayout.setRefreshing(false);
                }else{
                    // Both requests run at the same time, and whichever answers first stops the
                    // spinner, possibly before the other part of the screen is filled.
                    requestSignInTask();
                    requestEverydayTask();
                }
            }
        });
    }

    private void showErrorToast(int strResId){
        MyToast.error(getActivity(), strResId, 0);
    }

    //请求签到任务
    private void requestSignInTask(){
        UserTaskRequester requester = new UserTaskRequester(new OnResultListener<List<UserTaskInfo>>() {
            @Override
            public void onResult(BaseResult result, List<UserTaskInfo> data) {
                // A null or failed result fills nothing, but still stops the spinner so that the
                // list can be pulled again.
                if (result != null && result.getResult() == 0){
                    fillSignData(data);
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }
        });
        // Type 1 asks for the sign-in day list that fillSignData reads.
        requester.taskType = 1;
        requester.doPost();
    }

    //填充签到数据
    private void fillSignData(List<UserTaskInfo> taskInfos){
        // Skipped when detached, because getString needs an attached activity.
        if (getActivity() != null){
            for(int i = 0;i< taskInfos.size();i++) {
                UserTaskInfo taskInfo = taskInfos.get(i);
                // The title counts signed-in days from today's index. If today is at index 3 and
                // unclaimed, it shows 3; if claimed, it shows 4. If no entry is today, the title
                // keeps its old text, and if several are, the last one wins.
                if(taskInfo.getIsToday() == 1&&taskInfo.getIsFinish()==0){//今天且未领取
                    mSignInTitleTv.setText(getString(R.string.me_sign_in_title,i));
                }else if(taskInfo.getIsToday() == 1&&taskInfo.getIsFinish()==1){//今天且已领取
                    mSignInTitleTv.setText(getString(R.string.me_sign_in_title,i+1));
                }

            }
            // The header view always gets the whole list, whatever the title loop found.
            signIvAllView.setSignIn(taskInfos);
        }
    }

    private void requestEverydayTask(){
        UserTaskRequester requester = new UserTaskRequester(new OnResultListener<List<UserTaskInfo>>() {
            @Override
            public void onResult(BaseResult result, List<UserTaskInfo> data) {
                if (result != null && result.getResult() == 0){
                    fillTaskData(data);
                }
                mSwipeToLoadLayout.setRefreshing(false);
            }
        });
        // Type 2 asks for the everyday task list shown by fillTaskData.
        requester.taskType = 2;
        requester.doPost();
    }

    private void fillTaskData(List<UserTaskInfo> taskInfos){
        if (getActivity() != null){
            //过滤掉类型为5的任务
            for (int i = 0; i < taskInfos.size(); i++){
                UserTaskInfo taskInfo = taskInfos.get(i);
                if (taskInfo.getTaskType() == 5){
                    taskInfos.remove(i);
                    i--;
                }
            }
            Logger.log(0, "任务数据为："+taskInfos.toString());
            // A new adapter is built on each load, replacing the old list outright rather than
            // updating it.
            TodayTaskListAdapter todayTaskListAdapter = new TodayTaskListAdapter(getActivity(), taskInfos);
            mTaskLv.setAdapter(todayTaskListAdapter);
        }
    }
}
