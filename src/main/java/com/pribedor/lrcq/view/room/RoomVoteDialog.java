/*
 * Shows the outcome of one vote round and closes itself when a countdown ends or the confirm
 * button is pressed. The arguments carry the vote type (election or exile), the chosen user id (0
 * when there is no single winner), the list of from→to votes, a seat map keyed by user id, and the
 * countdown length. fillData groups votes by target and adds one RoomVoteNormal row per target.
 * When there is no single winner, the highest-count targets come first and are marked PK;
 * otherwise the winner comes first. It then adds a row for members who cast no vote, plays an
 * audio cue and sets the result title.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.core.manager.room.GameAudioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoomVoteDialog extends DialogFragment {

    public static final String TAG = RoomVoteDialog.class.getSimpleName();
    /**
     * Every key is prefixed with TAG, so it cannot collide with other dialogs' argument keys.
     */
    public static final String KEY_ROOM_ID = TAG + "_key_room_id";
    public static final String KEY_GAME_INFO = TAG + "_key_game_info";
    public static final String KEY_VOTE_TYPE = TAG + "_key_vote_type";
    /**
     * A value of 0 means no single winner; fillData takes its tie/PK branch in that case.
     */
    public static final String KEY_VOTE_SELECTED_ID = TAG + "_key_vote_winner_id";
    public static final String KEY_VOTE_INFO = TAG + "_key_vote_info";
    public static final String KEY_SEAT_INFO = TAG + "_key_seat_info";
    public static final String KEY_COUNT_TIME = TAG + "_key_count_time";

    /**
     * These values also reach RoomVoteNormal.setSelector as its type: 0 shows a badge and 1 the
     * exile marker.
     */
    public static final int VOTE_TYPE_ELECTION = 0;//选警
    public static final int VOTE_TYPE_EXILE = 1;//放逐

    @FindViewById(R.id.layout_room_vote_scroll_sv)
    ScrollView mScrollSv;

    @FindViewById(R.id.layout_room_vote_content_ll)
    LinearLayout mContentLl;

    @FindViewById(R.id.layout_room_vote_abandon_ll)
    LinearLayout mAbandonLl;

    @FindViewById(R.id.layout_room_vote_time_view)
    CountDownView mTimeView;

    @FindViewById(R.id.layout_room_vote_result_title_tv)
    TextView mResultTitleTv;

    private int mRoomId;
    private GameInfo mGameInfo;
    private int mVoteType;
    private int mSelectedId;
    private ArrayList<RoomVoteInfo> mVoteInfos;
    /**
     * Keyed by user id; each value supplies the seat position shown on avatars and in titles.
     */
    private HashMap<Integer, RoomMemberInfo> mSeatInfos;
    /**
     * Countdown length in seconds; the dialog dismisses itself when it runs out.
     */
    private int mTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            mRoomId = args.getInt(KEY_ROOM_ID);
            mGameInfo = (GameInfo) args.getSerializable(KEY_GAME_INFO);
            mVoteType = args.getInt(KEY_VOTE_TYPE);
            mSelectedId = args.getInt(KEY_VOTE_SELECTED_ID);
            // These casts are unchecked; fillData iterates both collections, so the arguments must
            // supply them with these types.
            mVoteInfos = (ArrayList<RoomVoteInfo>) args.getSerializable(KEY_VOTE_INFO);
            mSeatInfos = (HashMap<Integer, RoomMemberInfo>) args.getSerializable(KEY_SEAT_INFO);
            mTime = args.getInt(KEY_COUNT_TIME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_room_vote, container, false);
        ViewInjecter.inject(this, view);
        mTimeView.setAllSeconds(mTime);
        mTimeView.setOnTimeListener(new CountDownView.OnTimeListener() {
            @Override
            public void onTimeFinish() {
                // The state-loss variant lets the timer close the dialog even after the host has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        mTimeView.startCountTime();

        fillData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the fragment is gone.
        mTimeView.stopCountTime();
    }

    @OnClick(R.id.layout_room_vote_affirm_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_room_vote_affirm_btn:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Stays 0 unless this is an exile vote and a seat has police flag 1; the first such seat
        // found wins.
        int policeId = 0;
        if (mVoteType == VOTE_TYPE_EXILE) {
            for (Map.Entry<Integer, RoomMemberInfo> entry : mSeatInfos.entrySet()) {
                if (entry.getValue().getPolice() == 1) {
                    policeId = entry.getKey();
                    break;
                }
            }
        }

        StringBuffer log = new StringBuffer();
        //投票信息分组[被投票id，[投票id数组]]
        SparseArray<ArrayList<Integer>> groups = new SparseArray<>();
        for (RoomVoteInfo voteInfo : mVoteInfos) {
            if (mSeatInfos.get(voteInfo.getFromId()) != null && mSeatInfos.get(voteInfo.getToId())!=null) {
                // A log line is appended only when both the voter and the target are in the seat
                // map.
                log.append(getString(R.string.room_log_vote, mSeatInfos.get(voteInfo.getFromId()).getPosition(), mSeatInfos.get(voteInfo.getToId()).getPosition()));
                log.append("\n");
            }
            // The first vote for a target creates its voter list. Example: votes 3→7, 5→7, 4→2
            // give {2:[4], 7:[3,5]}; SparseArray keeps keys in ascending order.
            if (groups.indexOfKey(voteInfo.getToId()) < 0) {
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(voteInfo.getFromId());
                groups.append(voteInfo.getToId(), ids);
            } else {
                groups.get(voteInfo.getToId()).add(voteInfo.getFromId());
            }
        }

        //添加投票结果
        if (mSelectedId == 0) {
            // SparseArray.clone copies only the array, so both arrays share the same voter lists.
            SparseArray<ArrayList<Integer>> tempGroups = groups.clone();
            //放逐时把警长票算入票数后再分组
            if (mVoteType == VOTE_TYPE_EXILE) {
                for (int j = 0; j < tempGroups.size(); j++) {
                    if (tempGroups.valueAt(j).contains(policeId)) {
                        // The list is copied before the extra entry is added, so groups keeps the
                        // raw voter list for display. The police voter then counts twice. Example:
                        // [3,9] with police 9 becomes [3,9,9], a count of 3.
                        tempGroups.setValueAt(j, new ArrayList<>(tempGroups.valueAt(j)));
                        tempGroups.valueAt(j).add(policeId);
                    }
                }
            }
            //票数较少的
            SparseArray<ArrayList<Integer>> flatGroups = new SparseArray<>();
            //票数最多且相同的
            SparseArray<ArrayList<Integer>> samePKGroups = new SparseArray<>();

            // Guards keyAt(0) against an empty result. Keys come from groups at the same index,
            // because the clone keeps order and setValueAt changes only values.
            if (groups.size() != 0) {
                // Running maximum: a larger count replaces the tie set, an equal count joins it.
                samePKGroups.append(groups.keyAt(0), tempGroups.valueAt(0));
                for (int j = 1; j < tempGroups.size(); j++) {
                    if (samePKGroups.valueAt(samePKGroups.size() - 1).size() < tempGroups.valueAt(j).size()) {
                        samePKGroups.clear();
                        samePKGroups.append(groups.keyAt(j), tempGroups.valueAt(j));
                    } else if (samePKGroups.valueAt(samePKGroups.size() - 1).size() == tempGroups.valueAt(j).size()) {
                        samePKGroups.append(groups.keyAt(j), tempGroups.valueAt(j));
                    }
                }

                // Collects every target whose counted votes fall below the top count. Example:
                // counts {2:1, 7:3, 8:3} give tied {7,8} and flat {2}. The values stored come from
                // groups, not the weighted copy.
                for (int j = 0; j < tempGroups.size(); j++) {
                    if (samePKGroups.valueAt(samePKGroups.size() - 1).size() > tempGroups.valueAt(j).size()) {
                        flatGroups.append(groups.keyAt(j), groups.valueAt(j));
                    }
                }
            }

            // Tied top targets get type -1, which setSelector shows as PK. addNormalVote reads
            // voters from groups, so the extra police entry is not drawn.
            for (int j = 0; j < samePKGroups.size(); j++) {
                if (j != 0) {
                    addDivider();
                }
                addNormalVote(samePKGroups.keyAt(j), -1, groups);
            }

            for (int j = 0; j < flatGroups.size(); j++) {
                if (j != 0) {
                    addDivider();
                }
                // Type -2 matches no branch of setSelector, so these targets get no marker.
                addNormalVote(flatGroups.keyAt(j), -2, groups);
            }
        } else {
            // The winner comes first, with the vote type as marker: a badge for an election, the
            // exile mark for an exile.
            addNormalVote(mSelectedId, mVoteType, groups);

            //添加其余被投票者
            for (int j = 0; j < groups.size(); j++) {
                // Every other target follows, with a divider before each.
                if (groups.keyAt(j) != mSelectedId) {
                    addDivider();
                    addNormalVote(groups.keyAt(j), -2, groups);
                }
            }
        }

        //添加弃票
        HashMap<Integer, RoomMemberInfo> abandonInfo = new HashMap<>();
        for (Map.Entry<Integer, RoomMemberInfo> entry : mSeatInfos.entrySet()) {
            // Candidates are seats whose getStata() is below 104. In an election, seats with
            // isElection() true are also left out.
            if (entry.getValue().getStata()<104&&(mVoteType != VOTE_TYPE_ELECTION||!entry.getValue().isElection())){
                abandonInfo.put(entry.getKey(), entry.getValue());
            }
        }
        for (RoomVoteInfo voteInfo : mVoteInfos) {
            // Anyone who voted is removed, leaving only the abstainers. They come from a HashMap,
            // so their order is not fixed.
            abandonInfo.remove(voteInfo.getFromId());
        }
        if (abandonInfo.size() > 0) {
            // A divider is needed only when vote rows sit above this one.
            if (groups.size() > 0) {
                addDivider();
            }
            RoomVoteNormal voteAbandon = new RoomVoteNormal(getContext());
            for (Map.Entry<Integer, RoomMemberInfo> entry : abandonInfo.entrySet()) {
                log.append(getString(R.string.room_log_abandon_vote, entry.getValue().getPosition()));
                log.append("\n");
                voteAbandon.addVoter(entry.getKey(), entry.getValue().getPosition());
            }
            voteAbandon.setAbandon();
            mAbandonLl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            mAbandonLl.addView(voteAbandon, params);
        }

        // Zero votes and a non-empty groups cannot both hold, so at most one cue from this block
        // plays.
        if (mSelectedId==0){
            if (mVoteInfos.size()==0){
                if (mVoteType==VOTE_TYPE_ELECTION){
                    GameAudioManager.getInstance().playElectionResultAbandon();
                }else if(mVoteType==VOTE_TYPE_EXILE){
                    GameAudioManager.getInstance().playExileNoDeath();
                }
            }
            if (groups.size()>0){
                if (mVoteType==VOTE_TYPE_ELECTION){
                    // The choice depends only on getCurrentState() below 14: the tie cue plus the
                    // PK title, otherwise the abandon cue.
                    if (mGameInfo.getCurrentState()<14){
                        //播放PK
                        GameAudioManager.getInstance().playVoteResultSame();
                        mResultTitleTv.setText(getString(R.string.room_vote_result_pk_title));
                    }else{
                        GameAudioManager.getInstance().playElectionResultAbandon();
                    }
                }else if(mVoteType==VOTE_TYPE_EXILE){
                    // Same pattern for exile, with the threshold at 24.
                    if (mGameInfo.getCurrentState()<24){
                        //播放PK
                        GameAudioManager.getInstance().playVoteResultSame();
                        mResultTitleTv.setText(getString(R.string.room_vote_result_pk_title));
                    }else{
                        GameAudioManager.getInstance().playExileNoDeath();
                    }
                }
            }
        }

        // The title shows the winner's seat position; mSeatInfos must contain mSelectedId or this
        // call fails.
        if (mSelectedId!=0){
            //显示选警或放逐结果
            if (mVoteType==VOTE_TYPE_ELECTION){
                mResultTitleTv.setText(getString(R.string.room_vote_tip_election_police, mSeatInfos.get(mSelectedId).getPosition()));
            }else if(mVoteType==VOTE_TYPE_EXILE){
                mResultTitleTv.setText(getString(R.string.room_vote_tip_exile_result, mSeatInfos.get(mSelectedId).getPosition()));
            }
        }
    }

    /**
     * 添加投票
     *
     * @param selectedId
     * @param type
     * @param groups
     */
    private void addNormalVote(int selectedId, int type, SparseArray<ArrayList<Integer>> groups) {
        // Builds one row for selectedId. That id must be a key of groups, since its voter list is
        // iterated. The target and any voter missing from the seat map are left off the row.
        RoomVoteNormal voteNormal = new RoomVoteNormal(getContext());
        if (mSeatInfos.get(selectedId)!=null) {
            voteNormal.setSelector(selectedId, mSeatInfos.get(selectedId).getPosition(), type);
        }
        for (Integer id : groups.get(selectedId)) {
            if (mSeatInfos.get(id)!=null){
                voteNormal.addVoter(id, mSeatInfos.get(id).getPosition());
            }

        }
        // The content area becomes visible once it holds at least one row.
        mContentLl.setVisibility(View.VISIBLE);
        mContentLl.addView(voteNormal);
    }

    private void addDivider() {
    }
}
