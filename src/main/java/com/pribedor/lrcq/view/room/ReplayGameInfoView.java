/*
 * Builds a scrolling text replay of a finished game out of night and day panels, with a title
 * image and a down arrow that hints there is more content below. The constructor inflates the
 * layout, injects the view fields, loads the role-name array and wires the scroll listeners, and
 * this must happen before any other method runs. Callers then append panels with setNightInfo and
 * setDayInfo, and may close the replay with setGameOver. Each panel reads a list of process
 * entries, each holding an opt code, an actor user id and a target user id. It resolves both ids
 * through a member map and formats member positions and role names with setContent. Day panels
 * also tally votes into SparseArrays, which fillVoteData turns into one row per voted-for target.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.ReplayGameInfo;
import com.pribedor.lrcq.view.ScrollViewX;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 复盘对局信息
 */

public class ReplayGameInfoView extends LinearLayout {

    /**
     * Filled by ViewInjecter from the inflated root in the constructor, like the other annotated
     * fields; it stays null until then.
     */
    @FindViewById(R.id.layout_replay_game_info_title_iv)
    ImageView mTitleIv;
    /**
     * Container that receives every night panel, day panel and game-over image, and that clearData
     * empties.
     */
    @FindViewById(R.id.layout_replay_game_info_ll)
    LinearLayout mGameInfoLl;
    /**
     * The scroll view around the panel container; its isAtBottom result decides when the arrow is
     * shown or hidden.
     */
    @FindViewById(R.id.layout_replay_game_info_sv)
    ScrollViewX mGameInfoSv;
    /**
     * Arrow image that the scroll listener and click listener toggle between visible and
     * invisible; clicking it scrolls the content down.
     */
    @FindViewById(R.id.layout_replay_game_info_arrows_iv)
    ImageView mArrowsIv;

    /**
     * Loaded from R.array.replay_role_name; setContent reads indexes 0 to 5, so the array needs at
     * least six entries.
     */
    private String[] roleName;


    public ReplayGameInfoView(Context context) {
        // Passes a null AttributeSet, so the view is built with no XML attributes.
        this(context, null);
    }

    public ReplayGameInfoView(Context context, @Nullable AttributeSet attrs) {
        // Default style attribute 0 means no theme style is applied.
        this(context, attrs, 0);
    }

    public ReplayGameInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with this as parent only to get layout params, but not attached, so
        // ViewInjecter can bind fields against root before addView places it in the hierarchy.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_replay_game_info, this, false);
        // Must run before setScroll, which dereferences mGameInfoSv and mArrowsIv and would throw
        // if they were still null.
        ViewInjecter.inject(this, root);
        addView(root);

        // Read once here, so later setContent calls do not reload the resource for every entry.
        roleName = getResources().getStringArray(R.array.replay_role_name);

