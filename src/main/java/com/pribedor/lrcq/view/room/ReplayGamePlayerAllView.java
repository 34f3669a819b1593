/*
 * Lays out up to twelve replay seats in a left column and a right column and fills them from a
 * replay's member list. setMemberNum adapts the freshly inflated twelve-seat layout to 4, 6 or 9
 * players. It removes or hides seats and renumbers the ones that remain. getPlayer then maps a
 * member position to the matching seat view for that player count. For this reason setMemberNum
 * must run before initMemberRole. clearData re-inflates the layout to undo those structural
 * changes before another replay is shown.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.ReplayGameInfo;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;

import java.util.List;

/**
 * 房间 玩家 列表
 * 有四种，4人，6人，9人，12人
 *
 */
public class ReplayGamePlayerAllView extends LinearLayout {

    private static final String TAG = ReplayGamePlayerAllView.class.getSimpleName();
    //================================================= 成员变量
    @FindViewById(R.id.layout_replay_game_player1_view)
    ReplayGamePlayer mPlayer1View;
    @FindViewById(R.id.layout_replay_game_player2_view)
    ReplayGamePlayer mPlayer2View;
    @FindViewById(R.id.layout_replay_game_player3_view)
    ReplayGamePlayer mPlayer3View;
    @FindViewById(R.id.layout_replay_game_player4_view)
    ReplayGamePlayer mPlayer4View;
    @FindViewById(R.id.layout_replay_game_player5_view)
    ReplayGamePlayer mPlayer5View;
    @FindViewById(R.id.layout_replay_game_player6_view)
    ReplayGamePlayer mPlayer6View;
    @FindViewById(R.id.layout_replay_game_player_left_ll)
    LinearLayout mPlayerLeftLl;

    @FindViewById(R.id.layout_replay_game_player7_view)
    ReplayGamePlayer mPlayer7View;
    @FindViewById(R.id.layout_replay_game_player8_view)
    ReplayGamePlayer mPlayer8View;
    @FindViewById(R.id.layout_replay_game_player9_view)
    ReplayGamePlayer mPlayer9View;
    @FindViewById(R.id.layout_replay_game_player10_view)
    ReplayGamePlayer mPlayer10View;
    @FindViewById(R.id.layout_replay_game_player11_view)
    ReplayGamePlayer mPlayer11View;
    @FindViewById(R.id.layout_replay_game_player12_view)
    ReplayGamePlayer mPlayer12View;
    @FindViewById(R.id.layout_replay_game_player_right_ll)
    LinearLayout mPlayerRightLl;

    /**
     * Player count used by getPlayer to map positions; 9 until setMemberNum sets it.
     */
    private int mMemberNum = 9;

    SparseArray<RoomMemberInfo> mMemberInfosKeyId = new SparseArray<>();

    public ReplayGamePlayerAllView(Context context) {
        this(context, null);
    }

    public ReplayGamePlayerAllView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayGamePlayerAllView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_replay_game_player_all, this, false);
        ViewInjecter.inject(this, view);
        addView(view);

    }

    /**
     * 清除数据
     */
    public void clearData(){
        // Removed children cannot be restored, so a reset throws the whole tree away and
        // re-injects every field from a fresh inflation.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_replay_game_player_all, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
    }

    /**
     * 设置人数
     */
    public void setMemberNum(int memberNum) {
        // Must run on a freshly inflated layout, from construction or clearData, because each call
        // removes children and a second call would remove further ones; any count other than 4, 6
        // or 9 changes no views but is still stored.
        mMemberNum = memberNum;
        switch (memberNum) {
            case 6:
                // Drops the last three children of each column; the surviving seats 7 to 9 are
                // then renumbered 4 to 6 so the right column continues after 1 to 3.
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount() - 1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount() - 1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount() - 1);

                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount() - 1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount() - 1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount() - 1);

                mPlayer7View.setNum(4, "right");
                mPlayer8View.setNum(5, "right");
                mPlayer9View.setNum(6, "right");
                break;
            case 9:
                // INVISIBLE keeps the space of seats 10 to 12, so the columns keep their
                // twelve-seat spacing, and disabled gives those seats the disabled-seat icon.
                mPlayer10View.setVisibility(INVISIBLE);
                mPlayer11View.setVisibility(INVISIBLE);
                mPlayer12View.setVisibility(INVISIBLE);

                mPlayer10View.disabled();
                mPlayer11View.disabled();
                mPlayer12View.disabled();
                break;
            case 4:
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount() - 1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount() - 1);
                mPlayerLeftLl.removeViewAt(mPlayerLeftLl.getChildCount() - 1);

                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount() - 1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount() - 1);
                mPlayerRightLl.removeViewAt(mPlayerRightLl.getChildCount() - 1);

                // After the same removal as for six players, seats 3 and 9 stay as hidden,
                // disabled placeholders, and seats 7 and 8 become numbers 3 and 4 on the right.
                mPlayer3View.setVisibility(INVISIBLE);
                mPlayer9View.setVisibility(INVISIBLE);

                mPlayer3View.disabled();
                mPlayer9View.disabled();

                mPlayer7View.setNum(3, "right");
                mPlayer8View.setNum(4, "right");
                mPlayer3View.setNum(5, "left");
                mPlayer9View.setNum(6, "right");
                break;
        }

        // Both columns end visible, whatever player count was given.
        mPlayerLeftLl.setVisibility(VISIBLE);
        mPlayerRightLl.setVisibility(VISIBLE);
    }

    /**
     * 设置玩家身份
     */
    public void initMemberRole(List<ReplayGameInfo.GameMlist> gmlList, int selfId) {
        // For each listed member, the seat is located, its avatar load starts and its role card is
        // set. getPlayer throws for a position outside 1 to 12.
        for (int i = 0; i < gmlList.size(); i++) {
            ReplayGameInfo.GameMlist memberRole = gmlList.get(i);

            ReplayGamePlayer player = getPlayer(memberRole.getMemberPos());
            player.loadAvatar(memberRole.getUserId());
            player.setCard(memberRole.getRoleId());

            // 自己
            if (memberRole.getUserId() == selfId) {
                // setSelf switches the badge to the highlighted variant, so it runs after the seat
                // number has been set by setMemberNum or by the constructor.
                player.setSelf(selfId);
            }
        }
    }

    /**
     * 获取 画牌的view
     *
     * @throws RuntimeException 序号不在1到12之间
     */
    private ReplayGamePlayer getPlayer(int memberPos) throws RuntimeException {
        // For 6 players, position 4 maps to mPlayer7View, which setMemberNum renumbered to 4. For
        // 4 players, positions 3 and 4 map to mPlayer7View and mPlayer8View, which were renumbered
        // 3 and 4.
        ReplayGamePlayer player;
        switch (memberPos) {
            case 1:
                player = mPlayer1View;
                break;
            case 2:
                player = mPlayer2View;
                break;
            case 3:
                player = mMemberNum == 4 ? mPlayer7View : mPlayer3View;
                break;
            case 4:
                if (mMemberNum == 4) {
                    player = mPlayer8View;
                } else {
                    player = mMemberNum == 6 ? mPlayer7View : mPlayer4View;
                }
                break;
            case 5:
                player = mMemberNum == 6 ? mPlayer8View : mPlayer5View;
                break;
            case 6:
                player = mMemberNum == 6 ? mPlayer9View : mPlayer6View;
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
                // Any position outside 1 to 12 ends here, and initMemberRole does not catch this
                // exception.
                throw new RuntimeException("玩家序号越界了，别搞事！！！");
        }
        return player;
    }

}
