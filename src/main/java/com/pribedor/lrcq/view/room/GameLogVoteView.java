/*
 * Fills one row of a vote log: a top text names the seat that was voted for, and a second text
 * lists the voters' seat positions joined by "、". The other form shows the abandon label with the
 * players who did not vote. Positions are looked up in the seat map by user id.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.RoomMemberInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameLogVoteView extends LinearLayout {
    @FindViewById(R.id.item_game_log_vote_bar_voted_tv)
    TextView mVotedTv;
    @FindViewById(R.id.item_game_log_vote_bar_voter_tv)
    TextView mVoterTv;

    public GameLogVoteView(Context context) {
        this(context, null);
    }

    public GameLogVoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fields are injected from the inflated row before it is added, so the fill methods can use
     * them straight away.
     */
    public GameLogVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_log_vote_bar, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
    }


    public void fillVoteData(int voted, List<Integer> voter, HashMap<Integer, RoomMemberInfo> seatInfos) {
        // A target of 0 or an id missing from the map leaves the voted text unchanged.
        if (voted != 0 && seatInfos.get(voted) != null) {
            mVotedTv.setText(
                    getContext().getString(R.string.game_log_voted, seatInfos.get(voted).getPosition()));
        }

        // A null voter list leaves the voter text unchanged, and ids with no seat entry are
        // skipped.
        if (voter != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (Integer id : voter) {
                if (seatInfos.get(id) != null) {
                    stringBuffer.append(getContext().getString(R.string.game_log_player_num, seatInfos.get(id)
                            .getPosition()) + "、");
                }
            }
            // Drops the trailing separator, so positions 3 and 7 read as two entries with one "、"
            // between them.
            if (stringBuffer.length() > 1) stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            mVoterTv.setText(stringBuffer.toString());
        }
    }

    public void fillAbandonVoteData(HashMap<Integer, RoomMemberInfo> abandon) {
        // Every entry in the map is listed, in HashMap iteration order, so the order of the seats
        // is not fixed.
        mVotedTv.setText(R.string.game_log_vote_abandon);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<Integer, RoomMemberInfo> entry : abandon.entrySet()) {
            stringBuffer.append(
                    getContext().getString(R.string.game_log_player_num, entry.getValue().getPosition()) + "、");
        }
        // Drops the trailing separator; an empty map leaves an empty voter text.
        if (stringBuffer.length() > 0) stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        mVoterTv.setText(stringBuffer.toString());
    }
}
