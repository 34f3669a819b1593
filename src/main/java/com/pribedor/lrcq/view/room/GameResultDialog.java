/*
 * Shows the end-of-game result as a full-screen dialog. onCreate reads the game result and the
 * member map from the arguments, and onCreateView injects the views, caches the current user id
 * and calls fillData. fillData splits the members into wolves (role 2) and everyone else, then
 * shows the winning camp in the upper grid and the losing camp in the lower one. The continue
 * button dismisses the dialog, and the flaunt button opens a share dialog for this game's record
 * page. Both arguments must be set before the view is built, because fillData and the flaunt path
 * read them directly.
 */
package com.pribedor.lrcq.view.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.room.GameResultInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.room.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏结果
 */
public class GameResultDialog extends DialogFragment {

    public final static String TAG = GameResultDialog.class.getSimpleName();

    /**
     * Argument keys that callers must use when filling the Bundle; the TAG prefix keeps them
     * distinct from other fragments' keys.
     */
    public static final String KEY_SEAT_INFO = TAG + "_key_seat_info";
    public static final String KEY_GAME_RESULT = TAG + "_key_game_result";

    @FindViewById(R.id.layout_room_game_result_title_win_iv)
    ImageView mTitleWinIv;
    @FindViewById(R.id.layout_room_game_result_title_fail_iv)
    ImageView mTitleFailIv;
    @FindViewById(R.id.layout_room_game_result_win_tip_iv)
    ImageView mWinTipIv;
    @FindViewById(R.id.layout_room_game_result_win_rv)
    RecyclerView mWinRv;
    @FindViewById(R.id.layout_room_game_result_fail_tip_iv)
    ImageView mFailTipIv;
    @FindViewById(R.id.layout_room_game_result_fail_rv)
    RecyclerView mFailRv;
    @FindViewById(R.id.layout_room_game_result_experience_tv)
    TextView mWinExperienceTv;

    private GameResultInfo mGameResult;
    /**
     * Read with an unchecked cast, so the Serializable stored under KEY_SEAT_INFO must really be a
     * HashMap of Integer to RoomMemberInfo.
     */
    private HashMap<Integer, RoomMemberInfo> mSeatInfos;

    private GameResultPlayerAdapter wolfsAdapter, personsAdapter;

