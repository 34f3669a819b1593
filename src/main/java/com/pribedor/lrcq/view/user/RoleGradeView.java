/*
 * Shows one game role's result row: an inflated layout whose image and text views are bound by
 * annotation injection and then filled from a role id and win and loss counts. The constructor
 * injects the views and adds the inflated layout as a child, so setRoleGrade can be called as soon
 * as the view is built.
 */
package com.pribedor.lrcq.view.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class RoleGradeView extends LinearLayout {

    @FindViewById(R.id.layout_game_role_image_iv)
    ImageView mRolePicIv;

    @FindViewById(R.id.layout_game_role_name_iv)
    ImageView mRoleNameIv;

    @FindViewById(R.id.layout_game_role_win_tv)
    TextView mRoleWinTv;

    @FindViewById(R.id.layout_game_role_lose_tv)
    TextView mRoleLoseTv;

    public RoleGradeView(Context context) {
        this(context, null);
    }

    public RoleGradeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleGradeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without attaching, then injected and added by hand, so the annotated fields are
        // bound before the layout joins this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user_detail_game_role_result, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
    }

    public void setRoleGrade(int roleId, int count, int lost) {
        // Ids 1 to 5 and 7 each choose a card image and a name image. Any other id leaves both
        // images as they were and shows a toast, but the win and loss texts below are still set.
        switch (roleId) {
            case 1:
                mRolePicIv.setImageResource(R.drawable.ic_room_card_villager);
                mRoleNameIv.setImageResource(R.drawable.ic_user_detail_role_villager_name);
                break;
            case 2:
                mRolePicIv.setImageResource(R.drawable.ic_room_card_wolf);
                mRoleNameIv.setImageResource(R.drawable.ic_user_detail_role_wolf_name);
                break;
            case 3:
                mRolePicIv.setImageResource(R.drawable.ic_room_card_seer);
                mRoleNameIv.setImageResource(R.drawable.ic_user_detail_role_seer_name);
                break;
            case 4:
                mRolePicIv.setImageResource(R.drawable.ic_room_card_witch);
                mRoleNameIv.setImageResource(R.drawable.ic_user_detail_role_witch_name);
                break;
            case 5:
                mRolePicIv.setImageResource(R.drawable.ic_room_card_hunter);
                mRoleNameIv.setImageResource(R.drawable.ic_user_detail_role_hunter_name);
                break;
            case 7:
                mRolePicIv.setImageResource(R.drawable.ic_room_card_savior);
                mRoleNameIv.setImageResource(R.drawable.ic_user_detail_role_savior_name);
                break;
            default:
                Toast.makeText(getContext(),R.string.me_game_role_no,Toast.LENGTH_SHORT).show();
                break;
        }
        // The counts are formatted into string resources, so they appear in whatever form those
        // templates give them.
        mRoleWinTv.setText(getResources().getString(R.string.me_game_role_win_num,count));
        mRoleLoseTv.setText(getResources().getString(R.string.me_game_role_lose_num,lost));
    }
}
