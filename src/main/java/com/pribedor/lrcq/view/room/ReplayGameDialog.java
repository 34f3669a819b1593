/*
 * Shows a full-screen dialog that replays one game: it reads a game id, user id and date from its
 * arguments, requests the game record over HTTP, and renders it. On a zero result code the
 * callback stores the response's process and member lists, fills the player grid through initView,
 * then runs makeUpData. makeUpData sorts each process entry by its phase number into a result list
 * and night and day lists for up to ten rounds, and passes them in order to the game info view.
 * onCreateView must run before the response arrives, because it injects the views the callback
 * writes to and is the only place the request starts. A second button opens a share dialog with a
 * link to the game record.
 */
package com.pribedor.lrcq.view.room;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.entity.room.ReplayGameInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.hall.ReplayGameRequester;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.pribedor.lrcq.ui.room.ShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplayGameDialog extends DialogFragment {
    public static final String TAG = ReplayGameDialog.class.getSimpleName();

    /**
     * Keys read in onCreate. Callers must store the game id and date as strings and the user id as
     * an int, because the typed bundle getters used there return null or 0 for a missing or
     * mistyped entry.
     */
    public static final String KEY_GAME_ID = TAG + "_key_game_id";
    public static final String KEY_USER_ID = TAG + "_key_user_id";
    public static final String KEY_GAME_DATE = TAG + "_key_game_date";

    /**
     * Cached root view. onCreateView inflates, injects and starts the request only while this is
     * null, so a later call returns the same view and does not send the request again.
     */
    private View mContainerView;

    private String mGameId;
    /**
     * Stays 0 when no arguments were supplied. It is compared with the signed-in user's id, used
     * in the user id text, and passed to the player grid and the share link.
     */
    private int mUserId;
    private String mGameDt;

    /**
     * These fields are filled by ViewInjecter.inject in onCreateView and stay null until then. The
     * request callback writes to mNoReportTv, mPlayerAll and mGameInfo, which depends on injection
     * having happened first.
     */
    @FindViewById(R.id.layout_replay_game_id_title_tv)
    TextView mIdTitleTv;
    @FindViewById(R.id.layout_replay_game_user_id_tv)
    TextView mUserIdTv;
    @FindViewById(R.id.layout_replay_game_date_tv)
    TextView mDateTv;
    @FindViewById(R.id.layout_replay_game_no_report_tv)
    TextView mNoReportTv;
    @FindViewById(R.id.layout_replay_game_all_player_view)
    ReplayGamePlayerAllView mPlayerAll;
    @FindViewById(R.id.layout_replay_game_game_info_view)
    ReplayGameInfoView mGameInfo;

    /**
     * Keyed by an even day-phase number from 2 to 20. A key is set to true when a matching entry
     * sits near the end of the process list, usually as the second-to-last item. A key that was
     * never set is read as null and then passed to the day view as false.
     */
    private SparseArray<Boolean> overFlag = new SparseArray<>();
    private ReplayGameInfo.GameProcess mGameProcess;
    /**
     * Maps a user id to its member entry. makeUpData rebuilds it from mGmlList, and the night and
     * day views use it to look up members; if two members share an id, the later one wins.
     */
    private Map<Integer, ReplayGameInfo.GameMlist> mGameMlistMap;
    private List<ReplayGameInfo.GameProcess> mGameProcessList;
    private List<ReplayGameInfo.GameMlist> mGmlList;

    /**
     * setStyle has to be called here, before the dialog is created in onCreateDialog. Otherwise
     * the no-title translucent full-screen theme would not apply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置样式，无标题，全屏
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // With no arguments the game id and date stay null and the user id stays 0. The dialog
        // still shows and still sends the request.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mGameId = bundle.getString(KEY_GAME_ID);
            mUserId = bundle.getInt(KEY_USER_ID);
            mGameDt = bundle.getString(KEY_GAME_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_replay_game_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
            // Picks the title string by comparing the passed user id with the signed-in user's id.
            // This assumes the user manager has a current user and that the user is not null at
            // this point.
            if (mUserId == AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId()) {
                mIdTitleTv.setText(R.string.replay_game_user_id);
            } else {
                mIdTitleTv.setText(R.string.replay_game_other_user_id);
            }
            // The user id is passed as the format argument of the replay_game_empty string
            // resource rather than set as raw text.
            mUserIdTv.setText(getString(R.string.replay_game_empty, mUserId));
            mDateTv.setText(mGameDt);
            // The request is sent after the views are injected and filled, so its callback never
            // writes to null view fields.
            requestReplayGame();
        }
        return mContainerView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and taps outside are turned off through the fragment's flag, which it
        // applies to the dialog. The close icon's handler below dismisses it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds a requester whose listener handles three cases. A null result is ignored. Code 0
     * stores both lists and renders the replay. Code -102 only shows the no-report text. Any other
     * code leaves the dialog as it is.
     */
    private void requestReplayGame() {
        ReplayGameRequester requester = new ReplayGameRequester(new OnResultListener<ReplayGameInfo>() {
            @Override
            public void onResult(BaseResult baseResult, ReplayGameInfo replayGameInfo) {
                if (baseResult != null) {
                    if (baseResult.getResult() == 0) {
                        Log.i("aaa", "复盘游戏结果为："+replayGameInfo.toString());
                        // Both fields are set before initView and makeUpData run, because those
                        // methods read the fields and take no parameters.
                        mGameProcessList = replayGameInfo.getGameProcessList();
                        mGmlList = replayGameInfo.getGmlList();
                        // initView fills the player grid from the member list; makeUpData then
                        // builds the night and day sections and also reads the member list for
                        // counts and the id map.
                        initView();
                        makeUpData();
                    } else if (baseResult.getResult() == -102) {
                        mNoReportTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The game id is the only parameter set on the requester here, so it must be assigned
        // before doPost sends the request.
        requester.gameId = mGameId;
        requester.doPost();
    }

    /**
     * Sizes the player grid to the number of members, then passes the members and this dialog's
     * user id to it. A null member list leaves the grid untouched.
     */
    private void initView() {
        if (mGmlList != null) {
            mPlayerAll.setMemberNum(mGmlList.size());
            mPlayerAll.initMemberRole(mGmlList, mUserId);
        }
    }

    /**
     * An empty process list only shows the no-report text. Otherwise each entry is routed by
     * getGamePro(): 0 goes to the result list, an odd phase 2k-1 goes to night k, and an even
     * phase 2k goes to day k, for k from 1 to 10. The lists are then rendered in round order.
     */
    private void makeUpData() {
        if (mGameProcessList.size() == 0) {
            mNoReportTv.setVisibility(View.VISIBLE);
        } else {
            // One night list and one day list for each of rounds one to ten, plus mAllResultList
            // for the phase-0 entries. All of them are local, so every call starts from empty
            // lists.
            List<ReplayGameInfo.GameProcess> mNightOneList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayOneList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightTwoList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayTwoList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightThreeList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayThreeList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightFourList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayFourList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightFiveList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayFiveList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightSixList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDaySixList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightSevenList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDaySevenList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightEightList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayEightList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightNineList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayNineList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mNightTenList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mDayTenList = new ArrayList<>();
            List<ReplayGameInfo.GameProcess> mAllResultList = new ArrayList<>();
            Logger.log(0, "集合长度为：" + mGameProcessList.size());
            for (int j = 0; j < mGameProcessList.size(); j++) {
                ReplayGameInfo.GameProcess gameProcess = mGameProcessList.get(j);
                int gamePro = gameProcess.getGamePro();
                // The switch has no default branch, so any entry with a phase outside 0 to 20 is
                // dropped from every list.
                switch (gamePro) {
                    case 0:
                        mAllResultList.add(gameProcess);
                        break;
                    case 1:
                        // On a night phase, an entry with opt 103, or with opt 105 and a non-zero
                        // target user, is also copied into the same round's day list. Every night
                        // entry still goes into the night list. Example: phase 3, opt 105, target
                        // 7 goes into both round-two lists; with target 0 it goes only into
                        // mNightTwoList.
                        if (gameProcess.getOpt() == 103) {
                            mDayOneList.add(gameProcess);
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayOneList.add(gameProcess);
                            }
                        }
                        mNightOneList.add(gameProcess);
                        break;
                    case 2:
                        mDayOneList.add(gameProcess);
                        // j + 1 == size - 1 holds only when j is the second-to-last index.
                        // Example: size 6 matches only at j = 4, and then overFlag[2] becomes
                        // true.
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(2, true);
                        }
                        break;
                    case 3:
                        // For phases 3, 5, 7, 9 and 11 with opt 103, the next day's flag is set
                        // when j is either size - 2 or size - 3. Example: size 8 with this entry
                        // at j = 5 or j = 6 sets overFlag[4].
                        if (gameProcess.getOpt() == 103) {
                            mDayTwoList.add(gameProcess);
                            if (j + 1 == mGameProcessList.size() - 1) {
                                overFlag.put(4, true);
                            }
                            if (j + 1 == mGameProcessList.size() - 2) {
                                overFlag.put(4, true);
                            }
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayTwoList.add(gameProcess);
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(4, true);
                                }
                            } else if (gameProcess.getToUserId() == 0) {
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(2, true);
                                }
                            }
                        }
                        mNightTwoList.add(gameProcess);
                        break;
                    case 4:
                        // Day entries always go into their round's day list. The flag for that day
                        // is set only when the entry is second-to-last.
                        mDayTwoList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(4, true);
                        }
                        break;
                    case 5:
                        if (gameProcess.getOpt() == 103) {
                            mDayThreeList.add(gameProcess);
                            if (j + 1 == mGameProcessList.size() - 1) {
                                overFlag.put(6, true);
                            }
                            if (j + 1 == mGameProcessList.size() - 2) {
                                overFlag.put(6, true);
                            }
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayThreeList.add(gameProcess);
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(6, true);
                                }
                            } else if (gameProcess.getToUserId() == 0) {
                                // Same shape as phase 3, moved one round on: a targetless opt 105
                                // at the second-to-last index sets overFlag[4], the flag of the
                                // day before night three.
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(4, true);
                                }
                            }
                        }
                        mNightThreeList.add(gameProcess);
                        break;
                    case 6:
                        mDayThreeList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(6, true);
                        }
                        break;
                    case 7:
                        if (gameProcess.getOpt() == 103) {
                            mDayFourList.add(gameProcess);
                            if (j + 1 == mGameProcessList.size() - 1) {
                                overFlag.put(8, true);
                            }
                            if (j + 1 == mGameProcessList.size() - 2) {
                                overFlag.put(8, true);
                            }
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayFourList.add(gameProcess);
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(8, true);
                                }
                            } else if (gameProcess.getToUserId() == 0) {
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(6, true);
                                }
                            }
                        }
                        mNightFourList.add(gameProcess);
                        break;
                    case 8:
                        mDayFourList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(8, true);
                        }
                        break;
                    case 9:
                        if (gameProcess.getOpt() == 103) {
                            mDayFiveList.add(gameProcess);
                            if (j + 1 == mGameProcessList.size() - 1) {
                                overFlag.put(10, true);
                            }
                            if (j + 1 == mGameProcessList.size() - 2) {
                                overFlag.put(10, true);
                            }
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayFiveList.add(gameProcess);
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(10, true);
                                }
                            } else if (gameProcess.getToUserId() == 0) {
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(8, true);
                                }
                            }
                        }
                        mNightFiveList.add(gameProcess);
                        break;
                    case 10:
                        mDayFiveList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(10, true);
                        }
                        break;
                    case 11:
                        if (gameProcess.getOpt() == 103) {
                            mDaySixList.add(gameProcess);
                            if (j + 1 == mGameProcessList.size() - 1) {
                                overFlag.put(12, true);
                            }
                            if (j + 1 == mGameProcessList.size() - 2) {
                                overFlag.put(12, true);
                            }
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDaySixList.add(gameProcess);
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(12, true);
                                }
                            } else if (gameProcess.getToUserId() == 0) {
                                if (j + 1 == mGameProcessList.size() - 1) {
                                    overFlag.put(10, true);
                                }
                            }
                        }
                        mNightSixList.add(gameProcess);
                        break;
                    case 12:
                        mDaySixList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(12, true);
                        }
                        break;
                    // From phase 13 on, the second-to-last check sits outside the opt branches.
                    // Any entry from night seven onward at that index sets the following day's
                    // flag, whatever its opt or target.
                    case 13:
                        if (gameProcess.getOpt() == 103) {
                            mDaySevenList.add(gameProcess);
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDaySevenList.add(gameProcess);
                            }
                        }
                        mNightSevenList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(14, true);
                        }
                        break;
                    case 14:
                        mDaySevenList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(14, true);
                        }
                        break;
                    case 15:
                        if (gameProcess.getOpt() == 103) {
                            mDayEightList.add(gameProcess);
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayEightList.add(gameProcess);
                            }
                        }
                        mNightEightList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(16, true);
                        }
                        break;
                    case 16:
                        mDayEightList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(16, true);
                        }
                        break;
                    case 17:
                        if (gameProcess.getOpt() == 103) {
                            mDayNineList.add(gameProcess);
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayNineList.add(gameProcess);
                            }
                        }
                        mNightNineList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(18, true);
                        }
                        break;
                    case 18:
                        mDayNineList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(18, true);
                        }
                        break;
                    case 19:
                        if (gameProcess.getOpt() == 103) {
                            mDayTenList.add(gameProcess);
                        } else if (gameProcess.getOpt() == 105) {
                            if (gameProcess.getToUserId() != 0) {
                                mDayTenList.add(gameProcess);
                            }
                        }
                        mNightTenList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(20, true);
                        }
                        break;
                    case 20:
                        mDayTenList.add(gameProcess);
                        if (j + 1 == mGameProcessList.size() - 1) {
                            overFlag.put(20, true);
                        }
                        break;
                }
            }

            //用户信息集合
            mGameMlistMap = new HashMap<>();
            // Built after the sorting loop and before any rendering call, because setNightInfo and
            // setDayInfo all take this map.
            for (int i = 0; i < mGmlList.size(); i++) {
                ReplayGameInfo.GameMlist gameMlist = mGmlList.get(i);
                mGameMlistMap.put(gameMlist.getUserId(), gameMlist);
            }

            //头部结果显示
            if (mAllResultList.size() > 0) {
                // Only the first phase-0 entry sets the header title; any later result entries are
                // ignored.
                mGameInfo.setResultTitle(mAllResultList.get(0).getResult());
            }

            //第一天晚上
            mGameInfo.setNightInfo(mGmlList.size(), 1, mNightOneList, mGameMlistMap);
            //第一天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (overFlag.get(2) != null) {
                // Round one's night and day are always rendered, even when their lists are empty.
                // An unset flag is passed as false because overFlag.get returns null for a missing
                // key.
                mGameInfo.setDayInfo(2, mDayOneList, mGameMlistMap, overFlag.get(2));
            } else {
                mGameInfo.setDayInfo(2, mDayOneList, mGameMlistMap, false);
            }
            //第二天晚上
            if (mDayTwoList.size() > 0) {
                // From round two on, the night is rendered only when that round's day list is
                // non-empty. Example: if night two holds only targetless opt 105 entries and there
                // are no phase-4 entries, mDayTwoList stays empty and round two is skipped
                // completely.
                mGameInfo.setNightInfo(mGmlList.size(), 3, mNightTwoList, mGameMlistMap);
            }
            //第二天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDayTwoList.size() > 0) {
                // The day section uses the same guard as the night before it, so the two sections
                // of a round appear together or not at all.
                if (overFlag.get(4) != null) {
                    mGameInfo.setDayInfo(4, mDayTwoList, mGameMlistMap, overFlag.get(4));
                } else {
                    mGameInfo.setDayInfo(4, mDayTwoList, mGameMlistMap, false);
                }
            }
            //第三天晚上
            if (mDayThreeList.size() > 0) {
                mGameInfo.setNightInfo(mGmlList.size(), 5, mNightThreeList, mGameMlistMap);
            }
            //第三天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDayThreeList.size() > 0) {
                if (overFlag.get(6) != null) {
                    mGameInfo.setDayInfo(6, mDayThreeList, mGameMlistMap, overFlag.get(6));
                } else {
                    mGameInfo.setDayInfo(6, mDayThreeList, mGameMlistMap, false);
                }
            }
            //第四天晚上
            if (mDayFourList.size() > 0) {
                mGameInfo.setNightInfo(mGmlList.size(), 7, mNightFourList, mGameMlistMap);
            }
            //第四天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDayFourList.size() > 0) {
                if (overFlag.get(8) != null) {
                    mGameInfo.setDayInfo(8, mDayFourList, mGameMlistMap, overFlag.get(8));
                } else {
                    mGameInfo.setDayInfo(8, mDayFourList, mGameMlistMap, false);
                }
            }
            //第五天晚上
            if (mDayFiveList.size() > 0) {
                mGameInfo.setNightInfo(mGmlList.size(), 9, mNightFiveList, mGameMlistMap);
            }
            //第五天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDayFiveList.size() > 0) {
                if (overFlag.get(10) != null) {
                    mGameInfo.setDayInfo(10, mDayFiveList, mGameMlistMap, overFlag.get(10));
                } else {
                    mGameInfo.setDayInfo(10, mDayFiveList, mGameMlistMap, false);
                }
            }
            //第六天晚上
            if (mDaySixList.size() > 0) {
                // The view receives the phase number itself (11 here) together with the member
                // count, not the round number.
                mGameInfo.setNightInfo(mGmlList.size(), 11, mNightSixList, mGameMlistMap);
            }
            //第六天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDaySixList.size() > 0) {
                if (overFlag.get(12) != null) {
                    mGameInfo.setDayInfo(12, mDaySixList, mGameMlistMap, overFlag.get(12));
                } else {
                    mGameInfo.setDayInfo(12, mDaySixList, mGameMlistMap, false);
                }
            }
            //第七天晚上
            if (mDaySevenList.size() > 0) {
                mGameInfo.setNightInfo(mGmlList.size(), 13, mNightSevenList, mGameMlistMap);
            }
            //第七天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDaySevenList.size() > 0) {
                if (overFlag.get(14) != null) {
                    mGameInfo.setDayInfo(14, mDaySevenList, mGameMlistMap, overFlag.get(14));
                } else {
                    mGameInfo.setDayInfo(14, mDaySevenList, mGameMlistMap, false);
                }
            }
            //第八天晚上
            if (mDayEightList.size() > 0) {
                mGameInfo.setNightInfo(mGmlList.size(), 15, mNightEightList, mGameMlistMap);
            }
            //第八天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDayEightList.size() > 0) {
                if (overFlag.get(16) != null) {
                    mGameInfo.setDayInfo(16, mDayEightList, mGameMlistMap, overFlag.get(16));
                } else {
                    mGameInfo.setDayInfo(16, mDayEightList, mGameMlistMap, false);
                }
            }
            //第九天晚上
            if (mDayNineList.size() > 0) {
                mGameInfo.setNightInfo(mGmlList.size(), 17, mNightNineList, mGameMlistMap);
            }
            //第九天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDayNineList.size() > 0) {
                if (overFlag.get(18) != null) {
                    mGameInfo.setDayInfo(18, mDayNineList, mGameMlistMap, overFlag.get(18));
                } else {
                    mGameInfo.setDayInfo(18, mDayNineList, mGameMlistMap, false);
                }
            }
            //第十天晚上
            if (mDayTenList.size() > 0) {
                mGameInfo.setNightInfo(mGmlList.size(), 19, mNightTenList, mGameMlistMap);
            }
            //第十天白天
            //判断上次退出时白天有没有投票结束 true代表正常，false代表获取游戏素有游戏进程时白天投票环节未结束
            if (mDayTenList.size() > 0) {
                // Round ten is the last round rendered. After it, setGameOver is called once,
                // whether or not any round past the first was shown.
                if (overFlag.get(20) != null) {
                    mGameInfo.setDayInfo(20, mDayTenList, mGameMlistMap, overFlag.get(20));
                } else {
                    mGameInfo.setDayInfo(20, mDayTenList, mGameMlistMap, false);
                }
            }
            //游戏结束
            mGameInfo.setGameOver();
        }
    }

    private List<ReplayGameInfo.GameProcess> checkData(List<ReplayGameInfo.GameProcess> gameProcessList) {
        if (gameProcessList.size() > 0) {
            for (int i = 0; i < gameProcessList.size(); i++) {
                if (i + 1 == gameProcessList.size()) {
                    continue;
                } else if (gameProcessList.get(i).getOpt() == 156) {
                    mGameProcess = gameProcessList.get(i);
                    if (gameProcessList.get(i + 1).getOpt() != 207) {
                        gameProcessList.remove(i);
                        continue;
                    }
                }
            }
            if (gameProcessList.get(gameProcessList.size() - 1).getOpt() == 273) {
                gameProcessList.add(mGameProcess);
            }
        }
        return gameProcessList;
    }

    /**
     * The annotation binds both image views to this handler, and the switch tells them apart by
     * view id.
     */
    @OnClick({R.id.layout_replay_game_close_iv, R.id.layout_replay_game_flaunt_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_replay_game_close_iv:
                // dismissAllowingStateLoss closes the dialog even after the host's state has been
                // saved, where a plain dismiss would throw. Because the dialog is not cancelable,
                // this handler is the one shown way to close it.
                dismissAllowingStateLoss();
                break;
            case R.id.layout_replay_game_flaunt_iv:
                // Shares the ids this dialog was opened with, not values taken from the response,
                // so sharing works even when the request failed.
                flauntResult(mGameId, mUserId);
                break;
        }
    }

    /**
     * 炫耀战绩
     */
    private void flauntResult(String gameId, int userId) {
        // The share link is built from the help API base URL and a record script, with the game id
        // and user id as query values.
        String sharePathUrl = AppConfig.getHelpApiUrl() + "gamerecord.php?gid=" + gameId + "&uid=" + userId + "&cid=";
        String shareTitle = getString(R.string.invite_system_title);
        String string = getString(R.string.replay_game_flaunt_result_content);
        // The share dialog reads its arguments under the keys share_url, title and content. It is
        // shown through the child fragment manager, so it is attached to this dialog fragment
        // rather than to the activity.
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("share_url", sharePathUrl);
        bundle.putString("title", shareTitle);
        bundle.putString("content", "" + string);
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "share");
    }
}
