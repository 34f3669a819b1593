/*
 * Shows the replay of a finished game. showGameResult stores the user and game ids and posts a
 * ReplayGameRequester; on a result code of 0 the callback keeps the returned process and member
 * lists, fills mPlayerAll with the members, then runs makeUpData. makeUpData sorts each process
 * record by its gamePro value into a night list and a filtered day list for up to ten rounds, and
 * uses overFlag to mark the day that the last records fall in. It then cleans each day list with
 * checkData and passes the night and day lists to mGameInfo in round order, together with a member
 * map keyed by user id, before calling setGameOver. setSet clears both child views, and the close
 * button hides the whole view.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.ReplayGameInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.hall.ReplayGameRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏结束界面：复盘游戏过程与玩家角色
 */
public class GameOverView extends LinearLayout {
    /**
     * Each of these four fields is resolved by ViewInjecter.inject in the constructor, using the
     * id in its FindViewById annotation. None of them is read before showGameResult or setSet
     * runs.
     */
    @FindViewById(R.id.layout_game_over_date_tv)
    TextView mDateTv;
    @FindViewById(R.id.layout_game_over_user_id_tv)
    TextView mUserIdTv;
    @FindViewById(R.id.layout_game_over_info_view)
    ReplayGameInfoView mGameInfo;
    @FindViewById(R.id.layout_game_over_all_player_view)
    ReplayGamePlayerAllView mPlayerAll;

    /**
     * Set only by showGameResult. mUserId fills the user text and is passed to initMemberRole, and
     * mGameId is given to the replay request.
     */
    private int mUserId;
    private String mGameId;

    /**
     * Holds the latest opt-156 record scanned by the current checkData call.
     */
    private ReplayGameInfo.GameProcess mGameProcess;
    /**
     * Process records of the whole game in server order. makeUpData depends on this order, because
     * its end-of-game flags are keyed on a record's position from the end of this list.
     */
    private List<ReplayGameInfo.GameProcess> mGameProcessList;
    /**
     * Rebuilt from mGmlList in each makeUpData run and keyed by member user id. When two members
     * share a user id, the later one in the list wins, since HashMap.put replaces the value.
     */
    private Map<Integer, ReplayGameInfo.GameMlist> mGameMlistMap;
    /**
     * Member list of the replay. Its size is the member count given to mPlayerAll and to every
     * setNightInfo call.
     */
    private List<ReplayGameInfo.GameMlist> mGmlList;

    /**
     * Keys are day numbers 2, 4, ... 20, the same keys passed to setDayInfo. A key is only ever
     * mapped to true, and a missing key is read as false. Entries are cleared at the start of each
     * call to makeUpData.
     */
    private SparseArray<Boolean> overFlag = new SparseArray<>();

    /**
     * Both shorter constructors chain to the three-argument one, so inflation and injection run
     * exactly once whichever constructor is used.
     */
    public GameOverView(Context context) {
        this(context, null);
    }

