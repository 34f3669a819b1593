package com.pribedor.lrcq.view.room;

/**
 * Kind of action marked on a player; NORMAL means none.
 */
public enum PlayerActionFlag {
    // 空状态
    NORMAL,
    // 查验
    CHECK,
    // 守护
    GUARD,
    // 刀人
    KILL,
    // 刀药
    DRUG,
    // 警长投票
    SELECTION,
    QUIT,
    // 放逐
    EXILE,
    // 猎人杀人
    HUNT,
    MOVE
}
