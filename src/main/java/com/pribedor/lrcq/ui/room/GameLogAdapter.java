/*
 * Feeds a RecyclerView with game room log entries, one row per RoomLogInfo. Each entry's type
 * picks the holder and layout in onCreateViewHolder and the binding branch in onBindViewHolder, so
 * both switches must agree on the type numbers. setData swaps the whole list and refreshes every
 * row, while addData appends one entry and announces only that insertion. Avatars and nicknames
 * arrive later through CardManager callbacks, and some rows tag their item view with the bound
 * entry so that a late result can tell whether the holder has moved on.
 */
package com.pribedor.lrcq.ui.room;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConstant;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.entity.room.RoomLogInfo;
import com.pribedor.lrcq.core.manager.user.CardManager;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;
import com.pribedor.lrcq.view.room.GameLogVoteView;
import com.pribedor.lrcq.view.room.PlayerActionFlag;

import java.util.ArrayList;
import java.util.List;

public class GameLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is null until setData or addData runs; getItemCount reports 0 then, so RecyclerView
     * never asks the indexing methods for a position.
     */
    public List<RoomLogInfo> mLogs;

    /**
     * Stores the caller's list itself rather than a copy, so any later change the caller makes
     * must be followed by a notify call; passing null empties the view.
     */
    public void setData(List<RoomLogInfo> logs) {
        mLogs = logs;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use; the insert notice uses the new last index, e.g. a list of 4
     * grows to 5 and index 4 is announced.
     */
    public void addData(RoomLogInfo log) {
        if (mLogs == null) {
            mLogs = new ArrayList<>();
        }
        mLogs.add(log);
        notifyItemInserted(mLogs.size() - 1);
    }

    // Log types: 0/1 text, 2 role action, 3 vote, 4-6 police badge, 7-9 action result, 10 player message
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // Types that share a layout also share a holder class; RecyclerView pools holders per view
        // type, so a holder is only rebound to entries with its own type number.
        switch (viewType) {
            case 0:
            case 1:
                holder = new TextViewHolder(inflater.inflate(R.layout.item_game_log, parent, false));
                break;
            case 2:
                holder = new ActionViewHolder(inflater.inflate(R.layout.item_game_log_action, parent, false));
                break;
            case 3:
                holder = new VoteViewHolder(inflater.inflate(R.layout.item_game_log_vote, parent, false));
                break;
            case 4:
            case 5:
            case 6:
                holder = new PoliceViewHolder(inflater.inflate(R.layout.item_game_log_police, parent, false));
                break;
            case 7:
            case 8:
            case 9:
                holder = new ActionResultViewHolder(inflater.inflate(R.layout.item_game_log_action_result, parent, false));
                break;
            case 10:
                holder = new MessageViewHolder(inflater.inflate(R.layout.item_game_log_message, parent, false));
                break;
            default:
                // Any type outside 0 to 10 throws here when its first row is created.
                throw new RuntimeException("未知类型");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so the list is non-null here.
        RoomLogInfo logInfo = mLogs.get(position);
        // The type is read again from the entry; it matches the holder's type as long as the entry
        // at this position was not replaced without a notice.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0: {
                TextViewHolder viewHolder = (TextViewHolder) holder;
                // Types 0 and 1 share one layout and differ only in whether the assistant icon is
                // shown.
                viewHolder.assistantIv.setVisibility(View.GONE);
                viewHolder.contentTv.setText(logInfo.getContent());
                break;
            }
            case 1: {
                TextViewHolder viewHolder = (TextViewHolder) holder;
                viewHolder.assistantIv.setVisibility(View.VISIBLE);
                viewHolder.contentTv.setText(logInfo.getContent());
                break;
            }
            case 2: {
                ActionViewHolder viewHolder = (ActionViewHolder) holder;
                // The label and role icon come from the entry's action flag, through
                // ActionViewHolder.setRoleAction.
                viewHolder.setRoleAction(logInfo.getActionFlag());
                break;
            }
            case 3: {
                VoteViewHolder viewHolder = (VoteViewHolder) holder;
                // The holder may have shown another vote entry, so the old bars are removed before
                // one GameLogVoteView is added per group key, filled with that key's value and the
                // seat infos.
                viewHolder.containerLl.removeAllViews();
                for (int i = 0; i < logInfo.getGroup().size(); i++) {
                    GameLogVoteView voteView = new GameLogVoteView(viewHolder.itemView.getContext());
                    voteView.fillVoteData(logInfo.getGroup().keyAt(i),
                            logInfo.getGroup().valueAt(i), logInfo.getSeatInfos());
                    viewHolder.containerLl.addView(voteView);
                }
                // Abandoned votes get one extra bar after all the group bars, and only when there
                // are any.
                if (logInfo.getAbandonInfo().size() > 0) {
                    GameLogVoteView voteView = new GameLogVoteView(viewHolder.itemView.getContext());
                    voteView.fillAbandonVoteData(logInfo.getAbandonInfo());
                    viewHolder.containerLl.addView(voteView);
                }
                break;
            }
            case 4:
            case 5:
            case 6:
                PoliceViewHolder viewHolder = (PoliceViewHolder) holder;
                // The avatar shows the default until the lookup returns a card for the entry still
                // bound to this holder; a null result keeps the default.
                viewHolder.avatarIv.setImageResource(R.drawable.ic_user_default_avatar);
                // The callback compares this tag with its own logInfo by reference, so the tag is
                // set before the lookup starts, in case the listener is called before
                // getCardInfoFromDB returns.
                viewHolder.itemView.setTag(logInfo);
                // Looks up the selected player's card by user id; on success, the listener loads
                // its avatar through PhotoGlideManager, using the default image as both the
                // placeholder and the error image.
                AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(
                        logInfo.getSelectUserId(), new CardManager.OnGetCardListener() {
                            @Override
                            public void onGetCard(UserDetailInfo.UserBase vo) {
                                if (vo != null && viewHolder.itemView.getTag() == logInfo && viewHolder.itemView.getContext() != null) {
                                    PhotoGlideManager.glideLoader(viewHolder.itemView.getContext(), vo.getAvatar(),
                                            R.drawable.ic_user_default_avatar,
                                            R.drawable.ic_user_default_avatar, viewHolder.avatarIv);
                                }
                            }
                        });
                // Seat numbers are 1-based and GAME_PLAYER_NUM is 0-based, so seat 3 uses index 2.
                // Seat 0 or a number past the table clears the number image.
                if (logInfo.getSelectUserNum() - 1 >= 0 && logInfo.getSelectUserNum() - 1 < AppConstant.GAME_PLAYER_NUM.length) {
                    viewHolder.mNumIv.setImageResource(AppConstant.GAME_PLAYER_NUM[logInfo.getSelectUserNum() - 1]);
                } else {
                    // Clearing matters because a reused holder may still show the number image of
                    // an earlier entry.
                    viewHolder.mNumIv.setImageDrawable(null);
                }
                // Type 6 shows the broken badge with a fixed text. Types 5 and 4 show the badge
                // and put the seat number into the move or info string, e.g. seat 3 becomes the
                // value in game_log_police_move_badge.
                if (viewType == 6) {
                    viewHolder.iconIv.setImageResource(R.drawable.ic_game_police_badge_break);
                    viewHolder.contentTv.setText(R.string.game_log_police_tear_badge);
                } else if (viewType == 5) {
                    viewHolder.iconIv.setImageResource(R.drawable.ic_room_police_badge);
                    viewHolder.contentTv.setText(viewHolder.itemView.getContext().getString(R.string.game_log_police_move_badge, logInfo.getSelectUserNum()));
                } else if (viewType == 4) {
                    viewHolder.iconIv.setImageResource(R.drawable.ic_room_police_badge);
                    viewHolder.contentTv.setText(viewHolder.itemView.getContext().getString(R.string.game_log_police_info, logInfo.getSelectUserNum()));
                }
                break;
            case 7:
            case 8:
            case 9:
                // A case label without braces shares the whole switch's scope, so the police
                // branch's viewHolder is still declared here and this branch needs another name.
                ActionResultViewHolder viewHolder2 = (ActionResultViewHolder) holder;
                // The avatar is the speaking player's, looked up by speak user id, while the
                // number and the text below use the selected seat.
                AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(
                        logInfo.getSpeakUserId(), new CardManager.OnGetCardListener() {
                            @Override
                            public void onGetCard(UserDetailInfo.UserBase vo) {
                                // A found card with a context loads the speaker's avatar into
                                // avatarIv, with the default image as both the placeholder and the
                                // error image.
                                if (vo != null && viewHolder2.itemView.getContext() != null) {
                                    PhotoGlideManager.glideLoader(viewHolder2.itemView.getContext(), vo.getAvatar(),
                                            R.drawable.ic_user_default_avatar,
                                            R.drawable.ic_user_default_avatar, viewHolder2.avatarIv);
                                }
                            }
                        });
                // Uses the same 1-based seat to table index mapping as the police branch;
                // out-of-range seats clear the number image.
                if (logInfo.getSelectUserNum() - 1 >= 0 && logInfo.getSelectUserNum() - 1 < AppConstant.GAME_PLAYER_NUM.length) {
                    viewHolder2.numIv.setImageResource(AppConstant.GAME_PLAYER_NUM[logInfo.getSelectUserNum() - 1]);
                } else {
                    viewHolder2.numIv.setImageDrawable(null);
                }
                // Types 7, 8 and 9 each set a state icon and put the selected seat into their own
                // string: hunter kill, self skill and exile.
                if (viewType == 7) {
                    viewHolder2.stateIv.setImageResource(R.drawable.ic_room_player_state_hunter_kill);
                    viewHolder2.contentTv.setText(viewHolder2.itemView.getContext().getString(R.string.game_log_hunter_kill, logInfo.getSelectUserNum()));
                } else if (viewType == 8) {
                    viewHolder2.stateIv.setImageResource(R.drawable.ic_room_player_state_destruction);
                    viewHolder2.contentTv.setText(viewHolder2.itemView.getContext().getString(R.string.game_log_self_skill, logInfo.getSelectUserNum()));
                } else if (viewType == 9) {
                    viewHolder2.stateIv.setImageResource(R.drawable.ic_room_player_state_death);
                    viewHolder2.contentTv.setText(viewHolder2.itemView.getContext().getString(R.string.game_log_exile, logInfo.getSelectUserNum()));
                }
                break;
            case 10:
                MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                // The name and avatar are reset before the lookup so that a reused row does not
                // show the previous speaker while waiting; the tag lets the callback drop a result
                // for a stale entry.
                messageViewHolder.nameTv.setText(null);
                messageViewHolder.avatarIv.setImageResource(R.drawable.ic_user_default_avatar);
                messageViewHolder.itemView.setTag(logInfo);
                AppApplication.getInstance().getManager(CardManager.class).getCardInfoFromDB(
                        logInfo.getSpeakUserId(), new CardManager.OnGetCardListener() {
                            @Override
                            public void onGetCard(UserDetailInfo.UserBase vo) {
                                if (vo != null && messageViewHolder.itemView.getTag() == logInfo) {
                                    // The nickname is set whenever a card is found for the
                                    // entry still bound to this holder; only the
                                    // avatar load also needs a context.
                                    messageViewHolder.nameTv.setText(vo.getNickname());
                                    if (messageViewHolder.itemView.getContext() != null) {
                                        PhotoGlideManager.glideLoader(messageViewHolder.itemView.getContext(), vo.getAvatar(),
                                                R.drawable.ic_user_default_avatar,
                                                R.drawable.ic_user_default_avatar, messageViewHolder.avatarIv);
                                    }
                                }
                            }
                        });
                // Seat 0 shows the side-look label instead of a number; any other seat is put into
                // the string, e.g. 5 becomes the value in game_log_player_num.
                if (logInfo.getSpeakUserNum() != 0) {
                    messageViewHolder.numTv.setText(messageViewHolder.itemView.getContext().getString(R.string.game_log_player_num, logInfo.getSpeakUserNum()));
                } else {
                    messageViewHolder.numTv.setText(R.string.game_log_side_look);
                }
                messageViewHolder.contentTv.setText(logInfo.getContent());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type number drives both switches, so it must be between 0 and 10.
        return mLogs.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mLogs == null ? 0 : mLogs.size();
    }

    /**
     * Each holder fills its annotated fields through ViewInjecter in its constructor, so the view
     * it receives must be inflated from the matching layout.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        @FindViewById(R.id.item_game_log_assistant_iv)
        ImageView assistantIv;
        @FindViewById(R.id.item_game_log_content_tv)
        TextView contentTv;

        public TextViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
        }
    }

    /**
     * Bound for type 2; both the role image and the label are chosen from the entry's action flag.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder {
        @FindViewById(R.id.item_game_log_action_role_iv)
        ImageView roleIv;
        @FindViewById(R.id.item_game_log_action_content_tv)
        TextView contentTv;

        public ActionViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
        }

        /**
         * Maps the action flag to a label and a role icon; a flag with no case gets a transparent
         * icon and leaves the label text as it was, and a null flag throws at the switch.
         */
        public void setRoleAction(PlayerActionFlag flag) {
            switch (flag) {
                case CHECK:
                    contentTv.setText(R.string.room_wait_option_seer);
                    roleIv.setImageResource(R.drawable.ic_game_log_action_seer);
                    break;
                case GUARD:
                    contentTv.setText(R.string.room_wait_option_savior);
                    roleIv.setImageResource(R.drawable.ic_game_log_action_savior);
                    break;
                case KILL:
                    contentTv.setText(R.string.room_wait_option_wolf);
                    roleIv.setImageResource(R.drawable.ic_game_log_action_wolf);
                    break;
                case DRUG:
                    contentTv.setText(R.string.room_wait_option_witch);
                    roleIv.setImageResource(R.drawable.ic_game_log_action_witch);
                    break;
                case HUNT:
                    contentTv.setText(R.string.room_wait_option_hunter);
                    roleIv.setImageResource(R.drawable.ic_game_log_action_hunter);
                    break;
                case SELECTION:
                    contentTv.setText(R.string.game_log_police_select);
                    roleIv.setImageResource(R.drawable.ic_game_log_action_police);
                    break;
                default:
                    roleIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    break;
            }
        }
    }

    /**
     * The container holds vote bars built during binding and is emptied at each bind.
     */
    public class VoteViewHolder extends RecyclerView.ViewHolder {
        @FindViewById(R.id.item_game_log_vote_bar_container_ll)
        LinearLayout containerLl;

        public VoteViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
        }
    }

    /**
     * Every police bind sets or resets avatarIv, mNumIv, iconIv and contentTv.
     */
    public class PoliceViewHolder extends RecyclerView.ViewHolder {
        @FindViewById(R.id.item_game_log_police_avatar_iv)
        ImageView avatarIv;
        @FindViewById(R.id.item_game_log_police_num_iv)
        ImageView mNumIv;
        @FindViewById(R.id.item_game_log_police_icon_iv)
        ImageView iconIv;
        @FindViewById(R.id.item_game_log_police_content_tv)
        TextView contentTv;

        public PoliceViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
        }
    }

    public class ActionResultViewHolder extends RecyclerView.ViewHolder {
        @FindViewById(R.id.item_game_log_action_result_avatar_iv)
        ImageView avatarIv;
        @FindViewById(R.id.item_game_log_action_result_num_iv)
        ImageView numIv;
        @FindViewById(R.id.item_game_log_action_result_badge_iv)
        ImageView badgeIv;
        @FindViewById(R.id.item_game_log_action_result_state_iv)
        ImageView stateIv;
        @FindViewById(R.id.item_game_log_action_result_content_tv)
        TextView contentTv;

        public ActionResultViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
        }
    }

    /**
     * Bound for type 10: the avatar and name come from the card lookup, while the seat text and
     * the content come from the entry.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        @FindViewById(R.id.item_game_log_message_avatar_iv)
        ImageView avatarIv;
        @FindViewById(R.id.item_game_log_message_num_tv)
        TextView numTv;
        @FindViewById(R.id.item_game_log_message_name_tv)
        TextView nameTv;
        @FindViewById(R.id.item_game_log_message_content_tv)
        TextView contentTv;

        public MessageViewHolder(View itemView) {
            super(itemView);
            ViewInjecter.inject(this, itemView);
        }
    }
}