    public GameOverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameOverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is false, so inflate returns the layout's own root. That root is injected
        // first and then added as the only child of this LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_room_game_over, this, false);
        ViewInjecter.inject(this, rootView);
        this.addView(rootView);
    }

    /**
     * True from showGameResult until setSet(false) is called. Hiding the view with the close
     * button leaves it unchanged.
     */
    private boolean isSet = false;

    /**
     * 显示结果信息
     */
    public void showGameResult(int userId, String gameId) {
        // The flag and ids are stored before the request goes out, so isSetData already returns
        // true while the response is pending.
        isSet = true;
        mUserId = userId;
        mGameId = gameId;
        // getString formats the resource with mUserId as its argument. This text is set at once,
        // while the date text waits for the response.
        mUserIdTv.setText(getContext().getString(R.string.replay_game_empty, mUserId));
        requestReplayGame();
    }

    public boolean isSetData() {
        return isSet;
    }

    public void setSet(boolean set) {
        isSet = set;
        // Both child views are cleared whatever value is passed, so setSet(true) also wipes the
        // shown replay while isSetData stays true.
        mGameInfo.clearData();
        mPlayerAll.clearData();
    }

    /**
     * 复盘游戏
     */
    private void requestReplayGame() {
        // This listener is the only place where mGameProcessList and mGmlList are assigned, so the
        // view is built only after a response arrives.
        ReplayGameRequester requester = new ReplayGameRequester(new OnResultListener<ReplayGameInfo>() {
            @Override
            public void onResult(BaseResult baseResult, ReplayGameInfo replayGameInfo) {
                // Only a non-null result with code 0 changes anything. Any other code, including
                // -102, and a null result leave the fields and child views as they were.
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Log.i("aaa", "复盘游戏结果为：" + replayGameInfo.toString());
                        mGameProcessList = replayGameInfo.getGameProcessList();
                        mGmlList = replayGameInfo.getGmlList();
                        // initView runs first and fills mPlayerAll from the new member list.
                        // makeUpData then builds the day and night data from the same two lists.
                        initView();
                        makeUpData();
                    } else if (baseResult.getResult() == -102) {
                    }
                }
            }
        });
        // gameId is assigned before doPost is called.
        requester.gameId = mGameId;
        requester.doPost();
    }

    // 初始化角色
    private void initView() {
        // With a null member list, mPlayerAll is left untouched here.
        if (mGmlList != null) {
            mPlayerAll.setMemberNum(mGmlList.size());
            mPlayerAll.initMemberRole(mGmlList, mUserId);
        }
    }

    // 整理数据
    private void makeUpData() {
        // Flags from an earlier response are dropped first, so only records of this response can
        // flag a day.
        overFlag.clear();
        // With no process records the method returns before any child view is touched, so the
        // date, the result title and setGameOver are not set.
        if (mGameProcessList.size() == 0) {
            return;
        }
        // 每晚全部集合
        List<ReplayGameInfo.GameProcess> evenOneList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenTwoList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenThreeList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenFourList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenFiveList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenSixList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenSevenList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenEightList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenNineList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> evenTenList = new ArrayList<>();


        // 白天显示的筛选集合
        List<ReplayGameInfo.GameProcess> durOneList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durTwoList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durThreeList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durFourList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durFiveList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durSixList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durSevenList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durEightList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durNineList = new ArrayList<>();
        List<ReplayGameInfo.GameProcess> durTenList = new ArrayList<>();


        // 结果集合
        List<ReplayGameInfo.GameProcess> resultList = new ArrayList<>();
        Logger.log(0, "集合长度为：" + mGameProcessList.size());
        // Each record is routed by its gamePro: 0 goes to resultList, odd values 1 to 19 are
        // nights one to ten, and even values 2 to 20 are the days after them; any other value is
        // ignored. Night records always join their night list. They join the same round's day list
        // only for opt 103, or for opt 105 with a non-zero toUserId, and are kept in the order
        // they appear.
        for (int i=0; i<mGameProcessList.size(); i++) {
            ReplayGameInfo.GameProcess process = mGameProcessList.get(i);
            switch (process.getGamePro()) {
                case 0: // 游戏结果
                    resultList.add(process);
                    break;
                case 1: // 第一晚
                    // Night one applies the same day-list filter as the later nights, but it never
                    // sets an end flag.
                    if (process.getOpt() == 103) {
                        durOneList.add(process);
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durOneList.add(process);
                    }
                    evenOneList.add(process);
                    break;
                case 2: // 第一天
                    // Day records join the day list whatever their opt.
                    durOneList.add(process);
                    // i + 1 == size - 1 holds only for the second-to-last record. For example,
                    // with 12 records, index 10 gives 11 == 11, so key 2 is flagged.
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(2, true);
                    }
                    break;
                case 3: // 第二晚
                    if (process.getOpt() == 103) {
                        durTwoList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(4, true);
                        }
                        // A night-two record with opt 103 also flags day 4 when it is third from
                        // the end. For example, with 12 records, index 9 gives 10 == 10. Nights
                        // two to six share this rule.
                        if (i + 1 == mGameProcessList.size() - 2) {
                            overFlag.append(4, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durTwoList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(4, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() == 0) {
                        // This record stays out of the day list. If it is second from the end, it
                        // flags the previous day's key (2 here), not its own (4). Nights two to
                        // six do the same, one day back.
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(2, true);
                        }
                    }
                    evenTwoList.add(process);
                    break;
                case 4: // 第二天
                    durTwoList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(4, true);
                    }
                    break;
                case 5: // 第三晚
                    if (process.getOpt() == 103) {
                        durThreeList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(6, true);
                        }
                        if (i + 1 == mGameProcessList.size() - 2) {
                            overFlag.append(6, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durThreeList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(6, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() == 0) {
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(4, true);
                        }
                    }
                    evenThreeList.add(process);
                    break;
                case 6: // 第三天
                    durThreeList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(6, true);
                    }
                    break;
                case 7: // 第四晚
                    if (process.getOpt() == 103) {
                        durFourList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(8, true);
                        }
                        if (i + 1 == mGameProcessList.size() - 2) {
                            overFlag.append(8, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durFourList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(8, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() == 0) {
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(6, true);
                        }
                    }
                    evenFourList.add(process);
                    break;
                case 8: // 第四天
                    durFourList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(8, true);
                    }
                    break;
                case 9: // 第五晚
                    if (process.getOpt() == 103) {
                        durFiveList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(10, true);
                        }
                        if (i + 1 == mGameProcessList.size() - 2) {
                            overFlag.append(10, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durFiveList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(10, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() == 0) {
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(8, true);
                        }
                    }
                    evenFiveList.add(process);
                    break;
                case 10: // 第五天
                    durFiveList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(10, true);
                    }
                    break;
                case 11: // 第六晚
                    if (process.getOpt() == 103) {
                        durSixList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(12, true);
                        }
                        if (i + 1 == mGameProcessList.size() - 2) {
                            overFlag.append(12, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durSixList.add(process);
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(12, true);
                        }
                    } else if (process.getOpt() == 105 && process.getToUserId() == 0) {
                        if (i + 1 == mGameProcessList.size() - 1) {
                            overFlag.append(10, true);
                        }
                    }
                    evenSixList.add(process);
                    break;
                case 12: // 第六天
                    durSixList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(12, true);
                    }
                    break;
                case 13: // 第七晚
                    if (process.getOpt() == 103) {
                        durSevenList.add(process);
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durSevenList.add(process);
                    }
                    evenSevenList.add(process);
                    // From night seven on, any record in second-to-last place flags its own day
                    // whatever its opt. There is no third-from-end rule and no previous-day rule.
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(14, true);
                    }
                    break;
                case 14: // 第七天
                    durSevenList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(14, true);
                    }
                    break;
                case 15: // 第八晚
                    if (process.getOpt() == 103) {
                        durEightList.add(process);
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durEightList.add(process);
                    }
                    evenEightList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(16, true);
                    }
                    break;
                case 16: // 第八天
                    durEightList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(16, true);
                    }
                    break;
                case 17: // 第九晚
                    if (process.getOpt() == 103) {
                        durNineList.add(process);
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durNineList.add(process);
                    }
                    evenNineList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(18, true);
                    }
                    break;
                case 18: // 第九天
                    durNineList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(18, true);
                    }
                    break;
                case 19: // 第十晚
                    if (process.getOpt() == 103) {
                        durTenList.add(process);
                    } else if (process.getOpt() == 105 && process.getToUserId() != 0) {
                        durTenList.add(process);
                    }
                    evenTenList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(20, true);
                    }
                    break;
                case 20: // 第十天
                    durTenList.add(process);
                    if (i + 1 == mGameProcessList.size() - 1) {
                        overFlag.append(20, true);
                    }
                    break;
            }
        }
        // Built before any setNightInfo or setDayInfo call, since every one of them receives this
        // map.
        mGameMlistMap = new HashMap<>();
        for (int i=0; i<mGmlList.size(); i++) {
            ReplayGameInfo.GameMlist gameMlist = mGmlList.get(i);
            mGameMlistMap.put(gameMlist.getUserId(), gameMlist);
        }
        // checkData edits each day list in place and returns it. Night lists are not filtered, so
        // a night is shown with all of its records.
        durOneList = checkData(durOneList);
        durTwoList = checkData(durTwoList);
        durThreeList = checkData(durThreeList);
        durFourList = checkData(durFourList);
        durFiveList = checkData(durFiveList);
        durSixList = checkData(durSixList);
        durSevenList = checkData(durSevenList);
        durEightList = checkData(durEightList);
        durNineList = checkData(durNineList);
        durTenList = checkData(durTenList);
        // Only the first gamePro 0 record supplies the result title and the date text. Any later
        // result records are collected but never read.
        if (resultList.size() > 0) {
            mGameInfo.setResultTitle(resultList.get(0).getResult());
        }
        if (resultList.size() > 0) {
            mDateTv.setText(resultList.get(0).getInsertDt());
        }
        // Night one and day two are always passed on, even with empty lists. Each later
        // night-and-day pair is passed only when that round's day list is non-empty after
        // checkData. A round with no filtered night records and no day records therefore shows
        // neither its night nor its day.
        mGameInfo.setNightInfo(mGmlList.size(), 1, evenOneList, mGameMlistMap);
        // The last argument is the flag from the scan above. For example, with 12 records and a
        // day-one record at index 10, key 2 is set and day two is passed true.
        if (overFlag.get(2) != null) {
            mGameInfo.setDayInfo(2, durOneList, mGameMlistMap, overFlag.get(2));
        } else {
            mGameInfo.setDayInfo(2, durOneList, mGameMlistMap, false);
        }
        if (durTwoList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 3, evenTwoList, mGameMlistMap);
        }
        if (durTwoList.size() > 0) {
            if (overFlag.get(4) != null) {
                mGameInfo.setDayInfo(4, durTwoList, mGameMlistMap, overFlag.get(4));
            } else {
                mGameInfo.setDayInfo(4, durTwoList, mGameMlistMap, false);
            }
        }
        if (durThreeList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 5, evenThreeList, mGameMlistMap);
        }
        if (durThreeList.size() > 0) {
            if (overFlag.get(6) != null) {
                mGameInfo.setDayInfo(6, durThreeList, mGameMlistMap, overFlag.get(6));
            } else {
                mGameInfo.setDayInfo(6, durThreeList, mGameMlistMap, false);
            }
        }
        if (durFourList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 7, evenFourList, mGameMlistMap);
        }
        if (durFourList.size() > 0) {
            if (overFlag.get(8) != null) {
                mGameInfo.setDayInfo(8, durFourList, mGameMlistMap, overFlag.get(8));
            } else {
                mGameInfo.setDayInfo(8, durFourList, mGameMlistMap, false);
            }
        }
        if (durFiveList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 9, evenFiveList, mGameMlistMap);
        }
        if (durFiveList.size() > 0) {
            if (overFlag.get(10) != null) {
                mGameInfo.setDayInfo(10, durFiveList, mGameMlistMap, overFlag.get(10));
            } else {
                mGameInfo.setDayInfo(10, durFiveList, mGameMlistMap, false);
            }
        }
        if (durSixList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 11, evenSixList, mGameMlistMap);
        }
        if (durSixList.size() > 0) {
            if (overFlag.get(12) != null) {
                mGameInfo.setDayInfo(12, durSixList, mGameMlistMap, overFlag.get(12));
            } else {
                mGameInfo.setDayInfo(12, durSixList, mGameMlistMap, false);
            }
        }
        if (durSevenList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 13, evenSevenList, mGameMlistMap);
        }
        if (durSevenList.size() > 0) {
            if (overFlag.get(14) != null) {
                mGameInfo.setDayInfo(14, durSevenList, mGameMlistMap, overFlag.get(14));
            } else {
                mGameInfo.setDayInfo(14, durSevenList, mGameMlistMap, false);
            }
        }
        if (durEightList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 15, evenEightList, mGameMlistMap);
        }
        if (durEightList.size() > 0) {
            if (overFlag.get(16) != null) {
                mGameInfo.setDayInfo(16, durEightList, mGameMlistMap, overFlag.get(16));
            } else {
                mGameInfo.setDayInfo(16, durEightList, mGameMlistMap, false);
            }
        }
        if (durNineList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 17, evenNineList, mGameMlistMap);
        }
        if (durNineList.size() > 0) {
            if (overFlag.get(18) != null) {
                mGameInfo.setDayInfo(18, durNineList, mGameMlistMap, overFlag.get(18));
            } else {
                mGameInfo.setDayInfo(18, durNineList, mGameMlistMap, false);
            }
        }
        if (durTenList.size() > 0) {
            mGameInfo.setNightInfo(mGmlList.size(), 19, evenTenList, mGameMlistMap);
        }
        if (durTenList.size() > 0) {
            if (overFlag.get(20) != null) {
                mGameInfo.setDayInfo(20, durTenList, mGameMlistMap, overFlag.get(20));
            } else {
                mGameInfo.setDayInfo(20, durTenList, mGameMlistMap, false);
            }
        }
        // Reached only when the process list was non-empty, after every round has been passed on.
        mGameInfo.setGameOver();
    }

    // 去掉后面不是 207 的 156 记录；末尾为 273 时补上最后一条 156 记录
    private List<ReplayGameInfo.GameProcess> checkData(List<ReplayGameInfo.GameProcess> processList) {
        // An empty list is returned unchanged, and mGameProcess keeps whatever an earlier call
        // left in it.
        if (processList.size() > 0) {
            mGameProcess = null;
            for (int i=0; i<processList.size(); i++) {
                // The last record is never examined, which keeps get(i+1) in range. As a result,
                // the last record is never removed, and a 156 in last place is never stored in
                // mGameProcess.
                if (i+1 == processList.size()) continue;
                if (processList.get(i).getOpt() == 156) {
                    mGameProcess = processList.get(i);
                    // Example with opts 156, 100, 156, 207, 273: index 0 is dropped because 100
                    // follows it, and the 156 before 207 is kept and stored. Since 273 is last,
                    // that 156 is appended, giving 100, 156, 207, 273, 156.
                    if (processList.get(i+1).getOpt() != 207) {
                        processList.remove(i);
                        // Stepping i back after remove makes the next pass look at the record that
                        // shifted into this slot, which would otherwise be skipped.
                        i--;
                    }
                }
            }
            // The appended record is the latest 156 scanned, even if that record was itself
            // removed above. It is added after the 273, so it ends up in last place.
            if (processList.get(processList.size()-1).getOpt() == 273 && mGameProcess != null) {
                processList.add(mGameProcess);
            }
        }
        return processList;
    }

    /**
     * The close button only hides this view. isSet and both child views are left as they were, so
     * they are cleared only by a later setSet call.
     */
    @OnClick({R.id.layout_game_over_close_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_game_over_close_iv:
                this.setVisibility(GONE);
                break;
        }
    }
}
