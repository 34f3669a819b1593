/*
 * Shows a game room's status panel: the room number, a mode and role text chosen by the room's
 * seat count, the current phase label, the day or night progress, a seconds countdown and a
 * scrolling event log. Each add…Log method builds a RoomLogInfo with a numeric type, appends it to
 * GameLogAdapter and scrolls to the newest entry. setAction hides the log and shows the action
 * area, made of GameActionView plus the save, hint and badge-move sub-layouts. The log comes back
 * when GameActionView's timer ends or finishAction is called. Timer ends go out through
 * LogActionListener, which may be null. setRoomInfo has to run before updateGameState is called
 * with isMyself true for a speaking state, because those cases read mGameRoomInfo.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.GameRoomInfo;
import com.pribedor.lrcq.core.entity.room.RoomLogInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.ui.room.GameLogAdapter;
import com.pribedor.lrcq.view.MyCountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏信息view
 */

public class GameInfoView extends LinearLayout {
    /**
     * Used as the prefix of the log line written by updateGameState.
     */
    public static final String TAG = GameInfoView.class.getSimpleName();
    @FindViewById(R.id.layout_game_info_state_tv)
    TextView mStateTv;
    @FindViewById(R.id.layout_game_info_mode_tv)
    TextView mModeTv;
    @FindViewById(R.id.layout_game_info_role_tv)
    TextView mRoleInfoTv;
    @FindViewById(R.id.layout_game_info_progress_tv)
    TextView mProgressTv;
    @FindViewById(R.id.layout_game_info_time_ll)
    LinearLayout mTimeLl;
    @FindViewById(R.id.layout_game_info_time_show_tv)
    TextView mTimeShowTv;
    @FindViewById(R.id.layout_game_info_time_desc_tv)
    TextView mTimeDescTv;
    @FindViewById(R.id.layout_game_info_action_ll)
    LinearLayout mActionLl;
    @FindViewById(R.id.layout_game_info_action_result_tv)
    TextView mActionHintTv;

    /**
     * 救人执行时的布局
     */
    @FindViewById(R.id.layout_game_info_action_save_ll)
    LinearLayout mSaveActionLl;
    @FindViewById(R.id.layout_game_info_save_player_view)
    RoomVotePlayer mSavedPlayerView;
    @FindViewById(R.id.layout_game_info_save_hint_tv)
    TextView mSaveHintTv;
    @FindViewById(R.id.layout_game_info_save_ib)
    ImageButton mSaveIb;

    /**
     * 移交警徽结果的布局
     */
    @FindViewById(R.id.layout_game_info_move_badge_result_ll)
    LinearLayout mMoveResultLl;
    @FindViewById(R.id.layout_game_info_move_badge_result_player_view)
    RoomVotePlayer mMovePlayerView;
    @FindViewById(R.id.layout_game_info_move_badge_result_hint_tv)
    TextView mMoveHintTv;

    /**
     * 游戏行动布局
     */
    @FindViewById(R.id.layout_game_info_action_view)
    GameActionView mGameActionView;


    @FindViewById(R.id.layout_game_info_log_rv)
    RecyclerView mLogRv;

    /**
     * Created in init and kept for the life of the view; every add…Log method appends to it.
     */
    private GameLogAdapter mGameLogAdapter;
    /**
     * Holds the one countdown started by startCountTime; a new start cancels and replaces it.
     */
    private MyCountDownTimer mCountDownTimer;
    /**
     * Stays null until setRoomInfo runs; only the speaking cases of updateGameState read it, and
     * only when isMyself is true.
     */
    private GameRoomInfo mGameRoomInfo;
    /**
     * The last state given to updateGameState; when the countdown ends it is the value passed to
     * onTimeFinish(int).
     */
    private int mGameState;
    private LogActionListener mLogActionListener;

    public GameInfoView(Context context) {
        this(context, null);
    }

