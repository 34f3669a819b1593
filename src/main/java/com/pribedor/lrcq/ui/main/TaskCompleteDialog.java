/*
 * Shows a full-screen reward dialog for a finished task and lets the user claim the reward or
 * close the dialog. The task's title, reward picture and count come from a TaskMsgInfo stored in
 * the arguments. Claiming posts a task-submit request with that task's id. When the claim
 * succeeds, it broadcasts message 120, which TaskFragment listens for to reload its task list, and
 * shows a toast. The arguments must carry the info before the view is built, because both fillData
 * and requestTaskGift use it without a null check.
 */
package com.pribedor.lrcq.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.TaskMsgInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserTaskSubmitRequester;
import com.pribedor.lrcq.util.TaskGoodsPicUtil;

public class TaskCompleteDialog extends DialogFragment {

    /**
     * Callers put the serializable TaskMsgInfo in the arguments under this key before showing the
     * dialog.
     */
    public static final String KEY_TASK_COMPLETE_INFO = TaskCompleteDialog.class.getSimpleName() + "_key_task_complete_info";

    private View mContainerView;

    @FindViewById(R.id.layout_task_complete_gift_pic_Iv)
    ImageView mGiftPicIv;
    @FindViewById(R.id.layout_task_complete_gift_num_tv)
    TextView mGiftNumTv;
    @FindViewById(R.id.layout_task_complete_title_tv)
    TextView mTaskTitleTv;

    /**
     * Set once in onCreate from the arguments; it stays null if none were given.
     */
    private TaskMsgInfo mTaskMsgInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent full-screen theme with no title bar lets the layout draw its own frame
        // over the screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        if (bundle != null){
            mTaskMsgInfo = (TaskMsgInfo) bundle.getSerializable(KEY_TASK_COMPLETE_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so inflating, injecting and filling run once per dialog instance; a
        // later onCreateView returns the same view.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_task_complete_dialog, container, false);
            // Injection must come before fillData, because the annotated view fields stay null
            // until it runs.
            ViewInjecter.inject(this, mContainerView);
            fillData();
        }
        return mContainerView;
    }

    private void fillData(){
        mTaskTitleTv.setText(getString(R.string.task_complete_title, mTaskMsgInfo.getTaskTitle()));
        // Item mode 1 shows a fixed diamond picture, and mode 2 looks the picture up by item id.
        // Any other mode keeps whatever image the layout declares.
        if (mTaskMsgInfo.getItemMode() == 1){
            mGiftPicIv.setImageResource(R.drawable.ic_sign_in_diamond);
        }else if (mTaskMsgInfo.getItemMode() == 2){
            TaskGoodsPicUtil.setPic(mTaskMsgInfo.getItemId(), mGiftPicIv);
        }
        mGiftNumTv.setText(getString(R.string.me_gift_num, mTaskMsgInfo.getItemNum()));
    }

    @OnClick({R.id.layout_task_complete_get_btn, R.id.layout_task_complete_close_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_task_complete_get_btn:
                requestTaskGift();
                break;
            case R.id.layout_task_complete_close_btn:
                dismiss();
                break;
        }
    }

    private void requestTaskGift(){
        // This callback runs whenever the request answers, which may be after the dialog has been
        // closed or its screen left.
        UserTaskSubmitRequester requester = new UserTaskSubmitRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult result, Void data) {
                if (result != null){
                    if (result.getResult() == 0){
                        //领取成功之后，通知我的界面更新任务列表
                        Message message = new Message();
                        // 120 is one of the two codes TaskFragment registers, and it makes that
                        // screen re-request its everyday tasks.
                        message.what = 120;
                        MessageSender.sendMessage(message);
                        if (getActivity() != null){
                            Toast.makeText(getActivity(), R.string.me_today_task_gift_get_succeed, Toast.LENGTH_SHORT).show();
                        }
                    }else if (104003 == result.getResult() && getActivity() != null){
                        Toast.makeText(getActivity(), getString(R.string.me_today_task_gift_get), Toast.LENGTH_SHORT).show();
                    }else if (104009 == result.getResult() && getActivity() != null){
                        Toast.makeText(getActivity(), getString(R.string.me_today_task_no_finish), Toast.LENGTH_SHORT).show();
                    }
                    // Any non-null result closes the dialog, including codes with no toast. A null
                    // result leaves it open so the get button can be tapped again. A dialog closed
                    // before the answer, or gone with its screen, shows and dismisses nothing.
                    if (getActivity() != null){
                        // dismissAllowingStateLoss avoids the exception plain dismiss throws when
                        // the answer arrives after the host has saved its state.
                        dismissAllowingStateLoss();
                    }
                }
            }
        });
        // The id must be set before doPost, since the request is built from this field.
        requester.everydayTaskId = mTaskMsgInfo.getTaskId();
        requester.doPost();
    }
}