        // Listeners are registered on every construction, so a new view needs no separate setup
        // call.
        setScroll();
    }

    public void clearData() {
        // Removes only the added panels and the game-over image; the title image and the arrow
        // visibility keep their current state.
        mGameInfoLl.removeAllViews();
    }

    /**
     * 设置游戏结果
     *
     * @param result
     */
    public void setResultTitle(int result) {
        // Only results 1 and 2 change the title; any other value leaves whatever image was set
        // before, or the layout default.
        if (result == 1) {
            mTitleIv.setImageResource(R.drawable.ic_replay_game_win_wolf_title);
        } else if (result == 2) {
            mTitleIv.setImageResource(R.drawable.ic_replay_game_win_person_title);
        }
    }

    /**
     * 设置滚动监听
     */
    public void setScroll() {
        //滚动条监听
        mGameInfoSv.setOnScrollListener(new ScrollViewX.OnScrollListener() {
            @Override
            public void onScrolling() {
                // The arrow is shown while scrolling whenever the view is not at the bottom, so
                // scrolling back up after reaching the end makes it reappear.
                if (!mGameInfoSv.isAtBottom()) {
                    mArrowsIv.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onScrollStopped() {
                // The arrow is hidden only once scrolling stops at the bottom, so it can stay
                // visible through a fling that ends at the end.
                if (mGameInfoSv.isAtBottom()) {
                    mArrowsIv.setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {

            }
        });
        //滚动条箭头点击监听
        mArrowsIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mGameInfoSv.isAtBottom()) {
                    // Steps down 20 dp, converted to pixels for the current screen density, on
                    // each click.
                    mGameInfoSv.scrollBy(0, ScreenUtil.dipTopx(getContext(), 20));
                }
                // A separate if rather than an else, so it is checked again after the scroll and
                // can hide the arrow on the same click that reached the bottom.
                if (mGameInfoSv.isAtBottom()) {
                    mArrowsIv.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * 添加每一晚的状态
     *
     * @param memCount
     * @param state
     * @param progressList
     */
    public void setNightInfo(int memCount, int state, List<ReplayGameInfo.GameProcess> progressList, Map<Integer, ReplayGameInfo.GameMlist> mGameMlistMap) {

        // Inflated unattached and added to mGameInfoLl only at the end, after all of its text has
        // been filled in.
        View nightView = LayoutInflater.from(getContext()).inflate(R.layout.layout_replay_game_night, this, false);

        TextView nightTitleTv = nightView.findViewById(R.id.layout_replay_game_night_title_tv);
        TextView seerInfoTv = nightView.findViewById(R.id.layout_replay_game_night_seer_tv);
        TextView keepInfoTv = nightView.findViewById(R.id.layout_replay_game_night_savior_tv);
        TextView wolfInfoTv = nightView.findViewById(R.id.layout_replay_game_night_wolf_tv);
        TextView witchInfoTv = nightView.findViewById(R.id.layout_replay_game_night_witch_tv);

        // Each flag records whether an entry filled its line; lines left unfilled get the
        // no-operation text after the loop.
        boolean isHaveSeer = false;
        boolean isHaveKeep = false;
        boolean isHaveWitch = false;
        boolean isHaveWolf = false;

        // Witch entries add to this buffer rather than replacing text, so a save entry and a
        // poison entry on the same night both show.
        StringBuilder witchSb = new StringBuilder();

        // Member counts of 6 or less hide the savior and witch lines, 9 hides only the savior
        // line, and every other count shows all lines. Hidden lines are still given text below.
        if (memCount <= 6) {
            keepInfoTv.setVisibility(View.GONE);
            witchInfoTv.setVisibility(View.GONE);
        } else if (memCount == 9) {
            keepInfoTv.setVisibility(View.GONE);
        }


        // Only odd states 1 to 19 set a night title, for example state 5 shows the third-night
        // title; other values keep the layout's default text.
        switch (state) {
            case 1:
                nightTitleTv.setText(R.string.replay_game_first_even);
                break;
            case 3:
                nightTitleTv.setText(R.string.replay_game_second_even);
                break;
            case 5:
                nightTitleTv.setText(R.string.replay_game_three_even);
                break;
            case 7:
                nightTitleTv.setText(R.string.replay_game_four_even);
                break;
            case 9:
                nightTitleTv.setText(R.string.replay_game_five_even);
                break;
            case 11:
                nightTitleTv.setText(R.string.replay_game_six_even);
                break;
            case 13:
                nightTitleTv.setText(R.string.replay_game_seven_even);
                break;
            case 15:
                nightTitleTv.setText(R.string.replay_game_eight_even);
                break;
            case 17:
                nightTitleTv.setText(R.string.replay_game_nine_even);
                break;
            case 19:
                nightTitleTv.setText(R.string.replay_game_ten_even);
                break;
        }

        // The seer, savior and wolf lines use setText, so a later matching entry replaces an
        // earlier one, while witch entries accumulate.
        for (int i = 0; i < progressList.size(); i++) {
            int opt = progressList.get(i).getOpt();
            // An id that is not in the map gives null, and each case skips its entry when the
            // member it needs is missing.
            ReplayGameInfo.GameMlist objectMem = mGameMlistMap.get(progressList.get(i).getToUserId());
            ReplayGameInfo.GameMlist subjectMem = mGameMlistMap.get(progressList.get(i).getUserId());

            switch (opt) {
                //查验结果
                case 101:
                    if (objectMem != null) {
                        isHaveSeer = true;
                        seerInfoTv.setText(setContent(new StringBuilder(), R.string.replay_game_seer_check, objectMem));
                    }
                    break;
                //守护结果
                case 102:
                    if (objectMem != null) {
                        isHaveKeep = true;
                        keepInfoTv.setText(setContent(new StringBuilder(), R.string.replay_game_savior_save, objectMem));
                    }
                    break;
                //杀人结果
                case 103:
                    // With 9 or more members in the map, 103 entries are ignored, and only a 152
                    // entry can fill the wolf line. For example, with 12 members and no 152 entry,
                    // the wolf line shows the no-operation text.
                    if (mGameMlistMap.size() >= 9) {
                        break;
                    }
                    if (objectMem != null) {
                        isHaveWolf = true;
                        wolfInfoTv.setText(setContent(new StringBuilder(), R.string.replay_game_wolf_kill, objectMem));
                    }
                    break;
                //女巫是否救了人
                case 104:
                    // Witch entries need both actor and target to be in the map, while the other
                    // cases check only the target.
                    if (objectMem != null && subjectMem != null) {
                        isHaveWitch = true;
                        witchSb.append(setContent(new StringBuilder(), R.string.replay_game_witch_help, objectMem));
                    }
                    break;
                //女巫是否毒了人
                case 105:
                    if (objectMem != null && subjectMem != null) {
                        isHaveWitch = true;
                        witchSb.append(setContent(new StringBuilder(), R.string.replay_game_witch_bane, objectMem));
                    }
                    break;
                //恶人是否杀了人
                case 152:
                    if (objectMem != null) {
                        isHaveWolf = true;
                        wolfInfoTv.setText(setContent(new StringBuilder(), R.string.replay_game_wolf_kill, objectMem));
                    }
                    break;

            }
        }

        if (!isHaveSeer) {
            seerInfoTv.setText(getContext().getString(R.string.replay_game_no_opt));
        }

        if (!isHaveKeep) {
            keepInfoTv.setText(getContext().getString(R.string.replay_game_no_opt));
        }

        if (!isHaveWolf) {
            wolfInfoTv.setText(getContext().getString(R.string.replay_game_no_opt));
        }

        // The witch line shows the joined buffer only if at least one witch entry matched;
        // otherwise it gets the same no-operation text as the other lines.
        if (isHaveWitch) {
            witchInfoTv.setText(witchSb.toString());
        } else {
            witchInfoTv.setText(getContext().getString(R.string.replay_game_no_opt));
        }

        // Panels stack in call order, so callers must add nights and days in game order.
        mGameInfoLl.addView(nightView);

    }

    /**
     * 添加每一天的信息
     *
     * @param state
     * @param progressList
     * @param mGameMlistMap
     * @param isOver
     */
    public void setDayInfo(int state, List<ReplayGameInfo.GameProcess> progressList, Map<Integer, ReplayGameInfo.GameMlist> mGameMlistMap, boolean isOver) {
        // Logs the whole progress list through its toString on every call.
        Log.i("aaa", "信息为：" + progressList.toString());

        // Set by any 201 entry, even one that adds no text, and it alone decides whether the
        // election summary line is shown.
        boolean isHaveElectionInfo = false;

        View dayView = LayoutInflater.from(getContext()).inflate(R.layout.layout_replay_game_day, this, false);
        TextView dayTitleTv = dayView.findViewById(R.id.layout_replay_game_day_title_tv);

        TextView nightDeadInfoTv = dayView.findViewById(R.id.layout_replay_game_night_dead_tv);
        TextView nightDeadInfo2Tv = dayView.findViewById(R.id.layout_replay_game_night_dead2_tv);
        LinearLayout chiefTextLl = dayView.findViewById(R.id.layout_replay_game_day_chief_ll);
        TextView chiefInfoTv = dayView.findViewById(R.id.layout_replay_game_day_chief_info_tv);
        TextView chiefResultTv = dayView.findViewById(R.id.layout_replay_game_day_chief_result_tv);
        LinearLayout exileTextLl = dayView.findViewById(R.id.layout_replay_game_day_exile_ll);
        TextView exileResultTv = dayView.findViewById(R.id.layout_replay_game_day_exile_tv);
        TextView exileNightHunterResultTv = dayView.findViewById(R.id.layout_replay_game_night_hunter_opt_tv);
        TextView exileDayHunterResultTv = dayView.findViewById(R.id.layout_replay_game_day_hunter_opt_tv);
        TextView exileNightChiefResultTv = dayView.findViewById(R.id.layout_replay_game_night_chief_opt_tv);
        TextView exileDayChiefResultTv = dayView.findViewById(R.id.layout_replay_game_day_chief_opt_tv);
        TextView dayWolfResultTv = dayView.findViewById(R.id.layout_replay_game_day_wolf_opt_tv);

        ImageView overIv = dayView.findViewById(R.id.layout_replay_game_day_over_iv);
        // When isOver is true the over image is made invisible, so it still takes up its layout
        // space.
        if (isOver) {
            overIv.setVisibility(INVISIBLE);
        }

        StringBuilder electionSb = new StringBuilder();
        // One buffer shared by both night-death lines; it is cleared before each use so text from
        // one line does not carry into the other.
        StringBuilder nightDeanInfoSb = new StringBuilder();

        // Maps a target user id to the user ids that voted for that target. SparseArray keeps keys
        // in ascending order, so rows come out by target id, not by vote order.
        SparseArray<ArrayList<Integer>> electionMap = new SparseArray<>();
        // Same shape as electionMap but filled from 273 entries for the exile vote.
        SparseArray<ArrayList<Integer>> exileMap = new SparseArray<>();


        // Only even states 2 to 20 set a day title, for example state 4 shows the second-day
        // title; other states keep the layout default.
        switch (state) {
            case 2:
                dayTitleTv.setText(R.string.replay_game_first_day);
                break;
            case 4:
                dayTitleTv.setText(R.string.replay_game_second_day);
                break;
            case 6:
                dayTitleTv.setText(R.string.replay_game_three_day);
                break;
            case 8:
                dayTitleTv.setText(R.string.replay_game_four_day);
                break;
            case 10:
                dayTitleTv.setText(R.string.replay_game_five_day);
                break;
            case 12:
                dayTitleTv.setText(R.string.replay_game_six_day);
                break;
            case 14:
                dayTitleTv.setText(R.string.replay_game_seven_day);
                break;
            case 16:
                dayTitleTv.setText(R.string.replay_game_eight_day);
                break;
            case 18:
                dayTitleTv.setText(R.string.replay_game_nine_day);
                break;
            case 20:
                dayTitleTv.setText(R.string.replay_game_ten_day);
                break;
        }

        for (int i = 0; i < progressList.size(); i++) {
            ReplayGameInfo.GameProcess gameProcess = progressList.get(i);
            int opt = gameProcess.getOpt();
            final ReplayGameInfo.GameMlist objectMem = mGameMlistMap.get(gameProcess.getToUserId());
            // Actor member; only the 201 and 205 cases read it.
            ReplayGameInfo.GameMlist subjectMem = mGameMlistMap.get(gameProcess.getUserId());


            switch (opt) {
                //夜晚死亡信息
                case 103:
                    if (objectMem != null) {
                        nightDeadInfoTv.setVisibility(VISIBLE);
                        // Clearing first matters because setContent appends; without it the second
                        // death would show after the first one's text.
                        nightDeanInfoSb.delete(0, nightDeanInfoSb.length());
                        nightDeanInfoSb = setContent(nightDeanInfoSb, R.string.replay_game_night_dead_result, objectMem);
                        nightDeadInfoTv.setText(nightDeanInfoSb.toString());
                    }

                    break;
                //夜晚第二名死亡信息
                case 105:
                    if (objectMem != null) {
                        nightDeadInfo2Tv.setVisibility(VISIBLE);
                        nightDeanInfoSb.delete(0, nightDeanInfoSb.length());
                        nightDeanInfoSb = setContent(nightDeanInfoSb, R.string.replay_game_night_dead_result, objectMem);
                        nightDeadInfo2Tv.setText(nightDeanInfoSb.toString());
                    }
                    break;
                //警长竞选结果
                case 153:
                    chiefResultTv.setVisibility(VISIBLE);
                    // A 153 entry with state 13 drops all election votes tallied so far in this
                    // panel, so only votes after it are shown.
                    if (gameProcess.getCurState() == 13) {
                        //重置map信息
                        electionMap.clear();
                        break;
                    }

                    if (gameProcess.getCurState() == 16) {
                        // With state 16, the no-person text is shown only when this is the last
                        // entry in the list.
                        if (i+1 == progressList.size()) {
                            chiefResultTv.setText(getContext().getString(R.string.replay_game_up_no_person));
                        }
                    }


                    break;
                //上警结果
                case 154:
                    chiefResultTv.setVisibility(VISIBLE);
                    StringBuilder chiefResultSb = new StringBuilder();

                    // Reads the next entry when there is one. With no target and a following 273,
                    // 209 or 207 entry, the no-person text is shown. With no target and any other
                    // successor or none, the result text is left as it is.
                    if (objectMem == null && i + 1 < progressList.size() && progressList.get(i + 1).getOpt() == 273) {
                        chiefResultTv.setText(getContext().getString(R.string.replay_game_up_no_person));
                        break;
                    } else if (objectMem == null && i + 1 < progressList.size() && progressList.get(i + 1).getOpt() == 209) {
                        chiefResultTv.setText(getContext().getString(R.string.replay_game_up_no_person));
                        break;
                    } else if (objectMem == null && i + 1 < progressList.size() && progressList.get(i + 1).getOpt() == 207) {
                        chiefResultTv.setText(getContext().getString(R.string.replay_game_up_no_person));
                        break;
                    } else if (objectMem != null) {
                        // A fresh builder is used here, so the result text never includes earlier
                        // election text.
                        chiefResultTv.setText(setContent(chiefResultSb, R.string.replay_game_up_result, objectMem).toString());
                    }
                    break;
                //放逐信息
                case 155:
                    // A 155 entry with state 22 discards the exile votes tallied so far, just as
                    // state 13 does for the election.
                    if (gameProcess.getCurState() == 22) {
                        //重置map信息
                        exileMap.clear();
                        break;
                    }

                    if (gameProcess.getCurState() == 25) {
                        // Like the election case, state 25 sets the nobody-exiled text only when
                        // this entry ends the list.
                        if (i+1 == progressList.size()) {
                            exileResultTv.setText(getContext().getString(R.string.replay_game_no_person_exile));
                        }
                    }
                    break;
                case 156:
                    if (objectMem != null) {
                        // Later 156 entries replace the exile result; a target missing from the
                        // map shows the nobody-exiled text.
                        exileResultTv.setText(setContent(new StringBuilder(), R.string.replay_game_mark_referendum_result, objectMem));
                    } else {
                        exileResultTv.setText(getContext().getString(R.string.replay_game_no_person_exile));
                    }

                    break;
                case 201:
                    isHaveElectionInfo = true;

                    if (objectMem != null) {
                        // Appends to the shared buffer, so several 201 entries build up one
                        // combined summary.
                        electionSb = setContent(electionSb, R.string.replay_game_up_info, objectMem);
                    }

                    // The no-candidate text needs a zero target id and neither member found; a
                    // nonzero id that is not in the map adds nothing.
                    if (gameProcess.getToUserId() == 0 && objectMem == null && subjectMem == null) {
                        electionSb.append(getContext().getString(R.string.replay_game_no_up));
                    }

                    break;
                case 203:
                    // Reads the next entry when there is one. If that successor is a 204 vote, the
                    // no_line variant of the quit text is used.
                    if (objectMem != null && (i + 1 >= progressList.size() || progressList.get(i + 1).getOpt() != 204)) {

                        // Removing the target's key also discards any votes already cast for that
                        // candidate, so its row is not rendered.
                        electionSb =setContent(electionSb, R.string.replay_game_up_quit_info, objectMem);
                        electionMap.remove(objectMem.getUserId());

                        break;
                    } else if (objectMem != null && progressList.get(i + 1).getOpt() == 204) {
                        electionSb =setContent(electionSb, R.string.replay_game_up_quit_info_no_line, objectMem);
                        electionMap.remove(objectMem.getUserId());
                    }
                  break;
                case 204:
                    // The vote section shows once any 204 vote is seen, even if no row ends up
                    // being filled.
                    chiefTextLl.setVisibility(VISIBLE);
                    // The empty-map branch and the missing-key branch do the same thing. For
                    // example, votes 3 to 7, 5 to 7 and 6 to 2 give keys 2 holding [6] and 7
                    // holding [3, 5].
                    if (electionMap.size() <= 0) {
                        electionMap.append(gameProcess.getToUserId(), new ArrayList<Integer>());
                        electionMap.get(gameProcess.getToUserId()).add(gameProcess.getUserId());
                    } else {
                        if (electionMap.indexOfKey(gameProcess.getToUserId()) >= 0) {
                            electionMap.get(gameProcess.getToUserId()).add(gameProcess.getUserId());
                        } else {
                            electionMap.append(gameProcess.getToUserId(), new ArrayList<Integer>());
                            electionMap.get(gameProcess.getToUserId()).add(gameProcess.getUserId());
                        }
                    }

                    break;
                //猎人死亡
                case 207:
                    if (objectMem != null) {
                        // States 21, 17, 18 and 22 all fill the night hunter line, 27 fills the
                        // day line, and any other state leaves both lines hidden.
                        if (gameProcess.getCurState() == 21) {
                            exileNightHunterResultTv.setVisibility(VISIBLE);
                            exileNightHunterResultTv.setText(setContent(new StringBuilder(), R.string.replay_game_hunter_dead, objectMem).toString());
                        } else if (gameProcess.getCurState() == 17) {
                            exileNightHunterResultTv.setVisibility(VISIBLE);
                            exileNightHunterResultTv.setText(setContent(new StringBuilder(), R.string.replay_game_hunter_dead, objectMem).toString());
                        } else if (gameProcess.getCurState() == 18) {
                            exileNightHunterResultTv.setVisibility(VISIBLE);
                            exileNightHunterResultTv.setText(setContent(new StringBuilder(), R.string.replay_game_hunter_dead, objectMem).toString());
                        } else if (gameProcess.getCurState() == 22) {
                            exileNightHunterResultTv.setVisibility(VISIBLE);
                            exileNightHunterResultTv.setText(setContent(new StringBuilder(), R.string.replay_game_hunter_dead, objectMem).toString());
                        } else if (gameProcess.getCurState() == 27) {
                            exileDayHunterResultTv.setVisibility(VISIBLE);
                            exileDayHunterResultTv.setText(setContent(new StringBuilder(), R.string.replay_game_hunter_dead, objectMem).toString());
                        }
                    }
                    break;
                case 205:
                    if (objectMem != null && subjectMem != null) {
                        if (gameProcess.getCurState() == 21) {
                            exileNightChiefResultTv.setVisibility(VISIBLE);
                            // The format takes the actor's position first and the target's
                            // position second.
                            exileNightChiefResultTv.setText(getContext().getString(R.string.replay_game_sheriff_dead_turn_over,subjectMem.getMemberPos(),objectMem.getMemberPos()));
                        } else if (gameProcess.getCurState() == 27) {
                            exileDayChiefResultTv.setVisibility(VISIBLE);
                            exileDayChiefResultTv.setText(getContext().getString(R.string.replay_game_sheriff_dead_turn_over,subjectMem.getMemberPos(),objectMem.getMemberPos()));
                        }
                    }
                    break;
                case 206:
                    if (objectMem != null) {
                        if (gameProcess.getCurState() == 21) {
                            // The badge drawable goes to the left of the text at its intrinsic
                            // size.
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_replay_game_police_badge_break);
                            exileNightChiefResultTv.setVisibility(VISIBLE);
                            exileNightChiefResultTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            exileNightChiefResultTv.setText(getContext().getString(R.string.replay_game_sheriff_dead_tear_off, objectMem.getMemberPos()));
                        } else if (gameProcess.getCurState() == 27) {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_replay_game_police_badge_break);
                            exileDayChiefResultTv.setVisibility(VISIBLE);
                            exileDayChiefResultTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            exileDayChiefResultTv.setText(getContext().getString(R.string.replay_game_sheriff_dead_tear_off, objectMem.getMemberPos()));
                        }
                    }
                    break;
                case 209:
                    if (objectMem != null) {
                        dayWolfResultTv.setVisibility(VISIBLE);
                        // A later 209 entry replaces the text of an earlier one.
                        dayWolfResultTv.setText(setContent(new StringBuilder(), R.string.replay_game_wolf_exposes, objectMem).toString());
                    }
                    break;
                case 273:
                    exileTextLl.setVisibility(VISIBLE);
                    // Tallied the same way as the 204 election votes, but into exileMap.
                    if (exileMap.size() <= 0) {
                        exileMap.append(gameProcess.getToUserId(), new ArrayList<Integer>());
                        exileMap.get(gameProcess.getToUserId()).add(gameProcess.getUserId());
                    } else {
                        if (exileMap.indexOfKey(gameProcess.getToUserId()) >= 0) {
                            exileMap.get(gameProcess.getToUserId()).add(gameProcess.getUserId());
                        } else {
                            exileMap.append(gameProcess.getToUserId(), new ArrayList<Integer>());
                            exileMap.get(gameProcess.getToUserId()).add(gameProcess.getUserId());
                        }
                    }
                    break;

            }
        }

        //上警状态
        if (isHaveElectionInfo) {
            chiefInfoTv.setVisibility(VISIBLE);
            chiefInfoTv.setText(electionSb.toString());
        }

        //填充上警投票内容
        fillVoteData(electionMap, chiefTextLl, mGameMlistMap);
        //填充放逐内容
        fillVoteData(exileMap, exileTextLl, mGameMlistMap);

        mGameInfoLl.addView(dayView);

    }

    /**
     * 添加游戏结束标志
     */
    public void setGameOver() {
        // A new image is created on each call, so calling this twice adds two game-over marks.
        ImageView mGameOverIv = new ImageView(getContext());

        mGameOverIv.setImageResource(R.drawable.ic_replay_game_over);
        mGameOverIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // LayoutParams here is LinearLayout's, so the gravity centers the image inside the
        // vertical container.
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        mGameOverIv.setLayoutParams(llp);

        // Padding is 5 dp above and 8 dp below, converted to pixels for the screen density.
        mGameOverIv.setPadding(0, ScreenUtil.dipTopx(getContext(), 5), 0, ScreenUtil.dipTopx(getContext(), 8));

        mGameInfoLl.addView(mGameOverIv);

        // Hides the arrow if the scroll view reports it is at the bottom after the image is added.
        if (mGameInfoSv.isAtBottom()) {
            mArrowsIv.setVisibility(INVISIBLE);
        }
    }

    /**
     * 填充投票的信息
     *
     * @param userMap
     * @param targetLl
     * @param mGameMlistMap
     */
    private void fillVoteData(SparseArray<ArrayList<Integer>> userMap, LinearLayout targetLl, Map<Integer, ReplayGameInfo.GameMlist> mGameMlistMap) {
        // One row is inflated per key, in the SparseArray's ascending key order.
        for (int i = 0; i < userMap.size(); i++) {
            View voteRow = LayoutInflater.from(getContext()).inflate(R.layout.layout_replay_game_vote_info, this, false);

            TextView eletcedTv = voteRow.findViewById(R.id.layout_replay_game_elected_tv);
            TextView candidateTv = voteRow.findViewById(R.id.layout_replay_game_candidate_tv);

            int eleMember = userMap.keyAt(i);
            ArrayList<Integer> canMemberArray = userMap.valueAt(i);


            // A key of 0 shows the quit text; a nonzero key that is not in the map leaves the
            // row's label at its layout default.
            if (eleMember != 0) {
                if (mGameMlistMap.get(eleMember) != null) {
                    eletcedTv.setText(getContext().getString(R.string.replay_game_end_mark, mGameMlistMap.get(eleMember).getMemberPos()));
                }
            } else {
                eletcedTv.setText(getContext().getString(R.string.replay_game_quit));
            }

            StringBuilder sb = new StringBuilder();

            // Voters are joined with the mark format, and only the last list position uses
            // end_mark. If that last voter is not in the map, no entry gets the end form.
            for (int j = 0; j < canMemberArray.size(); j++) {
                if (mGameMlistMap.get(canMemberArray.get(j)) != null) {
                    if (j != canMemberArray.size() - 1) {
                        sb.append(getContext().getString(R.string.replay_game_mark, mGameMlistMap.get(canMemberArray.get(j)).getMemberPos()));
                    } else {
                        sb.append(getContext().getString(R.string.replay_game_end_mark, mGameMlistMap.get(canMemberArray.get(j)).getMemberPos()));
                    }
                }
            }

            candidateTv.setText(sb.toString());

            // Rows go into the section passed by the caller, the election or the exile area, not
            // into mGameInfoLl.
            targetLl.addView(voteRow);
        }
    }


    /**
     * 设置信息内容
     *
     * @param sb
     * @param resourceId
     * @param member
     */
    private StringBuilder setContent(StringBuilder sb, int resourceId, ReplayGameInfo.GameMlist member) {
        // Role ids 1 to 5 use roleName[0] to roleName[4], and 7 uses roleName[5]. Any other id
        // appends nothing and returns the builder unchanged. For example, role 7 at position 4
        // formats resourceId with 4 and roleName[5].
        switch (member.getRoleId()) {
            case 1:
                sb.append(getContext().getString(resourceId, member.getMemberPos(), roleName[0]));
                break;
            case 2:
                sb.append(getContext().getString(resourceId, member.getMemberPos(), roleName[1]));
                break;
            case 3:
                sb.append(getContext().getString(resourceId, member.getMemberPos(), roleName[2]));
                break;
            case 4:
                sb.append(getContext().getString(resourceId, member.getMemberPos(), roleName[3]));
                break;
            case 5:
                sb.append(getContext().getString(resourceId, member.getMemberPos(), roleName[4]));
                break;
            case 7:
                sb.append(getContext().getString(resourceId, member.getMemberPos(), roleName[5]));
                break;
        }
        // Returns the same builder it was given, so callers can chain text into a shared buffer
        // such as electionSb.
        return sb;
    }
}