    /**
     * Set in onCreateView and read by the flaunt button, so it is valid only once the view exists.
     */
    private int mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog window is built, for the translucent
        // full-screen theme to apply.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mGameResult = (GameResultInfo) arguments.getSerializable(KEY_GAME_RESULT);
            mSeatInfos = (HashMap<Integer, RoomMemberInfo>) arguments.getSerializable(KEY_SEAT_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_room_game_result, container, false);
        ViewInjecter.inject(this, rootView);
        // The chained calls assume a current user is loaded; a missing user info would throw here.
        mUserId = AppApplication.getInstance().
                getManager(UserInfoManager.class).getCurrentUserInfo().getUserId();
        fillData();
        return rootView;
    }

    @OnClick({R.id.layout_room_game_result_continue_ib, R.id.layout_room_game_result_flaunt_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_room_game_result_continue_ib:
                dismiss();
                break;
            case R.id.layout_room_game_result_flaunt_ib:
                flauntResult(mGameResult.getGameId(), mUserId);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载数据
     */
    private void fillData() {
        // Stays 0 when no map key equals the current user's id, and 0 is then handled as an
        // onlooker: no experience text, and the win title in either outcome.
        int myRoleId = 0;
        //狼人列表
        List<RoomMemberInfo> wolfsList = new ArrayList<>();
        //凡人列表
        List<RoomMemberInfo> personsList = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order of players inside each grid follows
        // the map rather than the seat numbers.
        for (Map.Entry<Integer, RoomMemberInfo> entry : mSeatInfos.entrySet()) {
            if (entry.getKey() ==
                    AppApplication.getInstance().
                            getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
                myRoleId = entry.getValue().getRole();
            }
            // Only role 2 goes to the wolf list; every other role, including unknown ones, lands
            // in the person list.
            if (entry.getValue().getRole() == 2) {
                wolfsList.add(entry.getValue());
            } else {
                personsList.add(entry.getValue());
            }
        }

        // Both grids use four columns, so eight members fill two rows.
        mWinRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mFailRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wolfsAdapter = new GameResultPlayerAdapter(wolfsList, getChildFragmentManager());
        personsAdapter = new GameResultPlayerAdapter(personsList, getChildFragmentManager());

        // Win group 1 puts wolves on top. Any value other than 1 or 2 sets neither the titles nor
        // the adapters, leaving both grids empty.
        if (mGameResult.getWinGroup() == 1) {
            //狼人胜利

            if (myRoleId == 2 || myRoleId == 0) {
                mTitleWinIv.setVisibility(View.VISIBLE);
                mTitleFailIv.setVisibility(View.GONE);
            } else {
                mTitleWinIv.setVisibility(View.GONE);
                mTitleFailIv.setVisibility(View.VISIBLE);
            }

            mWinTipIv.setImageResource(R.drawable.ic_game_result_win_wolf);
            mWinRv.setAdapter(wolfsAdapter);
            mFailTipIv.setImageResource(R.drawable.ic_game_result_fail_person);
            mFailRv.setAdapter(personsAdapter);
            // Experience follows the viewer's own camp, not the winner: a wolf sees wolfExp and
            // any other role sees goodExp, even on the losing side.
            if (myRoleId != 0) {
                if (myRoleId == 2) {
                    mWinExperienceTv.setText(getString(R.string.room_game_over_exp, mGameResult.getWolfExp()));
                } else {
                    mWinExperienceTv.setText(getString(R.string.room_game_over_exp, mGameResult.getGoodExp()));
                }
            }
        } else if (mGameResult.getWinGroup() == 2) {
            //凡人队胜利

            if (myRoleId == 2) {
                // Mirror of the wolf-win case. Here an onlooker with myRoleId 0 falls to the else
                // branch and also sees the win title.
                mTitleWinIv.setVisibility(View.GONE);
                mTitleFailIv.setVisibility(View.VISIBLE);
            } else {
                mTitleWinIv.setVisibility(View.VISIBLE);
                mTitleFailIv.setVisibility(View.GONE);
            }

            mWinTipIv.setImageResource(R.drawable.ic_game_result_win_person);
            mWinRv.setAdapter(personsAdapter);
            mFailTipIv.setImageResource(R.drawable.ic_game_result_fail_wolf);
            mFailRv.setAdapter(wolfsAdapter);
            if (myRoleId != 0) {
                if (myRoleId == 2) {
                    mWinExperienceTv.setText(getString(R.string.room_game_over_exp, mGameResult.getWolfExp()));
                } else {
                    mWinExperienceTv.setText(getString(R.string.room_game_over_exp, mGameResult.getGoodExp()));
                }
            }
        }
    }

    /**
     * 炫耀战果
     */
    private void flauntResult(String gameRecordId, int myUserId) {
        // Example: game id "g1" and user 42 give the base help URL +
        // "gamerecord.php?gid=g1&uid=42&cid=", with cid left empty.
        String url = AppConfig.getHelpApiUrl() + "gamerecord.php"
                + "?gid=" + gameRecordId
                + "&uid=" + myUserId + "&cid=";
        String title = getContext().getString(R.string.invite_system_title);
        String content = getContext().getString(R.string.replay_game_flaunt_result_content);
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("share_url", url);
        bundle.putString("title", title);
        bundle.putString("content", content + "");
        shareDialog.setArguments(bundle);
        // Shown through the child fragment manager, so the share dialog belongs to this dialog's
        // fragment hierarchy.
        shareDialog.show(getChildFragmentManager(), "share");
    }

}
