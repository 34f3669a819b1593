/*
 * Fills a list of daily tasks, one row per UserTaskInfo, showing the reward picture and amount,
 * the title with "completed/total" progress, the remark and a state button. A group header image
 * appears on the first row and on each type-2 row that directly follows a type-5 row. Tapping the
 * state button sends the task id through requestTaskGift. On success that call changes the button
 * image and marks the list entry as finished, so later rebinds show the new state.
 */
package com.pribedor.lrcq.ui.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserTaskInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserTaskSubmitRequester;
import com.pribedor.lrcq.util.TaskGoodsPicUtil;

import java.util.List;

public class TodayTaskListAdapter extends BaseAdapter {

    /**
     * Rows are read from this list by position, and requestTaskGift writes isFinish back into its
     * entries.
     */
    private List<UserTaskInfo> taskInfos;
    private LayoutInflater inflater;
    private Context mContext;

    public TodayTaskListAdapter(Context context , List<UserTaskInfo> infos){
        mContext = context;
        this.taskInfos = infos;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return taskInfos == null ? 0 : taskInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return taskInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        TodayTaskViewHolder holder;
        // New rows are inflated and given a holder kept in the tag; recycled rows reuse that
        // holder.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.layout_me_today_task_item,parent,false);
            holder = new TodayTaskViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (TodayTaskViewHolder) convertView.getTag();
        }
        final UserTaskInfo taskInfo = taskInfos.get(position);//获取任务信息
        //如果是位置0，则设置显示分类图片
        if (position == 0){
            // Row 0 always shows the header; the image is set only for types 5 and 2.
            holder.mTaskTitleIv.setVisibility(View.VISIBLE);
            //根据类型设置不同的背景图
            if (taskInfo.getTaskType() == 5){
                holder.mTaskTitleIv.setImageResource(R.drawable.ic_task_new_title);
            }else if (taskInfo.getTaskType() == 2){
                holder.mTaskTitleIv.setImageResource(R.drawable.bg_task_title);
            }
        }else {
            holder.mTaskTitleIv.setVisibility(View.GONE);
        }
        // Only the last row shows the bottom spacer view.
        if (position == (taskInfos.size() - 1)){
            //最后一个item设置底部间隔条
            holder.mPerchView.setVisibility(View.VISIBLE);
        }else {
            holder.mPerchView.setVisibility(View.GONE);
        }
        //如果位置不等于0，则取前一个的类型和后一个进行比较
        if ((position - 1) >= 0){
            // A type-2 row after a type-5 row gets the header, which marks where one group ends
            // and the next begins. Example: types [5,5,2,2] give headers at rows 0 and 2 only.
            if (taskInfo.getTaskType() == 2) {
                if (taskInfos.get(position - 1).getTaskType() == 5) {
                    holder.mTaskTitleIv.setVisibility(View.VISIBLE);
                    holder.mTaskTitleIv.setImageResource(R.drawable.bg_task_title);
                } else {
                    holder.mTaskTitleIv.setVisibility(View.GONE);
                }
            }
        }
        //根据物品id设置显示图片
        TaskGoodsPicUtil.setPic(taskInfo.getItems().get(0).getItemID(),holder.mPicIv);
        // Only the first reward item sets the picture and the amount text.
        holder.taskDiamondTv.setText(mContext.getResources().getString(R.string.me_gift_num,taskInfo.getItems().get(0).getItemNum()));
        // Example title: "Share 3/5" for a task titled "Share" with 3 of 5 completions.
        holder.mTitleTv.setText(taskInfo.getTaskTitle() + " " + taskInfo.getCompleteNum() + "/" +
                taskInfo.getTotalNum());
        holder.taskContentTv.setText(taskInfo.getRemark());
        //设置背景
        int state = taskInfo.getIsFinish();
        // isFinish 0 and 1 each have their own image, and any other value shows the claim image.
        if (state == 0){
            holder.taskStateBtn.setBackgroundResource(R.drawable.ic_task_unfinished);
        }else if (state == 1){
            holder.taskStateBtn.setBackgroundResource(R.drawable.ic_task_already_finished);
        }else {
            holder.taskStateBtn.setBackgroundResource(R.drawable.ic_task_get);
        }
        final TodayTaskViewHolder finalHolder = holder;
        // A new listener is attached on every bind, replacing the one from the row this view
        // showed before, so the click uses the current position and task id.
        holder.taskStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击领取礼物
                //设置点击领取后的状态回调
                requestTaskGift(position,taskInfo.getTaskId(), finalHolder.taskStateBtn);
            }
        });
        return convertView;
    }

    /**
     * Views are bound by ViewInjecter in the constructor from the inflated row.
     */
    public class TodayTaskViewHolder {
        @FindViewById(R.id.layout_task_title_iv)
        ImageView mTaskTitleIv ;
        @FindViewById(R.id.layout_task_pic_iv)
        ImageView mPicIv;//任务图
        @FindViewById(R.id.layout_task_title_tv)
        TextView mTitleTv ;//任务标题
        @FindViewById(R.id.layout_task_diamond_num_tv)
        TextView taskDiamondTv;//钻石数量
        @FindViewById(R.id.layout_task_content_tv)
        TextView taskContentTv;//内容
        @FindViewById(R.id.layout_task_state_btn)
        ImageButton taskStateBtn;
        @FindViewById(R.id.layout_task_perch_view)
        View mPerchView;

    public TodayTaskViewHolder(View view){
        ViewInjecter.inject(this,view);
    }
    }

    /**
     * 获取日常任务奖励
     * @param position 点击位置
     */
    private void requestTaskGift(final int position, int everydayTaskId, final View view) {
        // Code 0 sets the clicked button to the finished image, shows a toast and stores isFinish
        // 1 in the list entry. Codes 104003 and 104009 only show toasts, and a null result or any
        // other code changes nothing.
        UserTaskSubmitRequester userTaskSubmitRequester = new UserTaskSubmitRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult result, Void data) {
                if (result != null){
                    if (result.getResult() == 0){
                        //任务设置为已完成
                        view.setBackgroundResource(R.drawable.ic_task_already_finished);
                        Toast.makeText(mContext,R.string.me_today_task_gift_get_succeed,Toast.LENGTH_SHORT).show();
                        //修改其标识
                        taskInfos.get(position).setIsFinish(1);
                    }else if (104003 == result.getResult()){//已领取
                        Toast.makeText(mContext,mContext.getString(R.string.me_today_task_gift_get),Toast.LENGTH_SHORT).show();
                    }else if (104009 == result.getResult()){//未完成任务
                        Toast.makeText(mContext,mContext.getString(R.string.me_today_task_no_finish),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //为每日任务id赋值
        userTaskSubmitRequester.everydayTaskId = everydayTaskId;
        // The task id must be assigned before doPost sends the request.
        userTaskSubmitRequester.doPost();
    }
}
