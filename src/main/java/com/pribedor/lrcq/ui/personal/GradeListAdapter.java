/*
 * Fills a ListView with the user's game records. Each row shows a role image, a title chosen by
 * game mode and player count, the insert time, a win or lose icon, and a detail button. The detail
 * button opens ReplayGameDialog with the row's game id and the adapter's user id. Rows reuse
 * inflated views through GradeViewHolder.
 */
package com.pribedor.lrcq.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserGradeInfo;
import com.pribedor.lrcq.view.room.ReplayGameDialog;

import java.util.List;

public class GradeListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<UserGradeInfo> gradeInfos;
    private FragmentManager mManager;
    private int mUserId;
    /**
     * Indexed by role id minus one, so role ids 1 to 5 map to these images in order. Role 7 is
     * handled separately in getView.
     */
    private int imgIds[] = {R.drawable.ic_room_role_villager, R.drawable.ic_room_role_wolf,
            R.drawable.ic_room_role_seer, R.drawable.ic_room_role_witch, R.drawable.ic_room_role_hunter};

    public GradeListAdapter(Context context, List<UserGradeInfo> gradeInfos, FragmentManager manager, int userId){
        mContext = context;
        this.gradeInfos = gradeInfos;
        mManager = manager;
        mUserId = userId;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must be non-null here and in getItem, because neither method checks it.
        return gradeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return gradeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<UserGradeInfo> gradeInfos){
        // Keeps the caller's list itself, so later changes made through addData also land in that
        // list.
        this.gradeInfos = gradeInfos;
        notifyDataSetChanged();
    }

    public void addData(List<UserGradeInfo> gradeInfo){
        // Appends into the current list object, which may be one the caller still holds.
        this.gradeInfos.addAll(gradeInfo);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GradeViewHolder holder;
        // A recycled row already carries its holder as a tag, so views are only looked up when a
        // row is first inflated.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.layout_me_grade_list_item, parent, false);
            holder = new GradeViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GradeViewHolder) convertView.getTag();
        }
        final UserGradeInfo gradeInfo = gradeInfos.get(position);


        // For example, role 3 gives index 2, which is the seer image.
        switch (gradeInfo.getRoleId()){
            case 7:
                holder.gameImgIv.setImageResource(R.drawable.ic_room_role_savior);
                break;
            default:
                // Role ids outside 1..5 (other than 7) show no image.
                if(gradeInfo.getRoleId()-1>=0&&gradeInfo.getRoleId()-1<imgIds.length) {
                    holder.gameImgIv.setImageResource(imgIds[gradeInfo.getRoleId() - 1]);
                } else {
                    // Clearing is needed because a recycled row would otherwise keep the previous
                    // row's role image.
                    holder.gameImgIv.setImageDrawable(null);
                }
                break;
        }
        // Counts 9 and 12 need mode 1 or 2, while 4 and 6 match any mode. Any other combination
        // leaves the title untouched, so a recycled row can show the previous row's title.
        if (gradeInfo.getGameMode() == 1 && gradeInfo.getMaxNum() == 9){
            holder.mGradeTitleTv.setText(mContext.getResources().getString(R.string.me_grade_mode1_type_title9));
        } else if (gradeInfo.getGameMode() == 1 && gradeInfo.getMaxNum() == 12){
            holder.mGradeTitleTv.setText(mContext.getResources().getString(R.string.me_grade_mode1_type_title12));
        } else if (gradeInfo.getGameMode() == 2 && gradeInfo.getMaxNum() == 9){
            holder.mGradeTitleTv.setText(mContext.getResources().getString(R.string.me_grade_mode2_type_title9));
        } else if (gradeInfo.getGameMode() == 2 && gradeInfo.getMaxNum() == 12){
            holder.mGradeTitleTv.setText(mContext.getResources().getString(R.string.me_grade_mode2_type_title12));
        } else if (gradeInfo.getMaxNum() == 4){
            holder.mGradeTitleTv.setText(mContext.getResources().getString(R.string.me_grade_mode2_type_title4));
        } else if (gradeInfo.getMaxNum() == 6){
            holder.mGradeTitleTv.setText(mContext.getResources().getString(R.string.me_grade_mode2_type_title6));
        }

        holder.gameTimeTv.setText(gradeInfo.getInsertDt());

        int resState = gradeInfo.getResState();
        // Only state 1 counts as a win; every other value shows the fail icon.
        if (resState == 1){
            holder.gameResultIv.setImageResource(R.drawable.ic_me_grade_win_state);
        } else {
            holder.gameResultIv.setImageResource(R.drawable.ic_me_grade_fail_state);
        }

        // A new listener is set on each bind, so a recycled row opens its current record;
        // gradeInfo is final so the listener can capture it.
        holder.gameDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplayGameDialog replayGameDialog = new ReplayGameDialog();
                Bundle bundle = new Bundle();
                bundle.putString(ReplayGameDialog.KEY_GAME_ID,gradeInfo.getGameId());
                bundle.putInt(ReplayGameDialog.KEY_USER_ID, mUserId);
                Log.i("aaa", "游戏id为："+gradeInfo.getGameId());
                replayGameDialog.setArguments(bundle);
                // The dialog is shown through the fragment manager given to the constructor, under
                // the tag "review".
                replayGameDialog.show(mManager, "review");
            }
        });

        return convertView;
    }

    public class GradeViewHolder{
        @FindViewById(R.id.layout_grade_role_img_iv)
        ImageView gameImgIv;
        @FindViewById(R.id.layout_grade_game_result_state_iv)
        ImageView gameResultIv;
        @FindViewById(R.id.layout_grade_game_detail_btn)
        ImageButton gameDetailBtn;
        @FindViewById(R.id.layout_grade_game_grade_title_tv)
        TextView mGradeTitleTv;
        @FindViewById(R.id.layout_grade_game_time_tv)
        TextView gameTimeTv;

        /**
         * Fills the annotated fields from the row view; getView reads them right after this.
         */
        public GradeViewHolder(View view){
            ViewInjecter.inject(this, view);
        }
    }
}
