/*
 * Full-screen dialog that answers a friend request from one user. onCreate reads that user's id
 * from the arguments. onCreateView inflates and injects the views once and requests the user's
 * details, and a successful reply fills in the nickname, game level and avatar. The reject and
 * agree buttons send a friend operation of type 3 or 2. On a successful reply the dialog shows a
 * toast, also broadcasts message 121 for an agree, and then closes.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.friends.FriendOperateRequester;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

public class AddFriendDialog extends DialogFragment {
    /**
     * The key is the class's simple name followed by "_key_add_user_id", so callers storing the id
     * in the arguments Bundle use "AddFriendDialog_key_add_user_id".
     */
    public static final String KEY_ADD_USER_ID = AddFriendDialog.class.getSimpleName()+"_key_add_user_id";

    @FindViewById(R.id.layout_add_friend_avatar_iv) ImageView  mAvatarIv;
    @FindViewById(R.id.layout_add_friend_avatar_fl) FrameLayout  mDefaultAvatarFl;
    @FindViewById(R.id.layout_add_friend_game_level_tv)TextView  mGameLevelTv;
    @FindViewById(R.id.layout_add_friend_nickname_tv)TextView mNicknameTv;


    private View mContainerView;
    private int mUserId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle bundle = getArguments();
        // Without arguments, or without this key, mUserId stays 0 and both requests are sent for
        // user 0.
        if (bundle != null){
            mUserId = bundle.getInt(KEY_ADD_USER_ID,0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView call returns it without injecting
        // again or repeating the detail request.
        if (mContainerView == null){
            mContainerView = inflater.inflate(R.layout.layout_add_friend_dialog, container, false);
            ViewInjecter.inject(this,mContainerView);
            requestUserDetail();
        }
        return mContainerView;
    }

    private void requestUserDetail(){
        UserDetailRequester userDetailRequester = new UserDetailRequester(new OnResultListener<UserDetailInfo>() {

            @Override
            public void onResult(BaseResult result, UserDetailInfo data) {
                // Only a result code of 0 fills the views; a null result or any other code leaves
                // them as inflated.
                if (result != null && result.getResult() == 0){
                    Logger.log(0,"request:"+data.toString());
                    fillData(data);
                }
            }
        });

        userDetailRequester.formUserId = mUserId;
        userDetailRequester.doPost();
    }


    private void fillData(UserDetailInfo data) {
        // The reply arrives asynchronously, and once the fragment has no activity nothing is
        // touched and getString, which needs a context, is never called.
        if (getActivity() != null){
            mNicknameTv.setText(data.getUserBase().getNickname());
            mGameLevelTv.setText(getString(R.string.me_level,data.getUserLevel().getGameLevel()));
            mDefaultAvatarFl.setVisibility(View.VISIBLE);
            // An empty avatar string shows the default image directly. Any other value is loaded
            // through PhotoGlideManager, with the default avatar passed for both image arguments.
            if (!"".equals(data.getUserBase().getAvatar())){
                PhotoGlideManager.glideLoader(getActivity(),data.getUserBase().getAvatar(), R.drawable.ic_user_default_avatar, R.drawable.ic_user_default_avatar, mAvatarIv);
            }else{
                mAvatarIv.setImageResource(R.drawable.ic_user_default_avatar);
            }

        }
    }

    @OnClick({R.id.layout_add_friend_reject_btn, R.id.layout_add_friend_agree_btn})
    public void onClick(View view){
        switch (view.getId()){
            // Reject sends type 3 and agree sends type 2; the reply handler keys its toast on the
            // same numbers.
            case R.id.layout_add_friend_reject_btn:
                //拒绝添加
                requestOperateFriend(mUserId,3);
                break;
            case R.id.layout_add_friend_agree_btn:
                //同意添加
                requestOperateFriend(mUserId,2);
                break;
            default:
                break;
        }
    }

    private void requestOperateFriend( int userId, int type) {
        FriendOperateRequester friendOperateRequester = new FriendOperateRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(BaseResult result, Void data) {
                if (result != null && result.getResult() == 0){
                    // The branch follows the type captured from this call, so each reply is
                    // handled as the button that sent it.
                    switch (type){
                        case 2://同意添加
                            Message message = new Message();
                            // Message 121 goes out through MessageSender only after a successful
                            // agree, never after a reject.
                            message.what = 121;
                            MessageSender.sendMessage(message);
                            if (getActivity() != null){
                                Toast.makeText(getActivity(),R.string.friend_add_agree,Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 3://拒绝
                            if (getActivity() != null){
                                Toast.makeText(getActivity(),R.string.friend_reject_success,Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }

                    // The dialog closes only on success; on failure or a null result it stays open
                    // so the user can retry. The answer may come after the screen has saved its
                    // state, or once the dialog has gone with it.
                    if (getActivity() != null){
                        dismissAllowingStateLoss();
                    }

                }
            }
        });

        // The request carries the other user's id as fromUserId, together with the operation type.
        friendOperateRequester.fromUserId = userId;
        friendOperateRequester.type = type;
        friendOperateRequester.doPost();

    }


}
