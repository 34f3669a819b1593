/*
 * Reports a room join's outcome: GameRoomInfo on success, no details on failure.
 */
package com.pribedor.lrcq.core.manager.room;

import com.pribedor.lrcq.core.entity.room.GameRoomInfo;

/**
 * desc  : 加入房间监听
 */

public interface JoinRoomListener {

    void onJoinFail();

    void onJoinSuccess(GameRoomInfo info);
}
