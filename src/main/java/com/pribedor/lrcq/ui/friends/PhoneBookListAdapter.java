/*
 * Feeds FriendInfo rows to a ListView, showing nickname, game level and avatar, with a location
 * button on each row. The list is held by reference: setData replaces it and addData appends into
 * it, and each notifies the view. Rows reuse their views through a holder stored in the view tag.
 * The location tap plays an animation, then asks FriendManager to locate that friend once the
 * permission check passes.
 */
package com.pribedor.lrcq.ui.friends;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.FriendInfo;
import com.pribedor.lrcq.core.manager.friend.FriendManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.List;

public class PhoneBookListAdapter extends BaseAdapter {

    private Context context;
    private List<FriendInfo> mFriendInfos;
    private LayoutInflater inflater;

    public PhoneBookListAdapter(Context context, List<FriendInfo> friendInfos) {
        this.context = context;
        mFriendInfos = friendInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return mFriendInfos == null ? 0 : mFriendInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriendInfos.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids do not follow a friend when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhoneBookViewHolder holder;
        // A fresh row is inflated and given a holder; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_phone_book_item, parent, false);
            holder = new PhoneBookViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhoneBookViewHolder) convertView.getTag();
        }

        final FriendInfo info = mFriendInfos.get(position);
        holder.mNicknameTv.setText(info.getNickName());
        holder.mGameLevelTv.setText(context.getString(R.string.me_level,info.getGameLevel()));
        final PhoneBookViewHolder holder1 = holder;
        // The listener is set again on every bind so a recycled row acts on its current position,
        // not the one it showed before.
        holder.mLocationBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Animation clickAni = AnimationUtils.loadAnimation(context, R.anim.btn_click_anim);
                holder1.mLocationBtn.startAnimation(clickAni);
                checkPermission(position);
            }
        });
        // An empty avatar sets the default image directly, so a recycled row never keeps the
        // previous friend's picture.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            PhotoGlideManager.glideLoader(context, info.getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, holder.mAvatarIv, 1);
        } else {
            holder.mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
        }
        return convertView;
    }

    /**
     * The given list becomes the adapter's own, so later addData calls append into it.
     */
    public void setData(List<FriendInfo> friendInfos) {
        mFriendInfos = friendInfos;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list passed to the last setData.
     */
    public void addData(List<FriendInfo> friendInfos) {
        mFriendInfos.addAll(friendInfos);
        notifyDataSetChanged();
    }

    private void checkPermission(int position) {
        // From API 23 permissions are granted at runtime, so permissions[0] is checked and a toast
        // replaces the locate call when it is missing; older versions locate directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = ContextCompat.checkSelfPermission(context, permissions[0]);
            if (i != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context,context.getString(R.string.friend_locate_no_permission),Toast.LENGTH_SHORT).show();
            } else {
                AppApplication.getInstance().getManager(FriendManager.class).locateFriend(mFriendInfos.get(position).getUserId());
            }
        } else {
            AppApplication.getInstance().getManager(FriendManager.class).locateFriend(mFriendInfos.get(position).getUserId());
        }
    }
    /**
     * Only the first entry, RECORD_AUDIO, is checked.
     */
    private String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO};

    /**
     * Extends RecyclerView.ViewHolder only to hold itemView; its fields are filled by ViewInjecter
     * in the constructor.
     */
    class PhoneBookViewHolder extends RecyclerView.ViewHolder {

        @FindViewById(R.id.friend_nickname_tv)
        TextView mNicknameTv;
        @FindViewById(R.id.friend_game_level_tv)
        TextView mGameLevelTv;
        @FindViewById(R.id.friend_avatar_iv)
        ImageView mAvatarIv;
        @FindViewById(R.id.friend_location_btn)
        ImageButton mLocationBtn;

        public PhoneBookViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
        }
    }
}