    public GameInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated without attaching, the annotated fields are injected from that root,
     * and only then is it added. init must come last because it uses the injected mLogRv,
     * mGameActionView and mSaveIb.
     */
    public GameInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_game_info, this, false);
        ViewInjecter.inject(this, root);
        addView(root);
        init();
    }

    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mLogRv.setLayoutManager(manager);
        mGameLogAdapter = new GameLogAdapter();
        mLogRv.setAdapter(mGameLogAdapter);
        // When the action view's own timer runs out, the log comes back and the action area is
        // hidden before the listener gets the flag. The listener is then free to call setAction
        // again without its layout being undone.
        mGameActionView.setTimerListener(new GameActionView.GameCountTimerListener() {
            @Override
            public void onTimeFinish(PlayerActionFlag actionFlag) {
                mLogRv.setVisibility(View.VISIBLE);
                mActionLl.setVisibility(View.GONE);
                if (mLogActionListener != null) mLogActionListener.onTimeFinish(actionFlag);
            }
        });
        // The listener is told first, then only the save sub-layout is hidden. The rest of the
        // action area stays on screen until the timer ends or finishAction runs.
        mSaveIb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLogActionListener != null) mLogActionListener.onSave();
                mSaveActionLl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 房间事件监听
     */
    public interface LogActionListener {
        void onTimeFinish(PlayerActionFlag actionFlag);

        /**
         * 时间到达时调用,操作的状态
         *
         * @param time
         */
        void onTimeFinish(int time);

        /**
         * 救人的按钮
         */
        void onSave();
    }

    public void setLogActionListener(LogActionListener logActionListener) {
        mLogActionListener = logActionListener;
    }

    /**
     * 添加普通log
     *
     * @param content 内容
     */
    public void addNormalLog(String content) {
        // Type 0 holds only content; judge logs use type 1 and action logs use type 2 with a flag
        // in place of text.
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        roomLogInfo.setType(0);
        roomLogInfo.setContent(content);
        mGameLogAdapter.addData(roomLogInfo);
        // getItemCount() is read after addData, so the index is at least 0 and points at the entry
        // just added.
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    public void addJudgeLog(String content) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        roomLogInfo.setType(1);
        roomLogInfo.setContent(content);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    public void addActionLog(PlayerActionFlag flag) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        roomLogInfo.setType(2);
        roomLogInfo.setActionFlag(flag);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    /**
     * 投票log
     */
    public void addVoteLog(List<RoomVoteInfo> fromIds, HashMap<Integer, RoomMemberInfo> seatInfos, boolean isPK) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        roomLogInfo.setType(3);
        // Groups the voters by target, in arrival order. For example, votes 3→5, 4→5 and 6→2 give
        // {5: [3, 4], 2: [6]}. The first vote for a target creates its list, and later votes add
        // to it.
        SparseArray<ArrayList<Integer>> group = new SparseArray<>();
        for (RoomVoteInfo roomVoteInfo : fromIds) {
            if (group.indexOfKey(roomVoteInfo.getToId()) < 0) {
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(roomVoteInfo.getFromId());
                group.append(roomVoteInfo.getToId(), ids);
            } else {
                group.get(roomVoteInfo.getToId()).add(roomVoteInfo.getFromId());
            }
        }
        roomLogInfo.setGroup(group);
        // Starts from every seat whose getStata() is at most 103. In a PK round, seats whose
        // isElection() is true are left out.
        HashMap<Integer, RoomMemberInfo> abandonInfo = new HashMap<>();
        for (Map.Entry<Integer, RoomMemberInfo> member : seatInfos.entrySet()) {
            if (member.getValue().getStata() <= 103) {
                if (!(isPK && member.getValue().isElection())) {
                    abandonInfo.put(member.getKey(), member.getValue());
                }
            }
        }
        // Removes each seat that cast a vote, so only the eligible players who did not vote
        // remain. For example, eligible seats 1, 2 and 3 with votes from 1 and 3 leave {2}.
        // Duplicate voters are harmless here.
        for (RoomVoteInfo roomVoteInfo : fromIds) {
            abandonInfo.remove(roomVoteInfo.getFromId());
        }
        roomLogInfo.setAbandonInfo(abandonInfo);
        // The seat map goes with the entry so the row can turn user ids into seat positions, as
        // GameLogVoteView does.
        roomLogInfo.setSeatInfos(seatInfos);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    /**
     * 警长log
     *
     * @param selectId  玩家id
     * @param selectNum 号数
     */
    public void addPoliceLog(int selectId, int selectNum) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        // Police, move-badge and tear-badge logs share the same fields and differ only in type (4,
        // 5 and 6).
        roomLogInfo.setType(4);
        roomLogInfo.setSelectUserId(selectId);
        roomLogInfo.setSelectUserNum(selectNum);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    /**
     * 撕警徽log
     *
     * @param selectId  撕警徽的警长
     * @param selectNum 号数
     */
    public void addTearBadgeLog(int selectId, int selectNum) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        roomLogInfo.setType(6);
        roomLogInfo.setSelectUserId(selectId);
        roomLogInfo.setSelectUserNum(selectNum);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    /**
     * 移交警徽log
     *
     * @param selectId  被移交的警长
     * @param selectNum 号数
     */
    public void addMoveBadgeLog(int selectId, int selectNum) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        roomLogInfo.setType(5);
        roomLogInfo.setSelectUserId(selectId);
        roomLogInfo.setSelectUserNum(selectNum);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    /**
     * 加入发言信息
     */
    public void addMessageLog(int speakId, int speakNum, String speakText) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        // Type 10 carries the speaker's id and seat number together with the spoken text.
        roomLogInfo.setType(10);
        roomLogInfo.setSpeakUserId(speakId);
        roomLogInfo.setSpeakUserNum(speakNum);
        roomLogInfo.setContent(speakText);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    /**
     * 添加玩家动作结果
     */
    public void addActionResultLog(int viewType, int userId, int position) {
        RoomLogInfo roomLogInfo = new RoomLogInfo();
        // The caller picks the type, so the adapter must have a layout for that value.
        roomLogInfo.setType(viewType);
        roomLogInfo.setSelectUserId(userId);
        roomLogInfo.setSelectUserNum(position);
        mGameLogAdapter.addData(roomLogInfo);
        mLogRv.scrollToPosition(mGameLogAdapter.getItemCount() - 1);
    }

    /**
     * 设置房间初始状态
     */
    public void setRoomInfo(GameRoomInfo roomInfo) {
        mGameRoomInfo = roomInfo;
        // The state text shows the room id, not a game phase.
        mStateTv.setText(roomInfo.getRoomId() + "");
        // Only seat counts 12, 9, 6 and 4 set the role and mode texts. Any other count leaves
        // whatever text was there before.
        switch (mGameRoomInfo.getMaxMember()) {
            case 12:
                mRoleInfoTv.setText(R.string.room_game_role_12);
                mModeTv.setText(R.string.room_game_mode_kill_side);
                break;
            case 9:
                mRoleInfoTv.setText(R.string.room_game_role_9);
                mModeTv.setText(R.string.room_game_mode_kill_side);
                break;
            case 6:
                mRoleInfoTv.setText(R.string.room_game_role_6);
                mModeTv.setText(R.string.room_game_mode_kill_all);
                break;
            case 4:
                mRoleInfoTv.setText(R.string.room_game_role_4);
                mModeTv.setText(R.string.room_game_mode_kill_all);
                break;
        }
    }

    public void resetRoomInfo() {
        // Only the time row is hidden; the mode, role, state and progress texts keep their values.
        mTimeLl.setVisibility(GONE);
    }

    /**
     * 更新游戏状态
     */
    public void updateGameState(int state) {
        // isMyself is false, so the speaking states always show their generic label and never read
        // mGameRoomInfo.
        updateGameState(state, false);
    }

    public void updateGameState(int state, boolean isMyself) {
        Logger.log(3, TAG + ",updateGameState(),state = " + state);
        mGameState = state;
        // Brings back the time row, which onFinish, cancelCountTime and resetRoomInfo hide.
        mTimeLl.setVisibility(VISIBLE);
        // 自己发言且房间超过6人时显示直接发言提示
        switch (state) {
            case 0:
                // The direct-speak label is used only when it is the user's own turn and the room
                // has more than 6 seats. In a 9-seat room that gives speak_direct, while a 6-seat
                // room still shows mic_speak.
                mTimeDescTv.setText(
                        isMyself && mGameRoomInfo.getMaxMember() > 6 ? R.string.room_game_state_speak_direct : R.string
                                .room_game_state_mic_speak);
                break;
            case 1:
                mTimeDescTv.setText(R.string.room_game_state_start);
                break;
            case 2:
                mTimeDescTv.setText(R.string.room_game_state_seer_action);
                break;
            case 3:
                mTimeDescTv.setText(R.string.room_game_state_savior_action);
                break;
            case 4:
                mTimeDescTv.setText(R.string.room_game_state_wolf_action);
                break;
            case 5:
                mTimeDescTv.setText(R.string.room_game_state_witch_action);
                break;
            // These states leave the previous label as it was, unlike unknown states, which clear
            // it under default.
            case 6:
            case 13:
            case 16:
                break;
            case 10:
                mTimeDescTv.setText(R.string.room_game_state_election);
                break;
            case 11:
            case 14:
                mTimeDescTv.setText(
                        isMyself && mGameRoomInfo.getMaxMember() > 6 ? R.string.room_game_state_speak_direct : R.string
                                .room_game_state_election_speak);
                break;
            case 12:
            case 15:
                mTimeDescTv.setText(R.string.room_game_state_election_vote);
                break;
            case 17:
                mTimeDescTv.setText(R.string.room_game_state_death_show);
                break;
            case 18:
                mTimeDescTv.setText(
                        isMyself && mGameRoomInfo.getMaxMember() > 6 ? R.string.room_game_state_speak_direct : R.string
                                .room_game_state_death_last_word);
                break;
            case 20:
                mTimeDescTv.setText(R.string.room_game_state_set_speak_order);
                break;
            case 21:
            case 24:
                mTimeDescTv.setText(
                        isMyself && mGameRoomInfo.getMaxMember() > 6 ? R.string.room_game_state_speak_direct : R.string
                                .room_game_state_exile_speak);
                break;
            case 22:
            case 25:
                mTimeDescTv.setText(R.string.room_game_state_exile_vote);
                break;
            case 23:
            case 26:
                mTimeDescTv.setText(R.string.room_game_state_exile_result);
                break;
            case 27:
                mTimeDescTv.setText(
                        isMyself && mGameRoomInfo.getMaxMember() > 6 ? R.string.room_game_state_speak_direct : R
                                .string.room_game_state_exile_last_word);
                break;
            default:
                mTimeDescTv.setText("");
                break;
        }
    }

    /**
     * 更新游戏进程
     */
    public void updateGameProgress(int progress) {
        // Odd values are nights and even values above 0 are days. Night index (progress + 1) / 2 -
        // 1 maps 1, 3, 5 to 0, 1, 2. Day index progress / 2 - 1 maps 2, 4 to 0, 1. Each array
        // needs an entry for every night or day reached, or the lookup throws.
        if (progress % 2 == 1) {//晚上的
            String[] night = getResources().getStringArray(R.array.room_progress_night);
            mProgressTv.setText(night[(progress + 1) / 2 - 1]);
        } else {
            if (progress == 0) {
                mProgressTv.setText(R.string.room_game_state_not_start);
            } else {
                String[] day = getResources().getStringArray(R.array.room_progress_daytime);
                mProgressTv.setText(day[progress / 2 - 1]);
            }
        }
    }

    /**
     * 开始计数
     *
     * @param time 秒数
     */
    public void startCountTime(int time) {
        // Cancelling the old timer first keeps two countdowns from writing into mTimeShowTv at
        // once.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mTimeShowTv.setText(time + "s");
        // Every tick shows whole seconds by integer division, so 14 500 ms left shows "14s". The
        // starting text is set above so the first second is not blank.
        mCountDownTimer = new MyCountDownTimer(time * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeShowTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The text is forced to "0s", and the listener gets mGameState as it is at the
                // end, which may have changed after the countdown started.
                mTimeShowTv.setText("0s");
                mTimeLl.setVisibility(View.GONE);
                if (mLogActionListener != null) mLogActionListener.onTimeFinish(mGameState);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 取消计时
     */
    public void cancelCountTime() {
        // Unlike a countdown that runs out, cancelling does not notify the listener.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mTimeLl.setVisibility(View.GONE);
    }

    /**
     * 进入游戏行动的状态
     */
    public void setAction(PlayerActionFlag flag, int time) {
        // All three result sub-layouts are hidden so nothing from an earlier action stays on
        // screen. showSaveAction, setActionResult and showMoveAction reveal them again afterwards.
        mLogRv.setVisibility(View.GONE);
        mActionLl.setVisibility(View.VISIBLE);
        mSaveActionLl.setVisibility(View.GONE);
        mActionHintTv.setVisibility(View.GONE);
        mMoveResultLl.setVisibility(View.GONE);
        // New parameters replace the action view's existing ones on each call. HUNT and MOVE get a
        // 64 dp top margin, every other flag gets 4 dp, and both are converted to pixels.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (flag == PlayerActionFlag.HUNT || flag == PlayerActionFlag.MOVE) {
            layoutParams.topMargin = ScreenUtil.dipTopx(getContext(), 64.0F);
        } else {
            layoutParams.topMargin = ScreenUtil.dipTopx(getContext(), 4.0F);
        }
        mGameActionView.setLayoutParams(layoutParams);
        mGameActionView.setActionType(flag, time);
    }

    /**
     * Resets visibility like the two-argument overload but keeps the action view's current layout
     * parameters, and passes the selected member on.
     */
    public void setAction(PlayerActionFlag flag, int time, RoomMemberInfo selectedInfo) {
        mLogRv.setVisibility(View.GONE);
        mActionLl.setVisibility(View.VISIBLE);
        mSaveActionLl.setVisibility(View.GONE);
        mActionHintTv.setVisibility(View.GONE);
        mMoveResultLl.setVisibility(View.GONE);
        mGameActionView.setActionType(flag, time, selectedInfo);
    }

    /**
     * 显示被杀的玩家,供救人
     *
     * @param killId  被杀玩家id
     * @param killNum 号数
     */
    public void showSaveAction(int killId, int killNum) {
        // Other parts of the action area are left as they are; the hint text is formatted with the
        // seat number.
        mSaveActionLl.setVisibility(View.VISIBLE);
        mSavedPlayerView.loadAvatar(killId);
        mSavedPlayerView.setNum(killNum);
        mSaveHintTv.setText(getContext().getString(R.string.game_action_result_kill, killNum));
    }

    /**
     * 隐藏救人的玩家信息
     */
    public void hideSaveAction() {
        // Hides only the save sub-layout; the action area and the timer are not touched.
        mSaveActionLl.setVisibility(View.GONE);
    }

    public void showMoveAction(int toId, int toNum) {
        // Like showSaveAction, this reveals one sub-layout and formats its hint with the seat
        // number.
        mMoveResultLl.setVisibility(View.VISIBLE);
        mMovePlayerView.loadAvatar(toId);
        mMovePlayerView.setNum(toNum);
        mMoveHintTv.setText(getContext().getString(R.string.game_action_result_move_badge, toNum));
    }


    public void setActionResult(PlayerActionFlag flag, int num, int action) {
        // The hint is made visible for every flag, but only CHECK, GUARD and HUNT set its text, so
        // other flags show whatever text was left before. For CHECK, an action of 2 picks the wolf
        // result and any other value picks the person result.
        mActionHintTv.setVisibility(VISIBLE);
        switch (flag) {
            case CHECK:
                mActionHintTv.setText(
                        getContext().getString(action == 2 ? R.string.game_action_result_check_wolf : R.string
                                .game_action_result_check_person, num));
                break;
            case GUARD:
                mActionHintTv.setText(getContext().getString(R.string.game_action_result_guard, num));
                break;
            case HUNT:
                mActionHintTv.setText(getContext().getString(R.string.game_action_result_hunt, num));
                break;
        }
    }

    public void finishAction() {
        // Cancels the action view's timer; unlike the timer-finish path in init, the listener is
        // not notified.
        mLogRv.setVisibility(View.VISIBLE);
        mActionLl.setVisibility(View.GONE);
        mGameActionView.cancelTimer();
    }

}
