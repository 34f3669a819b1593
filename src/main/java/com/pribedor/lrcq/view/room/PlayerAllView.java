/*
 * Draws a room of up to twelve seats and keeps its members in two SparseArray indexes, one keyed
 * by user id and one by seat number, which hold the same RoomMemberInfo objects when filled by
 * initMember or changePosition. Server-driven calls such as initMember, changePosition,
 * initRoomRole and the show*Flag methods update those indexes and then redraw the matching seat
 * views, which getPlayer finds by seat number after remapping for 4- and 6-player rooms. Taps on a
 * seat go through onClick and dealSeatClickEvent, which weigh the game state, the current user's
 * role and member states to either open a player detail dialog or report a target to the
 * HolderEventListener. Self checks compare against mUserId and the seat-to-view mapping reads
 * mMemberNum, so setUserId and setMemberNum are set before members are placed for seats and roles
 * to show correctly.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.GameInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;
import com.pribedor.lrcq.core.entity.room.RoomRoleInfo;
import com.pribedor.lrcq.core.entity.room.RoomSeatInfo;
import com.pribedor.lrcq.core.entity.room.RoomVoteInfo;
import com.pribedor.lrcq.core.entity.room.SelectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The inflated layout holds two columns: views 1 to 6 are RoomPlayerLeftView and views 7 to 12 are
 * RoomPlayerRightView, and both types are used through the RoomPlayer type returned by getPlayer.
 */
public class PlayerAllView extends LinearLayout {
    private static final String TAG = PlayerAllView.class.getSimpleName();
    /**
     * The two column containers are kept so that setMemberNum can drop their last children for
     * smaller rooms.
     */
    @FindViewById(R.id.layout_player_all_player_left_ll)
    LinearLayout          mPlayerLeftLl;
    @FindViewById(R.id.layout_player_all_player_right_ll)
    LinearLayout          mPlayerRightLl;
    @FindViewById(R.id.layout_player_all_player1_view)
    RoomPlayerLeftView    mPlayer1View;
    @FindViewById(R.id.layout_player_all_player2_view)
    RoomPlayerLeftView    mPlayer2View;
    @FindViewById(R.id.layout_player_all_player3_view)
    RoomPlayerLeftView    mPlayer3View;
    @FindViewById(R.id.layout_player_all_player4_view)
    RoomPlayerLeftView    mPlayer4View;
    @FindViewById(R.id.layout_player_all_player5_view)
    RoomPlayerLeftView    mPlayer5View;
    @FindViewById(R.id.layout_player_all_player6_view)
    RoomPlayerLeftView    mPlayer6View;
    /**
     * In 4- and 6-player rooms views 7, 8 and 9 are relabelled by setMemberNum and stand for lower
     * seat numbers, so seat n is not always view n.
     */
    @FindViewById(R.id.layout_player_all_player7_view)
    RoomPlayerRightView   mPlayer7View;
    @FindViewById(R.id.layout_player_all_player8_view)
    RoomPlayerRightView   mPlayer8View;
    @FindViewById(R.id.layout_player_all_player9_view)
    RoomPlayerRightView   mPlayer9View;
    @FindViewById(R.id.layout_player_all_player10_view)
    RoomPlayerRightView   mPlayer10View;
    @FindViewById(R.id.layout_player_all_player11_view)
    RoomPlayerRightView   mPlayer11View;
    @FindViewById(R.id.layout_player_all_player12_view)
    RoomPlayerRightView   mPlayer12View;


    /**
     * Seat that currently shows the current user's place-hold marker; 0 means no marker, and
     * placeHolder moves the marker when the user changes seat.
     */
    private int                     mHolderPosition   = 0;   //自己占坐位置
    /**
     * 0 is treated as the pre-game lobby and any value above 0 as in-game; dealSeatClickEvent and
     * dealSeatClickEventGameStart pick their branch from this value.
     */
    private int                     mGameState        = 0;   //游戏状态
    /**
     * Stays 0 until setUserId is called; every "is this me" check in the class compares member ids
     * against it.
     */
    private int                     mUserId           = 0;
    /**
     * Both indexes are filled together, so a member added or moved must be written to both; most
     * state setters below update each one separately so they still agree if the objects ever
     * differ.
     */
    SparseArray<RoomMemberInfo>     mMemberInfosKeyId = new SparseArray<>();
    SparseArray<RoomMemberInfo>     mMemberInfosKeyPos = new SparseArray<>();
    /**
     * At most one entry per wolf id: addKillVote replaces the previous target, and cleanKillVote
     * empties the array.
     */
    SparseArray<Integer>            mWolfKillSa = new SparseArray<>();//狼刀key：狼人id，value：被刀人ID
    /**
     * The list passed to addSelectionFlag is kept, not copied, so the clear() in
     * cleanSelectionFlag also empties the caller's list.
     */
    List<SelectionInfo>             mSelectionInfos;//投票候选人列表
    RoomMemberInfo                  mTalkMember;    //当前说话的人
    /**
     * Seat the current user picked in the current phase, 0 when nothing is picked; one-shot skills
     * refuse a second pick while it is non-zero, and only cleanVote puts it back to 0.
     */
    private int                     mVotePosition = 0;
    /**
     * Set to false by addSelectionFlag when the current user is a candidate, which blocks election
     * votes; cleanVote sets it back to true.
     */
    private boolean                 mIsVote = true;
    /**
     * Holds candidate seats after addSelectionFlag and is then replaced by the tied top seats in
     * dealElectionVote; it decides who can be voted for and who may not vote in exile rounds.
     */
    List<Integer>                   mElectionPositions = new ArrayList<>();//竞选人位置
    /**
     * Seat of the badge holder, 0 when nobody holds it; only showPoliceFlag sets it and
     * cancelPoliceFlag resets it.
     */
    private int                     mPolicePosition = 0;
    /**
     * Defaults to 9, but views 10 to 12 stay visible until setMemberNum(9) actually hides them.
     */
    private int                     mMemberNum = 9;
    private PlayerActionFlag        mPlayerActionFlag = PlayerActionFlag.NORMAL;
    /**
     * Once true, the hunter branch of dealSeatClickEvent is skipped, so a dead hunter can only
     * open player info.
     */
    private boolean                 isHunterKill = false;
    /**
     * Once true, the badge-handover branch for a dead badge holder is skipped.
     */
    private boolean                 isMoveBadge = false;
    /**
     * When false, a poison pick in state 5 only shows the "drug not usable" toast.
     */
    private boolean                 isNightDrug = true;

    /**
     * May be null; most tap paths check it before reporting a pick, and without it taps only open
     * player info or do nothing.
     */
    private HolderEventListener       mHolderEventListener;

    public PlayerAllView(Context context) {
        this(context, null);
    }

