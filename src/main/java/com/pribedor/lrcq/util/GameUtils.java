/*
 * Game-room UI helpers map role ids and room sizes to string and drawable resources, check whether
 * a user already has a selection, and place a floating wolf-kill label beside a seat view. The
 * resource lookups are plain switch tables. Unmatched cases fall back to the villager string, an
 * empty string or an untouched image. showWolfKill adds a new view to the container and returns it
 * so the caller can remove it later.
 */
package com.pribedor.lrcq.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.room.SelectionInfo;

import java.util.List;

public class GameUtils {

    /**
     * 从角色获取角色名
     */
    public static int getRoleTextById(int roleId) {
        // Villager is the fallback for every id not listed below, including 1 and 6.
        int resId = R.string.game_role_villager;
        switch (roleId) {
            case 2:
                resId = R.string.game_role_wolf;
                break;
            case 3:
                resId = R.string.game_role_seer;
                break;
            case 4:
                resId = R.string.game_role_witch;
                break;
            case 5:
                resId = R.string.game_role_hunter;
                break;
            case 7:
                resId = R.string.game_role_savior;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * 查看该id 是否已加入selectioninfos
     */
    public static boolean isParticipationSelect(List<SelectionInfo> selectionInfos, int id) {
        // A probe holding only the user id is matched through List.contains, so the outcome
        // depends on SelectionInfo's equals.
        SelectionInfo selectionInfo = new SelectionInfo();
        selectionInfo.setUserId(id);
        return selectionInfos.contains(selectionInfo);
    }

    /**
     * 显示狼刀
     *
     * @param formPosition  从几号位
     */
    public static View showWolfKill(Context context, View targetView, ViewGroup containerView, int formPosition, int toPosition, int maxMember) {
        // Chooses which side of the seat the label sits on. In nine-player rooms, seats up to 6
        // count as left. Otherwise the first half counts as left: 12 players gives seats 1 to 6,
        // and 7 players gives seats 1 to 3 because of integer division.
        boolean isLeft = true;
        switch (maxMember) {
            case 9:
                isLeft = formPosition <= 6;
                break;
            default:
                isLeft = formPosition <= maxMember / 2;
                break;
        }
        TextView textTv = new TextView(context);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textTv.setText(context.getString(R.string.game_skill, toPosition));
        textTv.setTextColor(0xFFFFFFFF);
        textTv.setGravity(Gravity.CENTER);
        textTv.setBackgroundResource(isLeft ? R.drawable.bg_room_player_hint_left : R.drawable.bg_room_player_hint_right);
        containerView.addView(textTv);

        int[] position = new int[]{0, 0};
        // The window location and width are only meaningful once targetView has been laid out;
        // before that both read 0.
        targetView.getLocationInWindow(position);
        // A left label starts at the target's right edge. A right label is shifted 38 pixels left
        // of the target's left edge.
        textTv.setX(isLeft ? position[0] + targetView.getWidth() : position[0] - 38);
        textTv.setY(position[1]);
        return textTv;
    }

    /**
     * 设置角色
     */
    public static void setRoleCheck(ImageView roleCheckView, int role) {
        // A role not listed here keeps whatever image the view already shows.
        switch (role) {
            case 1:
                roleCheckView.setImageResource(R.drawable.ic_room_role_check_villager);
                break;
            case 2:
                roleCheckView.setImageResource(R.drawable.ic_room_role_check_wolf);
                break;
            case 3:
                roleCheckView.setImageResource(R.drawable.ic_room_role_check_seer);
                break;
            case 4:
                roleCheckView.setImageResource(R.drawable.ic_room_role_check_witch);
                break;
            case 5:
                roleCheckView.setImageResource(R.drawable.ic_room_role_check_hunter);
                break;
            case 7:
                roleCheckView.setImageResource(R.drawable.ic_room_role_check_savior);
                break;
            default:
                break;
        }
    }

    public static String getGameStartInfo(Context context, int maxMember) {
        // Only rooms of 4, 6, 9 and 12 players have text; any other size returns an empty string.
        String gameStartLog = "";
        switch (maxMember) {
            case 4:
                gameStartLog = context.getString(R.string.game_start_num_4);
                break;
            case 6:
                gameStartLog = context.getString(R.string.game_start_num_6);
                break;
            case 9:
                gameStartLog = context.getString(R.string.game_start_num_9);
                break;
            case 12:
                gameStartLog = context.getString(R.string.game_start_num_12);
                break;
            default:
                break;
        }
        return gameStartLog;
    }

    public static String getRoomInfo(Context context, int maxMember) {
        // Uses the same four room sizes as getGameStartInfo, and an unmatched size gives an empty
        // string.
        String roomInfo = "";
        switch (maxMember) {
            case 4:
                roomInfo = context.getString(R.string.room_info_num_4);
                break;
            case 6:
                roomInfo = context.getString(R.string.room_info_num_6);
                break;
            case 9:
                roomInfo = context.getString(R.string.room_info_num_9);
                break;
            case 12:
                roomInfo = context.getString(R.string.room_info_num_12);
                break;
            default:
                break;
        }
        return roomInfo;
    }
}
