/*
 * A compound row for one vote target: a target avatar, an arrow and a grid of voter avatars. It is
 * inflated from a layout whose views ViewInjecter binds. setSelector shows the target with a
 * marker chosen by type. setAbandon turns the row into a plain grid of abstainers, and addVoter
 * appends voters in call order.
 */
package com.pribedor.lrcq.view.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class RoomVoteNormal extends LinearLayout {

    @FindViewById(R.id.layout_vote_normal_arrow_iv)
    ImageView mArrowIv;

    @FindViewById(R.id.layout_vote_normal_selector_rvp)
    RoomVotePlayer mSelectorRvp;

    @FindViewById(R.id.layout_vote_normal_voter_gl)
    GridLayout mVoterGl;

    public RoomVoteNormal(Context context) {
        this(context, null);
    }

    public RoomVoteNormal(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomVoteNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without attaching, then injected, then added, so the layout root becomes this
        // view's single child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_vote_normal, this, false);
        ViewInjecter.inject(this, view);
        addView(view);

    }

    /**
     * 设置被投票者
     *
     * @param userId
     * @param num
     * @param type
     */
    public void setSelector(int userId, int num, int type) {
        mSelectorRvp.setVisibility(View.VISIBLE);
        mSelectorRvp.loadAvatar(userId);
        mSelectorRvp.setNum(num);
        // 0 sets a badge, 1 the exile marker and -1 PK; any other value, such as the dialog's -2,
        // leaves the avatar unmarked.
        if (type == 0) {
            mSelectorRvp.setBadge();
        } else if (type == 1) {
            mSelectorRvp.setExile();
        } else if (type == -1) {
            mSelectorRvp.setPk();
        }
    }

    /**
     * 设置弃票
     */
    public void setAbandon() {
        // Hides the target avatar and the arrow and lays voters out four per row.
        mSelectorRvp.setVisibility(View.GONE);
        mArrowIv.setVisibility(View.GONE);
        mVoterGl.setColumnCount(4);
    }

    public void addVoter(int userId, int num) {
        RoomVotePlayer voter = new RoomVotePlayer(getContext());
        voter.loadAvatar(userId);
        voter.setNum(num);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // The grid places each voter by its column count, in the order they are added.
        mVoterGl.addView(voter);
    }
}
