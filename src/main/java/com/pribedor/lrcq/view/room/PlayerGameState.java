package com.pribedor.lrcq.view.room;

/**
 * Status of a seat in play; NORMAL alone is alive.
 */
public enum PlayerGameState {
    // 存活
    NORMAL,
    // 死亡
    DEATH,
    // 离线
    OFFLINE,
    // 放逐
    EXILE,
    // 强制死亡
    DESTRUCTION,
    // 猎人击杀
    HUNTER_KILL,
    // 房间内会话离开
    LEAVE
}