    public PlayerAllView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated without attaching, injected so the annotated fields are bound to its
     * children, and only then added; setMemberNum and getPlayer rely on those fields being set.
     */
    public PlayerAllView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_player_all, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
    }

    /**
     * Every seat view shares this handler; the view id is turned into a seat number before any
     * game logic runs.
     */
    @OnClick({R.id.layout_player_all_player1_view, R.id.layout_player_all_player2_view,
            R.id.layout_player_all_player3_view, R.id.layout_player_all_player4_view,
            R.id.layout_player_all_player5_view, R.id.layout_player_all_player6_view,
            R.id.layout_player_all_player7_view, R.id.layout_player_all_player8_view, R.id.layout_player_all_player9_view,
            R.id.layout_player_all_player10_view, R.id.layout_player_all_player11_view,
            R.id.layout_player_all_player12_view})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_player_all_player1_view:
                dealSeatClickEvent(1);
                break;
            case R.id.layout_player_all_player2_view:
                dealSeatClickEvent(2);
                break;
            case R.id.layout_player_all_player3_view:
                dealSeatClickEvent(3);
                break;
            case R.id.layout_player_all_player4_view:
                dealSeatClickEvent(4);
                break;
            case R.id.layout_player_all_player5_view:
                dealSeatClickEvent(5);
                break;
            case R.id.layout_player_all_player6_view:
                dealSeatClickEvent(6);
                break;
            // Views 7 to 9 change meaning with room size: in a 4-player room view 7 is seat 3 and
            // view 8 is seat 4, and in a 6-player room views 7, 8 and 9 are seats 4, 5 and 6.
            // Example: tapping view 8 in a 6-player room calls dealSeatClickEvent(5).
            case R.id.layout_player_all_player7_view:
                if(mMemberNum == 4){
                    dealSeatClickEvent(3);
                    break;
                } else if(mMemberNum == 6){
                    dealSeatClickEvent(4);
                    break;
                } else {
                    dealSeatClickEvent(7);
                    break;
                }
            case R.id.layout_player_all_player8_view:
                if(mMemberNum == 4){
                    dealSeatClickEvent(4);
                    break;
                } else if(mMemberNum == 6){
                    dealSeatClickEvent(5);
                    break;
                } else {
                    dealSeatClickEvent(8);
                    break;
                }
            case R.id.layout_player_all_player9_view:
                if(mMemberNum == 6){
                    dealSeatClickEvent(6);
                    break;
                } else {
                    dealSeatClickEvent(9);
                    break;
                }
            case R.id.layout_player_all_player10_view:
                dealSeatClickEvent(10);
                break;
            case R.id.layout_player_all_player11_view:
                dealSeatClickEvent(11);
                break;
            case R.id.layout_player_all_player12_view:
                dealSeatClickEvent(12);
                break;
            default:
                break;
        }
    }

    public void setHolderEventListener(HolderEventListener listener) {
        this.mHolderEventListener = listener;
    }

    public void setUserId(int userId){
        this.mUserId = userId;
    }

    /**
     * Returns 0 when the current user has no pick in this phase.
     */
    public int getVotePosition() {
        return mVotePosition;
    }

    /**
     * Passing true marks the hunter shot as done, which disables the hunter tap branch until
     * resetRoomState clears it.
     */
    public void setHunterKill(boolean isHunterKill) {
        this.isHunterKill = isHunterKill;
    }

    public void setMoveBadge(boolean isMoveBadge) {
        this.isMoveBadge = isMoveBadge;
    }

    public boolean isNightDrug() {
        return isNightDrug;
    }

    public void setNightDrug(boolean nightDrug) {
        isNightDrug = nightDrug;
    }

    /**
     * 设置游戏人数，默认9人
     * @param num   游戏人数
     */
    public void setMemberNum(int num){
        mMemberNum = num;
        // Each call removes children, so it is applied once per view; a second 4 or 6 call would
        // remove three more children from each column.
        switch (num){
            case 4:
                // Removes the last three children of each column; the remaining right-hand views 7
                // and 8 are relabelled 3 and 4, while views 3 and 9 stay in place but are made
                // invisible and unclickable with labels 5 and 6, so they keep their layout space.
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount()-1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount()-1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount()-1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount()-1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount()-1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount()-1);
                mPlayer3View.setClickable(false);
                mPlayer9View.setClickable(false);
                mPlayer3View.setVisibility(INVISIBLE);
                mPlayer9View.setVisibility(INVISIBLE);
                mPlayer7View.setNum(3);
                mPlayer8View.setNum(4);
                mPlayer3View.setNum(5);
                mPlayer9View.setNum(6);
                break;
            case 6:
                // Same removal of three children per column as the 4-player case, and views 7, 8
                // and 9 are relabelled 4, 5 and 6 to continue seats 1 to 3 on the other side.
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount()-1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount()-1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount()-1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount()-1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount()-1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount()-1);
                mPlayer7View.setNum(4);
                mPlayer8View.setNum(5);
                mPlayer9View.setNum(6);
                break;
            case 9:
                // Nothing is removed for 9 players; views 10 to 12 are only made invisible and
                // unclickable, so the columns keep their height.
                mPlayer10View.setClickable(false);
                mPlayer11View.setClickable(false);
                mPlayer12View.setClickable(false);
                mPlayer10View.setVisibility(INVISIBLE);
                mPlayer11View.setVisibility(INVISIBLE);
                mPlayer12View.setVisibility(INVISIBLE);
                break;
            // Any other room size leaves all twelve views in place and labelled 1 to 12.
            default:
                break;
        }
    }


    private void dealSeatClickEvent(int position) {
        // Lobby: a taken seat (place-holding disabled) opens the player's info, and an empty seat
        // asks the listener to seat the current user there unless that user is the one currently
        // talking.
        if(mGameState == 0){
            if(!getPlayer(position).isEnablePlaceHolder()){
                showPlayerInfo(position);
            } else if(mTalkMember == null || !(mTalkMember.getUserId() == mUserId)){
                if(mHolderEventListener != null){
                    mHolderEventListener.onSelfPlaceHolder(position);
                }
            }
        } else if(mGameState > 0){
            if(!isHold(mUserId)){
                showPlayerInfo(position);
            } else if(getSelfMember() != null
                    && getSelfMember().getStata() > 103){
                // Outside states 19 and 28 a user in a state above 103 can only look at player
                // info.
                if(mGameState != 19 && mGameState != 28){
                    showPlayerInfo(position);
                } else if(getSelfMember().getPolice() == 1 && !isMoveBadge){//移交警徽
                    if(mHolderEventListener != null && mVotePosition == 0){
                        // The tapped seat must be taken, since the member lookup here is used
                        // without a null check; a target in a state above 103 is refused with a
                        // toast.
                        if(mMemberInfosKeyPos.get(position).getStata() > 103){
                            Toast.makeText(getContext(),R.string.room_seer_player_death, Toast.LENGTH_SHORT).show();
                        } else{
                            mVotePosition = position;
                            mHolderEventListener.onMoveBadge(mMemberInfosKeyPos.get(position).getUserId());
                        }
                    }
                } else if(getSelfMember().getRole() == 5 && !isHunterKill){//猎人开枪
                    if(mVotePosition == 0){
                        if(mMemberInfosKeyPos.get(position).getStata() > 103){
                            Toast.makeText(getContext(),R.string.room_seer_player_death, Toast.LENGTH_SHORT).show();
                        } else{
                            mVotePosition = position;
                            mHolderEventListener.onHunterKill(mMemberInfosKeyPos.get(position).getUserId());
                        }

                    }
                } else{
                    showPlayerInfo(position);
                }
            } else{
                // The current user is seated and in state 103 or lower, so the tap is handled by
                // the state-specific rules.
                dealSeatClickEventGameStart(position);
            }
        }
    }

    private void dealSeatClickEventGameStart(int position){
        // Each skill state accepts a pick only from one role (state 2 from role 3, state 3 from
        // role 7, state 4 from role 2, state 5 from role 4); a wrong role, or no listener, falls
        // back to player info.
        switch (mGameState){
            case 1:
                showPlayerInfo(position);
                break;
            case 2://技能：验人
                if(mHolderEventListener != null
                        && getSelfMember() != null
                        && getSelfMember().getRole() == 3){

                    // Checks run in order and the first failure shows its toast and stops: a pick
                    // already made, a target in a state above 103, a target already checked
                    // (pcState not 0), then the current user's own seat.
                    if(mVotePosition != 0){
                        Toast.makeText(getContext(), R.string.room_seer_used_skill,Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if(mMemberInfosKeyPos.get(position).getStata() > 103){
                        Toast.makeText(getContext(), R.string.room_seer_player_death,Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if(mMemberInfosKeyPos.get(position).getPcState() != 0){
                        Toast.makeText(getContext(), R.string.room_seer_player_checked,Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if(mMemberInfosKeyPos.get(position).getUserId() == mUserId){
                        Toast.makeText(getContext(), R.string.room_seer_unable_checked,Toast.LENGTH_SHORT).show();
                        break;

                    }
                    // Unlike the guard and poison cases, no vote mark is drawn on the seat here;
                    // only mVotePosition and the callback record the pick.
                    mVotePosition = position;
                    mHolderEventListener.onSeerCheck(mMemberInfosKeyPos.get(position).getUserId());
                } else {
                    showPlayerInfo(position);
                }
                break;
            case 3://技能：守人
                if(mHolderEventListener != null
                        && getSelfMember() != null
                        && getSelfMember().getRole() == 7){
                    // Besides the one-pick and state checks, the target may not be the user stored
                    // by setKeepPlayer, so the same player cannot be guarded twice in a row.
                    if(mVotePosition != 0){
                        Toast.makeText(getContext(), R.string.room_seer_used_skill,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(mMemberInfosKeyPos.get(position).getStata() > 103){
                        Toast.makeText(getContext(), R.string.room_seer_player_death,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(mMemberInfosKeyPos.get(position).getUserId() == getSelfMember().getKeepUserId()){
                        Toast.makeText(getContext(), R.string.room_savior_guard_same_error,Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // mVotePosition is set before vote() because vote() draws the GUARD mark on
                    // that seat and does nothing while it is 0.
                    mVotePosition = position;
                    vote(PlayerSelection.GUARD);
                    mHolderEventListener.onSaviorGuard(mMemberInfosKeyPos.get(position).getUserId());
                } else {
                    showPlayerInfo(position);
                }
                break;
            case 4://技能：杀人
                if(mHolderEventListener != null
                        && getSelfMember() != null
                        && getSelfMember().getRole() == 2){
                    // In rooms of 6 or fewer players the wolf cannot pick its own seat, and in
                    // exactly 6-player rooms it also cannot pick another role-2 member. Example:
                    // in a 4-player room a role-2 member may pick the other role-2 member, while
                    // in a 9-player room it may even pick itself.
                    if(mMemberNum <= 6 && mMemberInfosKeyPos.get(position) != null
                            && mMemberInfosKeyPos.get(position).getUserId() == mUserId){
                        Toast.makeText(getContext(), R.string.room_wolf_unable_self_skill,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(mMemberNum == 6
                            && mMemberInfosKeyPos.get(position) != null
                            && mMemberInfosKeyPos.get(position).getRole() == 2){
                        Toast.makeText(getContext(), R.string.room_wolf_unable_skill_friend,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(mMemberInfosKeyPos.get(position).getStata() > 103){
                        Toast.makeText(getContext(), R.string.room_seer_player_death,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The kill pick is not blocked by an earlier mVotePosition, so each later tap
                    // overwrites it and reports a new onVoteKill.
                    mVotePosition = position;
                    mHolderEventListener.onVoteKill(mMemberInfosKeyPos.get(position).getUserId());
                } else {
                    showPlayerInfo(position);
                }
                break;
            case 5://技能：毒药
                if(mHolderEventListener != null
                        && getSelfMember() != null
                        && getSelfMember().getRole() == 4){
                    // getDrug() of 0 allows a pick; any other value only shows the "drug used"
                    // toast. When allowed, isNightDrug() must also be true and the target in state
                    // 103 or lower.
                    if(getSelfMember().getDrug() == 0){
                        if(!isNightDrug()){
                            Toast.makeText(getContext(), R.string.room_witch_drug_not_use,Toast.LENGTH_SHORT).show();
                        } else{
                            if(mMemberInfosKeyPos.get(position).getStata() > 103){
                                Toast.makeText(getContext(), R.string.room_seer_player_death,Toast.LENGTH_SHORT).show();
                                break;
                            }
                            mVotePosition = position;
                            vote(PlayerSelection.DRUG);
                            mHolderEventListener.onWitchDrug(mMemberInfosKeyPos.get(position).getUserId());
                        }
                    } else{
                        Toast.makeText(getContext(), R.string.room_witch_drug_used,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showPlayerInfo(position);
                }
                break;
            // States 12 and 15 share election voting: candidates (mIsVote false) are refused, and
            // taps on seats outside mElectionPositions are ignored without a toast.
            case 12://竞选投票
            case 15:
                if(mHolderEventListener != null){
                    if(!mIsVote){
                        Toast.makeText(getContext(), R.string.room_vote_no_permission,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if(mElectionPositions.contains(position)){
                        // cleanVote runs first so a new tap moves the vote: picking seat 3 and
                        // then seat 5 removes the mark on 3, draws it on 5, and reports both picks
                        // in turn.
                        cleanVote();
                        mVotePosition = position;
                        vote(PlayerSelection.POLICE);
                        mHolderEventListener.onVoteElection(mMemberInfosKeyPos.get(position).getUserId());
                    }
                }
                break;
            case 22://放逐投票
            case 25:
                // The voter must be in state 102 or lower and not among mElectionPositions; the
                // target must be in state 103 or lower. A refused target gives no toast, while a
                // voter on the list gets the no-permission toast.
                if(mHolderEventListener != null){
                    if(getSelfMember().getStata() <= 102){
                        if(mElectionPositions.contains(getSelfMember().getPosition())){
                            Toast.makeText(getContext(), R.string.room_vote_no_permission,Toast.LENGTH_SHORT).show();
                        } else if(mMemberInfosKeyPos.get(position).getStata() <= 103){
                            cleanVote();
                            mVotePosition = position;
                            vote(PlayerSelection.EXILE);
                            mHolderEventListener.onVoteExile(mMemberInfosKeyPos.get(position).getUserId());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Maps a seat number to its view using the same remapping as onClick; example: seat 4 is view
     * 8 in a 4-player room, view 7 in a 6-player room, and view 4 otherwise. Any number outside 1
     * to 12, including 0, throws, so callers guard against a 0 position.
     */
    private RoomPlayer getPlayer(int position){
        RoomPlayer player;
        switch (position){
            case 1:
                player = mPlayer1View;
                break;
            case 2:
                player = mPlayer2View;
                break;
            case 3:
                player = mMemberNum == 4?mPlayer7View:mPlayer3View;
                break;
            case 4:
                player = mMemberNum == 4?mPlayer8View:mMemberNum == 6?mPlayer7View:mPlayer4View;
                break;
            case 5:
                player = mMemberNum == 6?mPlayer8View:mPlayer5View;
                break;
            case 6:
                player = mMemberNum == 6?mPlayer9View:mPlayer6View;
                break;
            case 7:
                player = mPlayer7View;
                break;
            case 8:
                player = mPlayer8View;
                break;
            case 9:
                player = mPlayer9View;
                break;
            case 10:
                player = mPlayer10View;
                break;
            case 11:
                player = mPlayer11View;
                break;
            case 12:
                player = mPlayer12View;
                break;
            default:
                throw new RuntimeException("玩家序号越界了，别搞事！！！");
        }
        return player;
    }

    public View getPlayerView(int userId){
        View view;
        // Returns null for user id 0, for an unseated user, or for a stored position outside 1 to
        // 12, rather than throwing as getPlayer does.
        if(userId == 0 || mMemberInfosKeyId.get(userId) == null){
            return null;
        } else {
            switch (mMemberInfosKeyId.get(userId).getPosition()){
                case 1:
                    view = mPlayer1View;
                    break;
                case 2:
                    view = mPlayer2View;
                    break;
                case 3:
                    view = mMemberNum == 4?mPlayer7View:mPlayer3View;
                    break;
                case 4:
                    view = mMemberNum == 4?mPlayer8View:mMemberNum == 6?mPlayer7View:mPlayer4View;
                    break;
                case 5:
                    view = mMemberNum == 6?mPlayer8View:mPlayer5View;
                    break;
                case 6:
                    view = mMemberNum == 6?mPlayer9View:mPlayer6View;
                    break;
                case 7:
                    view = mPlayer7View;
                    break;
                case 8:
                    view = mPlayer8View;
                    break;
                case 9:
                    view = mPlayer9View;
                    break;
                case 10:
                    view = mPlayer10View;
                    break;
                case 11:
                    view = mPlayer11View;
                    break;
                case 12:
                    view = mPlayer12View;
                    break;
                default:
                    view = null;
            }
        }
        return view;
    }

    /**
     * Same seat lookup as getPlayerView, but returns the avatar centre in window coordinates, or
     * null when the user cannot be found.
     */
    public PointF getPlayerViewPointF(int userId){
        PointF pointF;
        if(userId == 0 || mMemberInfosKeyId.get(userId) == null){
            return null;
        } else {
            switch (mMemberInfosKeyId.get(userId).getPosition()){
                case 1:
                    pointF = getViewPointF(mPlayer1View);
                    break;
                case 2:
                    pointF = getViewPointF(mPlayer2View);
                    break;
                case 3:
                    pointF = mMemberNum == 4?getViewPointF(mPlayer7View):getViewPointF(mPlayer3View);
                    break;
                case 4:
                    pointF = mMemberNum == 4?getViewPointF(mPlayer8View):mMemberNum == 6?getViewPointF(mPlayer7View):getViewPointF(mPlayer4View);
                    break;
                case 5:
                    pointF = mMemberNum == 6?getViewPointF(mPlayer8View):getViewPointF(mPlayer5View);
                    break;
                case 6:
                    pointF = mMemberNum == 6?getViewPointF(mPlayer9View):getViewPointF(mPlayer6View);
                    break;
                case 7:
                    pointF = getViewPointF(mPlayer7View);
                    break;
                case 8:
                    pointF = getViewPointF(mPlayer8View);
                    break;
                case 9:
                    pointF = getViewPointF(mPlayer9View);
                    break;
                case 10:
                    pointF = getViewPointF(mPlayer10View);
                    break;
                case 11:
                    pointF = getViewPointF(mPlayer11View);
                    break;
                case 12:
                    pointF = getViewPointF(mPlayer12View);
                    break;
                default:
                    pointF = null;
            }
        }
        return pointF;
    }

    private PointF getViewPointF(RoomPlayer roomPlayer){
        PointF pointF = new PointF();
        int[] location = {0,0};
        // The centre of the avatar is its window position plus half its size, with integer
        // division; example: location (100, 200), width 81 and height 60 give (140, 230). Before
        // layout, width and height are 0, so the top-left corner is returned.
        View view = roomPlayer.getAvatarView();
        view.getLocationInWindow(location);
        pointF.x = location[0] + view.getWidth()/2;
        pointF.y = location[1] + view.getHeight()/2;
        return pointF;
    }

    /**
     * Unlike getViewPointF, this is in the view's own coordinates: the bottom-centre point, e.g.
     * (50, 40) for a 100 by 40 view.
     */
    public PointF getBottomPointF(View view){
        PointF pointF = new PointF();
        pointF.x = view.getWidth()/2;
        pointF.y = view.getHeight();
        return pointF;
    }

    /**
     * 初始化房间玩家成员信息
     * @param gameInfo 游戏的状态信息，是否游戏中途加入
     * @param memberInfos 房间成员信息
     */
    public synchronized void initMember(GameInfo gameInfo, List<RoomMemberInfo> memberInfos){
        // Replaces both indexes with the given list; SparseArray.append falls back to put for keys
        // that are not increasing, so a second member on the same seat replaces the first in the
        // position index while both stay in the id index.
        Logger.log(Log.DEBUG, TAG+",initMember()初始化房间成员");
        mMemberInfosKeyId.clear();
        mMemberInfosKeyPos.clear();
        for(RoomMemberInfo memberInfo:memberInfos){
            mMemberInfosKeyId.append(memberInfo.getUserId(), memberInfo);
            mMemberInfosKeyPos.append(memberInfo.getPosition(), memberInfo);
        }
        // getGamePro() of 0 means the lobby, so members are simply seated; any other value redraws
        // an in-progress game, with roles and death states restored for each taken seat.
        if(gameInfo.getGamePro() == 0){//游戏未开始
            for(int i = 0;i<mMemberInfosKeyPos.size();i++){
                placeHolder(mMemberInfosKeyPos.valueAt(i), mMemberInfosKeyPos.keyAt(i));
            }
        } else{
            for(int i = 0;i<mMemberInfosKeyPos.size();i++){
                // Keys of a SparseArray come back in ascending order, so seats are redrawn from
                // the lowest number up.
                RoomPlayer roomPlayer = getPlayer(mMemberInfosKeyPos.keyAt(i));

                roomPlayer.setEnablePlaceHolder(false);
                roomPlayer.loadAvatar(mMemberInfosKeyPos.valueAt(i).getUserId());
                roomPlayer.setPlayerState(PlayerReadyState.GAMING);
                // Role visibility: the current user sees their own role, a role-2 user also sees
                // other role-2 members, a role-3 user sees the category of members with pcState 1,
                // and every other seat shows role 0.
                if(mMemberInfosKeyPos.valueAt(i).getUserId() == mUserId){
                    roomPlayer.setPlaceHold();
                    roomPlayer.setAvatarBackground(true);
                    roomPlayer.setRole(mMemberInfosKeyPos.valueAt(i).getRole());
                } else if(getSelfMember() != null
                        && getSelfMember().getRole() == 2){
                    if(mMemberInfosKeyPos.valueAt(i).getRole() == 2){
                        roomPlayer.setRole(2);
                    } else{
                        roomPlayer.setRole(0);
                    }
                } else if(getSelfMember() != null
                        && getSelfMember().getRole() == 3){
                    if(mMemberInfosKeyPos.valueAt(i).getPcState() == 1){
                        roomPlayer.setRoleCategory(mMemberInfosKeyPos.valueAt(i).getRole());
                    } else{
                        roomPlayer.setRole(0);
                    }
                } else{
                    roomPlayer.setRole(0);
                }

                // The stored member state picks the death or absence display; members in any other
                // state keep the GAMING display set above.
                if(mMemberInfosKeyPos.valueAt(i).getStata() == RoomMemberInfo.STATE_OFFLINE){
                    roomPlayer.changePlayerState(PlayerGameState.OFFLINE);
                } else if(mMemberInfosKeyPos.valueAt(i).getStata() == RoomMemberInfo.STATE_BEKILLED
                        || mMemberInfosKeyPos.valueAt(i).getStata() == RoomMemberInfo.STATE_BEDRUGED){
                    roomPlayer.changePlayerState(PlayerGameState.DEATH);
                } else if(mMemberInfosKeyPos.valueAt(i).getStata() == RoomMemberInfo.STATE_HUNTER){
                    roomPlayer.changePlayerState(PlayerGameState.HUNTER_KILL);
                } else if(mMemberInfosKeyPos.valueAt(i).getStata() == RoomMemberInfo.STATE_SELFKILL){
                    roomPlayer.changePlayerState(PlayerGameState.DESTRUCTION);
                } else if(mMemberInfosKeyPos.valueAt(i).getStata() == RoomMemberInfo.STATE_BEEXILED){
                    roomPlayer.changePlayerState(PlayerGameState.EXILE);
                }

                // Only the avatar flag is drawn here; mPolicePosition, which getPoliceInfo and
                // cancelPoliceFlag read, is set only by showPoliceFlag.
                if(mMemberInfosKeyPos.valueAt(i).getPolice() == 1){
                    roomPlayer.setAvatarFlag(PlayerFlag.POLICE);
                }
            }
        }
    }

    /**
     * 更换玩家位置
     * @param userId  玩家id
     * @param position 更换后的位置
     */
    public synchronized void changePosition(int userId, int position){
        // User id 0 is ignored. A seated user on the same seat who is offline gets the GAMING and
        // NORMAL display back (the stored state is not changed); a seated user on a new seat is
        // moved; an unknown user is added as a new member with default fields.
        if(userId != 0){
            if(isHold(userId)){
                RoomMemberInfo memberInfo = mMemberInfosKeyId.get(userId);
                if(memberInfo.getPosition() == position){
                    if(memberInfo.getStata() == RoomMemberInfo.STATE_OFFLINE){
                        getPlayer(position).setPlayerState(PlayerReadyState.GAMING);
                        getPlayer(position).changePlayerState(PlayerGameState.NORMAL);
                    }
                } else{
                    // The old seat entry is deleted and its view cleared before the member is
                    // re-added under the new seat, so the position index never holds the member
                    // under two keys.
                    mMemberInfosKeyPos.delete(memberInfo.getPosition());
                    cleanHolder(memberInfo.getPosition());
                    mMemberInfosKeyId.get(userId).setPosition(position);
                    memberInfo.setPosition(position);
                    mMemberInfosKeyPos.append(position, memberInfo);
                    placeHolder(memberInfo, position);
                }
            } else{
                RoomMemberInfo memberInfo = new RoomMemberInfo();
                memberInfo.setUserId(userId);
                memberInfo.setPosition(position);
                mMemberInfosKeyId.append(userId, memberInfo);
                mMemberInfosKeyPos.append(position, memberInfo);
                placeHolder(memberInfo, position);
            }
        }
    }

    /**
     * 玩家是否入座
     * @param userId 玩家id
     * @return true表示占坐，false标识未占坐
     */
    public boolean isHold(int userId){
        // True only when the user id is a key in the id index.
        return !(mMemberInfosKeyId == null || mMemberInfosKeyId.get(userId) == null);
    }

    /**
     * 将玩家移出位置
     * @param position 玩家需要移出的位置
     */
    public void cleanHolder(int position){
        // Resets only the seat view to an empty, selectable seat and stops any speaking animation;
        // callers remove the member from the indexes themselves.
        getPlayer(position).cleanAvatar();
        getPlayer(position).setEnablePlaceHolder(true);
        getPlayer(position).setPlayerState(PlayerReadyState.UNREADY);
        getPlayer(position).stopSpeak();
    }

    /**
     * 将玩家坐入指定位置
     * @param memberInfo 玩家信息
     * @param position 坐入位置
     */
    public void placeHolder(RoomMemberInfo memberInfo, int position){
        Logger.log(Log.DEBUG, TAG+"占座信息,memberInfo："+memberInfo.toString());
        // For the current user the place-hold marker moves from the old seat to the new one;
        // example: moving from seat 2 to seat 5 clears the marker on 2, sets it on 5 and stores 5
        // in mHolderPosition.
        getPlayer(position).setAvatarBackground(memberInfo.getUserId() == mUserId);
        if(memberInfo.getUserId() == mUserId){
            if(mHolderPosition == 0){//未占位
                getPlayer(position).setPlaceHold();
            } else{
                getPlayer(mHolderPosition).cleanPlaceHold();
                getPlayer(position).setPlaceHold();
            }
            mHolderPosition = position;
        }
        getPlayer(position).setEnablePlaceHolder(false);
        getPlayer(position).loadAvatar(memberInfo.getUserId());
        // Only STATE_READY and STATE_UNREADY change the ready display; a member in any other state
        // keeps whatever the seat showed before.
        if(memberInfo.getStata() == RoomMemberInfo.STATE_READY){
            getPlayer(position).setPlayerState(PlayerReadyState.READY);
        } else if(memberInfo.getStata() == RoomMemberInfo.STATE_UNREADY){
            getPlayer(position).setPlayerState(PlayerReadyState.UNREADY);
        }
    }

    /**
     * 显示玩家信息界面
     * @param position 玩家的位置
     */
    public void showPlayerInfo(int position){

        // An empty seat does nothing. The view's context is cast to AppCompatActivity to reach its
        // fragment manager, and the dialog gets the member's user id and the current game state.
        if(mMemberInfosKeyPos.get(position) != null){
            RoomPlayerDetailDialog dialog = new RoomPlayerDetailDialog();
            Bundle bundle = new Bundle();
            bundle.putInt(RoomPlayerDetailDialog.KEY_USER_ID, mMemberInfosKeyPos.get(position).getUserId());
            bundle.putInt(RoomPlayerDetailDialog.KEY_GAME_STATE, mGameState);
            dialog.setArguments(bundle);
            dialog.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), "");
        }
    }

    /**
     * 说话提示
     * @param userId  说话玩家id
     * @param time  玩家允许说话时间
     */
    public void setTalkPlayer(int userId,int time){
       // The previous speaker is always stopped first; an id of 0 or an unseated user leaves
       // nobody marked as speaking.
       setTalkStop();
        if(userId != 0){
            mTalkMember = mMemberInfosKeyId.get(userId);
            if(mTalkMember != null){
                getPlayer(mTalkMember.getPosition()).startSpeak(time);
            }
        }
    }

    /**
     * 设置说话音量
     * @param volume  说话音量
     */
    public void setTalkVolume(int volume){
        // Applies only to the current speaker; setInsertVolume below targets any seated user.
        if(mTalkMember != null) {
            getPlayer(mTalkMember.getPosition()).setVolume(volume);
        }
    }

    /**
     * 设置指定玩家说话音量
     * @param userId 玩家ID
     * @param volume 设置音量大小
     */
    public void setInsertVolume(int userId, int volume){
        if(mMemberInfosKeyId.get(userId) != null){
            getPlayer(mMemberInfosKeyId.get(userId).getPosition()).setVolume(volume);
        }
    }

    /**
     * 设置插麦
     * @param userId 插麦玩家的ID
     * @param isInsert true： 插麦  false:退出插麦
     */
    public void setInsertMic(int userId, boolean isInsert){
        // Unseated users are ignored; for seated ones the seat view toggles its insert-mic
        // display.
        if(mMemberInfosKeyId.get(userId) != null){
            getPlayer(mMemberInfosKeyId.get(userId).getPosition()).setInsertMic(isInsert);
        }
    }

    /**
     * 获取当前说话的人
     * @return 当前说话人的info
     */
    public RoomMemberInfo getTalkMember(){
        return mTalkMember;
    }

    /**
     * 当前说话停止
     */
    public void setTalkStop(){
        // Clearing mTalkMember also stops setTalkVolume from affecting anyone until setTalkPlayer
        // names a new speaker.
        if(mTalkMember != null) {
            getPlayer(mTalkMember.getPosition()).stopSpeak();
            mTalkMember = null;
        }
    }

    /**
     * 设置指定玩家的准备状态
     * @param userId 指定玩家的id
     * @param opt    指定玩家的准备状态
     */
    public void setReadyState(int userId, int opt){
        if(userId != 0){
            RoomMemberInfo memberInfo = mMemberInfosKeyId.get(userId);
            if(memberInfo != null){
                // opt 1 stores 101 and shows READY; any other value, e.g. 0 or 2, stores 100 and
                // shows UNREADY.
                memberInfo.setStata(opt == 1?101:100);
                if(mMemberInfosKeyPos.get(memberInfo.getPosition()) != null){
                    mMemberInfosKeyPos.get(memberInfo.getPosition()).setStata(opt == 1?101:100);
                    getPlayer(memberInfo.getPosition()).setPlayerState(opt == 1?PlayerReadyState.READY:PlayerReadyState.UNREADY);
                }
            }
        }
    }

    /**
     * 指定玩家退出房间
     * @param userId  玩家ID
     */
    public void playerExitRoom(int userId){
        // The position is read from the member before the entries are removed, so the seat view
        // can still be cleared; unknown ids are ignored.
        RoomMemberInfo memberInfo = mMemberInfosKeyId.get(userId);
        if(memberInfo != null) {
            cleanHolder(memberInfo.getPosition());
            mMemberInfosKeyPos.remove(memberInfo.getPosition());
            mMemberInfosKeyId.remove(userId);
        }
    }

    /**
     * 游戏开始时，设置房间玩家身份信息
     * @param roomRoleInfos   房间角色信息
     */
    public void initRoomRole(List<RoomRoleInfo> roomRoleInfos){
        // First pass finds the current user's role, staying 0 if the user is not in the list; the
        // second pass needs it to decide what each seat may show.
        int mSelfRole = 0;
        for(RoomRoleInfo roleInfo:roomRoleInfos){
            if(roleInfo.getUserId() == mUserId) {
                mSelfRole = roleInfo.getRoleId();
                break;
            }
        }

        // Users in the list who are not seated are skipped, and every seated listed member gets
        // the GAMING display.
        for(RoomRoleInfo roleInfo:roomRoleInfos){
            RoomMemberInfo memberInfo = mMemberInfosKeyId.get(roleInfo.getUserId());
            if(memberInfo != null) {
                memberInfo.setRole(roleInfo.getRoleId());
                if(mMemberInfosKeyId.get(roleInfo.getUserId()) != null){
                    mMemberInfosKeyId.get(roleInfo.getUserId()).setRole(roleInfo.getRoleId());
                }
                if(mMemberInfosKeyPos.get(memberInfo.getPosition()) != null){
                    mMemberInfosKeyPos.get(memberInfo.getPosition()).setRole(roleInfo.getRoleId());
                }
                getPlayer(memberInfo.getPosition()).setPlayerState(PlayerReadyState.GAMING);
                // The current user sees their own role; when that role is 2, other role-2 seats
                // show 2 and all other seats keep their current role display; for any other own
                // role every other seat shows 0.
                if(roleInfo.getUserId() == mUserId){
                    getPlayer(memberInfo.getPosition()).setRole(mSelfRole);
                } else if(mSelfRole == 2){
                    if(roleInfo.getRoleId() == 2){
                        getPlayer(memberInfo.getPosition()).setRole(2);
                    }
                } else{
                    getPlayer(memberInfo.getPosition()).setRole(0);
                }
            }
        }
    }

    /**
     * 获取自己信息
     * @return 自己的信息
     */
    public RoomMemberInfo getSelfMember(){
        return mMemberInfosKeyId == null?null:mMemberInfosKeyId.get(mUserId);
    }

    /**
     * 获取指定玩家的位置
     * @param id 指定玩家的id
     * @return 指定玩家的位置
     */
    public int getMemberPosition(int id){
        return id == 0 || mMemberInfosKeyId.get(id) == null?0:mMemberInfosKeyId.get(id).getPosition();
    }

    /**
     * 添加狼人夜间投票
     * @param fromKillId 击杀人id
     * @param toKilledId 被杀人id
     */
    public void addKillVote(int fromKillId, int toKilledId){
        // Both ids must be seated, since their positions are read without null checks. Example:
        // the current wolf on seat 3 picks the user on seat 5 and then the user on seat 7: the
        // death-vote mark moves from 5 to 7, and seat 3 shows a kill flag pointing at 7.
        if(fromKillId == mUserId){
            if(mWolfKillSa.get(fromKillId) != null){
                getPlayer(mMemberInfosKeyId.get(mWolfKillSa.get(fromKillId)).getPosition()).removeDeathVote();
            }
            getPlayer(mMemberInfosKeyId.get(toKilledId).getPosition()).addDeathVote(0);
        }
        // Kill flags are drawn for every wolf's pick, while the death-vote mark above is only
        // drawn for the current user's own pick.
        getPlayer(mMemberInfosKeyId.get(fromKillId).getPosition()).showKillFlag(mMemberInfosKeyId.get(toKilledId).getPosition());

        if(mWolfKillSa.get(fromKillId) != null){
            mWolfKillSa.remove(fromKillId);
        }

        // The remove above plus append leaves exactly one target per wolf id.
        mWolfKillSa.append(fromKillId, toKilledId);
    }

    /**
     * 清除狼人夜间投票
     */
    public void cleanKillVote(){
        // Removes the current user's death-vote mark and every wolf's kill flag before the map is
        // cleared, so each recorded target must still be seated.
        for(int i=0;i<mWolfKillSa.size();i++){
            if(mWolfKillSa.keyAt(i)==mUserId){
                getPlayer(mMemberInfosKeyId.get(mWolfKillSa.valueAt(i)).getPosition()).removeDeathVote();
            }
            getPlayer(mMemberInfosKeyId.get(mWolfKillSa.keyAt(i)).getPosition()).cleanKillFlag();
        }
        mWolfKillSa.clear();
    }

    /**
     * 标识参与警长候选人
     * @param selectionInfos  参与警长竞选玩家id列表
     */
    public void addSelectionFlag(List<SelectionInfo> selectionInfos){
        if(selectionInfos != null){
            mSelectionInfos = selectionInfos;
            // Entries with user id 0 and unseated users are skipped. A duplicate user id adds the
            // same seat to mElectionPositions twice.
            for(SelectionInfo selectionInfo:selectionInfos){
                if(selectionInfo.getUserId() != 0){
                    if(selectionInfo.getUserId() == mUserId){
                        // A candidate may not vote in the election, so mIsVote is cleared for the
                        // current user.
                        mIsVote = false;
                    }
                    if(isHold(selectionInfo.getUserId())){
                        mMemberInfosKeyId.get(selectionInfo.getUserId()).setElection(true);

                        int position = mMemberInfosKeyId.get(selectionInfo.getUserId()).getPosition();
                        if(mMemberInfosKeyPos.get(position) != null){
                            mMemberInfosKeyPos.get(position).setElection(true);
                        } else{
                            Logger.log(Log.DEBUG, "竞选警长人员信息异常" + mMemberInfosKeyId.get(selectionInfo.getUserId()).toString());
                        }

                        getPlayer(mMemberInfosKeyId.get(selectionInfo.getUserId()).getPosition()).setAvatarFlag(PlayerFlag.ELECTION);
                        mElectionPositions.add(mMemberInfosKeyId.get(selectionInfo.getUserId()).getPosition());
                    }
                }
            }
        }
    }

    /**
     * 清除竞选状态
     */
    public void cleanSelectionFlag(){
        // Does nothing when addSelectionFlag was never called with a list. The badge holder keeps
        // the POLICE flag; other candidates go back to NORMAL, and all PK marks are removed before
        // the seat list is cleared.
        if(mSelectionInfos != null){
            for(SelectionInfo selectionInfo:mSelectionInfos){
                if(selectionInfo.getUserId() != 0){
                    RoomMemberInfo roomMemberInfo = mMemberInfosKeyId.get(selectionInfo.getUserId());
                    if(roomMemberInfo != null && roomMemberInfo.getPolice() != 1){
                        getPlayer(roomMemberInfo.getPosition()).setAvatarFlag(PlayerFlag.NORMAL);
                    }
                }
            }
            mSelectionInfos.clear();
            for(Integer position:mElectionPositions){
                getPlayer(position).dealPKFlag(false);
            }
            mElectionPositions.clear();
        }
    }

    /**
     * 清除PK状态
     */
    public void cleanPKFlag(){
        // Only the PK marks and mElectionPositions are cleared; candidate flags and
        // mSelectionInfos stay.
        for(Integer position:mElectionPositions){
            getPlayer(position).dealPKFlag(false);
        }
        mElectionPositions.clear();
    }
    /**
     * 标识退出警长竞选人员
     * @param userId 指定玩家id
     */
    public void addExitElectionFlag(int userId){
        if(mMemberInfosKeyId.get(userId) != null) {
            getPlayer(mMemberInfosKeyId.get(userId).getPosition()).setAvatarFlag(PlayerFlag.QUITELECTION);
            getPlayer(mMemberInfosKeyId.get(userId).getPosition()).setActionFlag(PlayerActionFlag.QUIT);
            // Integer.valueOf makes List.remove delete the seat by value; remove(5) with an int
            // would instead remove the element at index 5.
            mElectionPositions.remove(Integer.valueOf(mMemberInfosKeyId.get(userId).getPosition()));
        }
    }

    /**
     * 处理警长选举投票结果，PK的显示
     * @param voteInfos  投票信息
     */
    public void dealElectionVote(List<RoomVoteInfo> voteInfos){
        Logger.log(Log.DEBUG, TAG+"->dealElectionVote()");
        // An empty or null list changes nothing; otherwise votes are grouped by target id, each
        // group being the list of voter ids, and mElectionPositions is rebuilt from the winners.
        if(voteInfos != null && voteInfos.size() != 0){//按投票候选人群组
            mElectionPositions.clear();
            SparseArray<ArrayList<Integer>> groups = new SparseArray<>();
            for(RoomVoteInfo voteInfo:voteInfos){
                if(groups.indexOfKey(voteInfo.getToId())<0){
                    ArrayList<Integer> formIds = new ArrayList<>();
                    formIds.add(voteInfo.getFromId());
                    groups.append(voteInfo.getToId(),formIds);
                } else{
                    groups.get(voteInfo.getToId()).add(voteInfo.getFromId());
                }
            }
            if(groups.size() != 0) {
                // If a group already holds the badge holder's id, that id is added again, so the
                // badge holder's vote counts twice. Example: A and B vote X while the badge holder
                // P and C vote Y: X has 2 and Y has 3, so Y alone wins.
                if (getPoliceInfo() != null) {//添加上警长确认标签
                    for(int i = 0; i<groups.size(); i++){
                        if(groups.valueAt(i).contains(getPoliceInfo().getUserId())){
                            groups.valueAt(i).add(getPoliceInfo().getUserId());
                        }
                    }
                }

                // Keeps every group tied at the highest count. Groups are walked in ascending
                // target id; a larger group clears the list, an equal one joins it, so one vote
                // each for X and Y leaves both tied.
                SparseArray<ArrayList<Integer>> sameGroups = new SparseArray<>();//最高分玩家
                sameGroups.append(groups.keyAt(0), groups.valueAt(0));
                for(int i = 1; i<groups.size(); i++){//选出最高分玩家
                    // All entries in sameGroups share one size, so comparing with the last one is
                    // enough.
                    if(sameGroups.valueAt(sameGroups.size()-1).size() < groups.valueAt(i).size()){
                        sameGroups.clear();
                        sameGroups.append(groups.keyAt(i), groups.valueAt(i));
                    } else if(sameGroups.valueAt(sameGroups.size()-1).size() == groups.valueAt(i).size()){
                        sameGroups.append(groups.keyAt(i), groups.valueAt(i));
                    }
                }

                for(int i = 0; i<sameGroups.size(); i++){
                    // Winners who are not seated are skipped; each seated winner gets a PK mark
                    // and its seat is kept for the PK round.
                    if(mMemberInfosKeyId.get(sameGroups.keyAt(i)) != null){
                        mElectionPositions.add(mMemberInfosKeyId.get(sameGroups.keyAt(i)).getPosition());
                        getPlayer(mMemberInfosKeyId.get(sameGroups.keyAt(i)).getPosition()).dealPKFlag(true);
                    }
                }

            }
        }
    }

    /**
     * 设置游戏当前状态
     * @param gameState  游戏当前状态
     */
    public void setGameState(int gameState) {
        mGameState = gameState;
        Logger.log(Log.DEBUG,TAG+"setGameState()当前游戏状态:"+gameState);
    }

    /**
     * 当前玩家选择投票
     * @param selection 选择标识信息
     */
    public void vote(PlayerSelection selection){
        // Draws the selection mark on the picked seat; with no pick (0) nothing is drawn.
        if(mVotePosition != 0){
            getPlayer(mVotePosition).addVote(selection);
        }
    }

    /**
     * 当前玩家取消选择，清除状态为最初状态
     */
    public void cleanVote(){
        // Removes the mark and frees the pick so a new target can be chosen; it also sets mIsVote
        // back to true, even for a candidate.
        if(mVotePosition != 0){
            getPlayer(mVotePosition).removeVote();
            mVotePosition = 0;
            mIsVote = true;
        }
    }

    /**
     * 显示警长
     * @param userId 警长id
     */
    public void showPoliceFlag(int userId){
        // The old holder is always cleared first; an id of 0 or an unseated user then leaves
        // nobody with the badge.
        cancelPoliceFlag(true);
        if(userId != 0 && mMemberInfosKeyId.get(userId) != null){
            mPolicePosition = mMemberInfosKeyId.get(userId).getPosition();
            getPlayer(mMemberInfosKeyId.get(userId).getPosition()).setAvatarFlag(PlayerFlag.POLICE);
            mMemberInfosKeyId.get(userId).setPolice(1);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(userId).getPosition()) != null){
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(userId).getPosition()).setPolice(1);
            }
        }
    }

    /**
     * 取消警长标志
     */
    public void cancelPoliceFlag(boolean isCleanFlag){
        // With isCleanFlag false the avatar flag stays drawn but the police field is still reset
        // on the member; the holder's user id is found through the seat index.
        if(mPolicePosition != 0){
            if(isCleanFlag) {
                getPlayer(mPolicePosition).setAvatarFlag(PlayerFlag.NORMAL);
            }
            if(mMemberInfosKeyPos.get(mPolicePosition) != null){
                mMemberInfosKeyPos.get(mPolicePosition).setPolice(0);

                if(mMemberInfosKeyId.get(mMemberInfosKeyPos.get(mPolicePosition).getUserId()) != null){
                    mMemberInfosKeyId.get(mMemberInfosKeyPos.get(mPolicePosition).getUserId()).setPolice(0);
                }
            }
            mPolicePosition = 0;
        }
    }

    /**
     * 获取当前警长信息
     * @return 当前警长信息
     */
    public RoomMemberInfo getPoliceInfo(){
        // With mPolicePosition at 0 this returns whatever is stored under seat 0, which is
        // normally nothing, so null.
        return mMemberInfosKeyPos.get(mPolicePosition);
    }
    /**
     * 设置死亡效果
     * @param deathId
     */
    public void showDeathFlag(int deathId){
        // Skipped when the member is already STATE_BEKILLED, so repeating the event does not
        // redraw; the stored state is written to both indexes.
        if(deathId != 0 && mMemberInfosKeyId.get(deathId) != null &&
                mMemberInfosKeyId.get(deathId).getStata() != RoomMemberInfo.STATE_BEKILLED){
            getPlayer(mMemberInfosKeyId.get(deathId).getPosition()).changePlayerState(PlayerGameState.DEATH);
            mMemberInfosKeyId.get(deathId).setStata(RoomMemberInfo.STATE_BEKILLED);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(deathId).getPosition()) != null){
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(deathId).getPosition()).setStata(RoomMemberInfo.STATE_BEKILLED);
            }
        }
    }
    /**
     * 显示药水标记
     * @param drugId
     */
    public void showDrugFlag(int drugId){
        // Same pattern as showDeathFlag but with STATE_BEDRUGED; a member already killed can still
        // be switched to the poisoned state.
        if(drugId != 0 && mMemberInfosKeyId.get(drugId) != null
                && mMemberInfosKeyId.get(drugId).getStata() != RoomMemberInfo.STATE_BEDRUGED){
            getPlayer(mMemberInfosKeyId.get(drugId).getPosition()).changePlayerState(PlayerGameState.DEATH);
            if(mMemberInfosKeyId.get(drugId) != null)
            mMemberInfosKeyId.get(drugId).setStata(RoomMemberInfo.STATE_BEDRUGED);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(drugId).getPosition()) != null){
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(drugId).getPosition()).setStata(RoomMemberInfo.STATE_BEDRUGED);
            }
        }
    }
    /**
     * 设置猎人发枪标记
     * @param skillId
     */
    public void showHunterSkillFlag(int skillId){
        // No check on the current state here, so the hunter-shot state replaces any earlier one,
        // including a death state.
        if(skillId != 0 && mMemberInfosKeyId.get(skillId) != null){
            getPlayer(mMemberInfosKeyId.get(skillId).getPosition()).changePlayerState(PlayerGameState.HUNTER_KILL);
            mMemberInfosKeyId.get(skillId).setStata(RoomMemberInfo.STATE_HUNTER);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(skillId).getPosition()) != null){
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(skillId).getPosition()).setStata(RoomMemberInfo.STATE_HUNTER);
            }
        }
    }
    /**
     * 设置自爆标记
     * @param selfId
     */
    public void showSelfDestruction(int selfId){
        // As with the hunter flag, the self-destruct state is written whatever the member's
        // previous state.
        if(selfId != 0 && mMemberInfosKeyId.get(selfId) != null){
            getPlayer(mMemberInfosKeyId.get(selfId).getPosition()).changePlayerState(PlayerGameState.DESTRUCTION);
            mMemberInfosKeyId.get(selfId).setStata(RoomMemberInfo.STATE_SELFKILL);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(selfId).getPosition()) != null){
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(selfId).getPosition()).setStata(RoomMemberInfo.STATE_SELFKILL);
            }
        }
    }
    /**
     * 设置放逐标记
     * @param exileId
     */
    public void showExileFlag(int exileId){
        // The exile state likewise overwrites the previous state in both indexes.
        if(exileId != 0 && mMemberInfosKeyId.get(exileId) != null){
            getPlayer(mMemberInfosKeyId.get(exileId).getPosition()).changePlayerState(PlayerGameState.EXILE);
            mMemberInfosKeyId.get(exileId).setStata(RoomMemberInfo.STATE_BEEXILED);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(exileId).getPosition()) != null) {
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(exileId).getPosition()).setStata(RoomMemberInfo.STATE_BEEXILED);
            }
        }
    }

    /**
     * 显示在线消息
     * @param onLineId
     */
    public void showOnLine(int onLineId){
        // Only members in state 103 or lower are brought back to NORMAL and stored as STATE_START;
        // members in any higher state keep their display.
        if(onLineId != 0 && mMemberInfosKeyId.get(onLineId) != null
                && mMemberInfosKeyId.get(onLineId).getStata() <= 103){
            getPlayer(mMemberInfosKeyId.get(onLineId).getPosition()).changePlayerState(PlayerGameState.NORMAL);
            mMemberInfosKeyId.get(onLineId).setStata(RoomMemberInfo.STATE_START);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(onLineId).getPosition()) != null){
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(onLineId).getPosition()).setStata(RoomMemberInfo.STATE_START);
            }
        }
    }
    /**
     * 设置玩家掉线标志
     * @param offlineId
     */
    public void showOffline(int offlineId){
        // Reports a disconnect rather than leaving the room.
        showOffline(offlineId, false);
    }

    /**
     * 设置玩家掉线标志
     * @param offlineId 标识玩家ID
     * @param isSelfExit 标识是否离开房间
     */
    public void showOffline(int offlineId, boolean isSelfExit){
        // The stored state is STATE_OFFLINE in both cases; isSelfExit only picks the LEAVE display
        // instead of OFFLINE. Members in a state above 103 are left as they are.
        if(offlineId != 0 && mMemberInfosKeyId.get(offlineId) != null
                && mMemberInfosKeyId.get(offlineId).getStata() <= 103){
            getPlayer(mMemberInfosKeyId.get(offlineId).getPosition()).changePlayerState(isSelfExit ? PlayerGameState.LEAVE : PlayerGameState.OFFLINE);
            mMemberInfosKeyId.get(offlineId).setStata(RoomMemberInfo.STATE_OFFLINE);
            if(mMemberInfosKeyPos.get(mMemberInfosKeyId.get(offlineId).getPosition()) != null) {
                mMemberInfosKeyPos.get(mMemberInfosKeyId.get(offlineId).getPosition()).setStata(RoomMemberInfo.STATE_OFFLINE);
            }
        }
    }


    /**
     * 获取房间人员位置信息
     * @return
     */
    public HashMap<Integer, RoomMemberInfo> getSeatInfo(){
        // Keys are user ids, not seat numbers; the map is new but its values are the same member
        // objects the view keeps updating.
        HashMap<Integer, RoomMemberInfo> seatMap = new HashMap<>();
        for(int i = 0; i < mMemberInfosKeyId.size(); i++){
            seatMap.put(mMemberInfosKeyId.keyAt(i), mMemberInfosKeyId.valueAt(i));
        }
        return seatMap;
    }

    /**
     * 生成竞选发言顺序List，
     * @param type 0：逆时针、 1：顺时针
     * @return
     */
    public List<RoomSeatInfo> createSpeakOrderInfo(int type){
        // Builds the speaking ring from the seat layout. The left column is walked top to bottom
        // (seats 1 to 6), then the right column bottom to top, counting down from seat 12 to 7.
        // With seats 1 to 9 all taken, the base ring is [1,2,3,4,5,6,9,8,7].
        // The current user must be seated, because their position is read from mMemberInfosKeyId
        // without a null check.
        List<RoomSeatInfo> roomSeatInfos = new ArrayList<>();
        for(int i = 1; i <= 6; i++){
            if(mMemberInfosKeyPos.get(i) != null) {
                RoomSeatInfo roomSeatInfo = new RoomSeatInfo();
                roomSeatInfo.setPos(i);
                roomSeatInfo.setUserId(mMemberInfosKeyPos.get(i).getUserId());
                roomSeatInfos.add(roomSeatInfo);
            }
        }

        for(int j = 12; j >= 7; j--){
            if(mMemberInfosKeyPos.get(j) != null) {
                RoomSeatInfo roomSeatInfo = new RoomSeatInfo();
                roomSeatInfo.setPos(j);
                roomSeatInfo.setUserId(mMemberInfosKeyPos.get(j).getUserId());
                roomSeatInfos.add(roomSeatInfo);
            }
        }

        // indexOf finds the current user's entry through RoomSeatInfo.equals against this id and
        // seat; if no entry matches it returns -1, the first addAll takes the whole list and the
        // second takes none, so the ring comes back unrotated.
        RoomSeatInfo selfSeat = new RoomSeatInfo();
        selfSeat.setUserId(mUserId);
        selfSeat.setPos(mMemberInfosKeyId.get(mUserId).getPosition());

        // Type 0 walks the ring the other way; any other type keeps the base order.
        if(type == 0){
            Collections.reverse(roomSeatInfos);
        }

        int selfIndex = roomSeatInfos.indexOf(selfSeat);
        List<RoomSeatInfo> orderSeatInfos = new ArrayList<>();
        // Rotates the ring to start just after the current user and end with them. Example with
        // seats 1 to 9 and self on 4: type 1 gives [5,6,9,8,7,1,2,3,4], and type 0 gives
        // [3,2,1,7,8,9,6,5,4]. When self is last, the list is returned unchanged.
        if(selfIndex < roomSeatInfos.size()-1){
            orderSeatInfos.addAll(roomSeatInfos.subList(selfIndex+1, roomSeatInfos.size()));
        }
        orderSeatInfos.addAll(roomSeatInfos.subList(0,selfIndex+1));

        return orderSeatInfos;
    }

    public void resetRoomState(){
        // Talk, game state and the current pick are cleared before the seats are redrawn, so later
        // taps are handled as lobby taps.
        setTalkStop();
        setGameState(0);
        cleanVote();
        isHunterKill = false;
        isMoveBadge = false;

        // Every taken seat loses its role, flags, marks and ready state. Members in state 103 or
        // lower are also emptied from their seat view, while members in higher states keep their
        // avatar; neither index is changed.
        for(int i=0; i<mMemberInfosKeyPos.size(); i++){
            getPlayer(mMemberInfosKeyPos.keyAt(i)).setRole(0);
            getPlayer(mMemberInfosKeyPos.keyAt(i)).setPlayerState(PlayerReadyState.UNREADY);
            getPlayer(mMemberInfosKeyPos.keyAt(i)).setAvatarFlag(PlayerFlag.NORMAL);
            getPlayer(mMemberInfosKeyPos.keyAt(i)).changePlayerState(PlayerGameState.NORMAL);
            getPlayer(mMemberInfosKeyPos.keyAt(i)).removeVote();
            if(mMemberInfosKeyPos.valueAt(i).getStata() <= 103){
                cleanHolder(mMemberInfosKeyPos.keyAt(i));
                getPlayer(mMemberInfosKeyPos.keyAt(i)).cleanPlaceHold();
            }
        }
    }

    /**
     * 验人验到身份标签显示
     * @param userId
     * @param role
     */
    public void showRoleCategory(int userId, int role){
        if(mMemberInfosKeyId.get(userId) != null){
            // Marks the member as checked in both indexes so the state-2 tap rules and the CHECK
            // action skip them next time; the seat index lookup is not null-checked.
            mMemberInfosKeyId.get(userId).setPcState(1);
            mMemberInfosKeyPos.get(mMemberInfosKeyId.get(userId).getPosition()).setPcState(1);
            getPlayer(mMemberInfosKeyId.get(userId).getPosition()).setRoleCategory(role);
        }
    }

    /**
     * 设置守人
     */
    public void setKeepPlayer(){
        // Stores the user on the picked seat as the last guarded player, which the guard tap rules
        // and the GUARD action then exclude; mVotePosition has to point at a taken seat.
        if(getSelfMember() != null && mMemberInfosKeyPos != null){
            getSelfMember().setKeepUserId(mMemberInfosKeyPos.get(mVotePosition).getUserId());
        }
    }

    /**
     * 切换玩家操作标识
     * @param flag
     */
    public void setPlayerAction(PlayerActionFlag flag){
        // When the previous flag was not NORMAL, every seat first gets the new flag, so the
        // filtered loops below only narrow the marks when switching from NORMAL.
        if(mPlayerActionFlag != PlayerActionFlag.NORMAL){
            for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
            }
        }

        // The new flag is stored before the per-flag checks, so an early return below still
        // records it.
        mPlayerActionFlag = flag;
        switch (flag){
            case NORMAL:
                for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                    getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                }
                break;
            // A user in a state above 103 gets no marks; otherwise marks go on other seats not yet
            // checked and in state 103 or lower.
            case CHECK:
                if(getSelfMember() != null && getSelfMember().getStata()>103){
                    return;
                }
                for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                    if(mMemberInfosKeyPos.valueAt(i).getUserId() != mUserId
                            && mMemberInfosKeyPos.valueAt(i).getPcState() != 1
                            && mMemberInfosKeyPos.valueAt(i).getStata() <= 103){
                        getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                    }
                }
                break;
            // Marks every seat in state 103 or lower except the last guarded user, so the guard's
            // own seat can be marked.
            case GUARD:
                if(getSelfMember() != null && getSelfMember().getStata()>103){
                    return;
                }
                for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                    if(mMemberInfosKeyPos.valueAt(i).getUserId() != getSelfMember().getKeepUserId()
                            && mMemberInfosKeyPos.valueAt(i).getStata() <= 103){
                        getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                    }
                }
                break;
            case KILL:
                if(getSelfMember() != null && getSelfMember().getStata()>103){
                    return;
                }

                for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                    // Self counts as a target only in rooms of more than 6 players.
                    if(mMemberInfosKeyPos.valueAt(i).getStata() <= 103
                            && (mMemberInfosKeyPos.valueAt(i).getUserId() != mUserId || mMemberNum > 6)){
                        getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                    }
                }

                break;
            // Every seat in state 103 or lower is marked, the user's own seat included.
            case DRUG:
                if(getSelfMember() != null && getSelfMember().getStata()>103){
                    return;
                }
                for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                    if(mMemberInfosKeyPos.valueAt(i).getStata() <= 103){
                        getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                    }
                }
                break;
            case SELECTION:
                if(getSelfMember() != null && getSelfMember().getStata()>103){
                    return;
                }
                // SelectionInfo.contains relies on its equals matching this id-only entry; a
                // candidate gets no marks, while other users see the candidate seats marked.
                SelectionInfo selectionInfo = new SelectionInfo();
                selectionInfo.setUserId(mUserId);
                if(mSelectionInfos != null && mSelectionInfos.contains(selectionInfo)){//已经参与竞选了
                    break;
                }
                for(int i=0; i< mMemberInfosKeyPos.size(); i++){
                    if(mElectionPositions.contains(mMemberInfosKeyPos.keyAt(i))){
                        getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                    }
                }
                break;
            case EXILE:
                // A user in a state above 103 or on a PK seat marks nothing; during a PK only the
                // PK seats are marked, otherwise every seat in state 103 or lower.
                if((getSelfMember() != null && getSelfMember().getStata()>103)
                        || (getSelfMember() != null && mElectionPositions.contains(getSelfMember().getPosition()))){
                    break;
                }
                if(mElectionPositions.size() != 0){
                    for(Integer position:mElectionPositions){
                        getPlayer(position).setActionFlag(flag);
                    }
                } else{
                    for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                        if(mMemberInfosKeyPos.valueAt(i).getStata() <= 103){
                            getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                        }
                    }
                }
                break;
            // HUNT and MOVE skip the self-state check used by the skill flags, because the acting
            // user is already in a state above 103; they mark every seat in state 103 or lower.
            case HUNT:
                for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                    if(mMemberInfosKeyPos.valueAt(i).getStata() <= 103){
                        getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                    }
                }
                break;
            case MOVE:
                for(int i=0; i<mMemberInfosKeyPos.size(); i++){
                    if(mMemberInfosKeyPos.valueAt(i).getStata() <= 103){
                        getPlayer(mMemberInfosKeyPos.keyAt(i)).setActionFlag(flag);
                    }
                }
                break;
        }
    }

    /**
     * 获取房间人员数目
     * @return 人数
     */
    public int getHolderPlayerNum(){
        // Counts seated user ids, which can differ from taken seats if two members ever share a
        // seat number.
        return mMemberInfosKeyId == null?0:mMemberInfosKeyId.size();
    }

    /**
     * Taps report a seat number only for onSelfPlaceHolder; every other callback receives the user
     * id of the member on the chosen seat.
     */
    public interface HolderEventListener {
        void onSelfPlaceHolder(int position);

        void onVoteElection(int userId);

        void onVoteExile(int userId);

        void onVoteKill(int userId);

        void onSeerCheck(int userId);

        void onWitchDrug(int userId);

        void onSaviorGuard(int userId);

        void onHunterKill(int userId);

        void onMoveBadge(int userId);
    }
}
