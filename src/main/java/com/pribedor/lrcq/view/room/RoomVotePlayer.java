/*
 * Shows one player's avatar, seat-number image and a set of marker icons inside a vote or result
 * layout. The constructor inflates the layout and binds the image fields, and each marker setter
 * only makes its icon visible. loadAvatar fetches the player's card through CardManager and loads
 * the avatar image in the callback. It also records whether the id belongs to the current user,
 * and setNum reads that to pick between the two number-image arrays, so loadAvatar should run
 * before setNum.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConstant;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

/**
 * 头像，编号等
 */

public class RoomVotePlayer extends LinearLayout {


    @FindViewById(R.id.layout_vote_player_avatar_iv)
    ImageView mAvatarIv;
    @FindViewById(R.id.layout_vote_player_num_iv)
    ImageView mNumIv;

    @FindViewById(R.id.layout_vote_player_state_iv)
    ImageView mStateIv;
    @FindViewById(R.id.layout_vote_player_badge_iv)
    ImageView mBadgeIv;
    @FindViewById(R.id.layout_vote_player_pk_Iv)
    ImageView mPkIv;
    @FindViewById(R.id.layout_night_result_player_state_iv)
    ImageView mNightStateIv;

    /**
     * Set only by loadAvatar; until then setNum picks from the ordinary number images.
     */
    private boolean isMe = false;

    public RoomVotePlayer(Context context) {
        this(context, null);
    }

    public RoomVotePlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomVotePlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with attachToRoot false so that the layout root itself is returned; injection
        // scans that root, and addView attaches it afterwards.
        View view = inflater.inflate(R.layout.layout_vote_player, this, false);

        ViewInjecter.inject(this,view);

        addView(view);

    }


    /**
     * 显示放逐人
     */
    public void setExile(){

        mStateIv.setVisibility(View.VISIBLE);

    }


    /**
     * 显示警徽
     */
    public void setBadge(){

        mBadgeIv.setVisibility(View.VISIBLE);
    }


    /**
     * 显示平票人
     */
    public void setPk(){

        mPkIv.setVisibility(View.VISIBLE);
    }



    /**
     * 显示开麦人
     */
    public void setNightState(){

        mNightStateIv.setVisibility(View.VISIBLE);
    }


    public void loadAvatar(int playId){
        AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(playId, new CardManager.OnGetCardListener() {
            @Override
            public void onGetCard(UserDetailInfo.UserBase userBase) {
                // A null card leaves the avatar view as it is; the default avatar drawable serves
                // as both the placeholder and the error image.
                if(userBase!=null&&getContext()!=null){
                    PhotoGlideManager.glideLoader(getContext(), userBase.getAvatar(),R.drawable.ic_user_default_avatar,R.drawable.ic_user_default_avatar,mAvatarIv);

                }
            }
        });
        isMe = AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()==playId;
    }


    public void setNum(int num){

        // num is the 1-based seat, so num 1 reads index 0; 0, negative values or values past the
        // array length leave the current number image unchanged.
        if(num - 1 >= 0 && num - 1 < AppConstant.GAME_PLAYER_NUM.length){
            mNumIv.setImageResource(isMe?AppConstant.GAME_PLAYER_ME_NUM[num - 1]:AppConstant.GAME_PLAYER_NUM[num - 1]);
        }


    }


}
