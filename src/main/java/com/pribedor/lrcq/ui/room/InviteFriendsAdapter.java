/*
 * Supplies the rows of the invite-friends list: each row shows a friend's nickname, level, avatar,
 * gender icon and a checkbox. Checkbox state is kept apart from the views, in a static map from
 * row position to Boolean. The constructor and setData reset every position to false. The invite
 * dialog reads and writes that map through getIsSelected. Row views are recycled, with a
 * ViewHolder stored in each view's tag.
 */
package com.pribedor.lrcq.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.HashMap;
import java.util.List;

/**
 * @description 邀请好友对话框适配器
 */
public class InviteFriendsAdapter extends BaseAdapter {

    private List<FriendInfo> mFriendInfos;
    private LayoutInflater inflater;
    /**
     * Static, so every instance shares one map. Each constructor call replaces it, so it always
     * belongs to the most recently built adapter. Keys are row positions from 0 to size-1.
     */
    private static HashMap<Integer,Boolean> isSelected;
    private Context mContext;

    public InviteFriendsAdapter(Context context, List<FriendInfo> friendInfos){
        mContext  = context;
        mFriendInfos = friendInfos;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<Integer, Boolean>();
        // Every position must have an entry before getView runs, because getView unboxes
        // get(position) into setChecked.
        initDate();
    }

    @Override
    public int getCount() {
        return mFriendInfos == null? 0: mFriendInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriendInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replacing the list also clears every selection, so positions from the old list cannot stay
     * checked.
     */
    public void setData(List<FriendInfo> friendInfos){
        mFriendInfos = friendInfos;
        initDate();
        notifyDataSetChanged();
    }

    // 初始化isSelected的数据
    private void initDate(){
        for(int i=0; i< mFriendInfos.size();i++) {
            getIsSelected().put(i,false);
        }
    }

    public static HashMap<Integer,Boolean> getIsSelected() {
        return isSelected;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null)
        {
            // Only a fresh view is inflated and injected. Recycled views reuse the holder kept in
            // their tag.
            convertView = inflater.inflate(R.layout.layout_invite_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendInfo friendInfo = mFriendInfos.get(position);

        holder.mNicknameTv.setText(friendInfo.getNickName());
        holder.mLevelTv.setText(mContext.getString(R.string.me_level,friendInfo.getGameLevel()));

        // A null avatar gets the default drawable directly. Otherwise Glide loads the avatar, with
        // the default drawable passed for both fallback arguments.
        if(friendInfo.getAvatar() != null) {
            PhotoGlideManager.glideLoader(mContext, friendInfo.getAvatar(),
                    R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, holder.mAvatarIv, 1);
        }else{
            holder.mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }

        // Only gender 1 gets the boy icon. Any other value, including 0, gets the girl icon.
        if(friendInfo.getGender() ==1){
            holder.mGenderIv.setImageResource(R.drawable.ic_room_player_gender_boy);
        }else{
            holder.mGenderIv.setImageResource(R.drawable.ic_room_player_gender_girl);
        }

        // The check state is taken from the map every time, so a recycled row never shows the
        // previous row's state.
        holder.mSelectCb.setChecked(getIsSelected().get(position));
        return convertView;
    }

    /**
     * Public because the dialog's item-click handler takes this holder from the row's tag and
     * toggles mSelectCb. The fields are filled by ViewInjecter from the ids in their annotations.
     */
    public class ViewHolder{
        @FindViewById(R.id.invite_friends_avatar_iv)
        ImageView mAvatarIv;
        @FindViewById(R.id.invite_friends_name_tv)
        TextView mNicknameTv;
        @FindViewById(R.id.invite_friends_level_tv)
        TextView mLevelTv;
        @FindViewById(R.id.invite_friends_gender_iv)
        ImageView mGenderIv;
        @FindViewById(R.id.invite_friends_select_cb)
        CheckBox mSelectCb;

        public ViewHolder(View view){
            ViewInjecter.inject(this, view);
        }
    }
}
