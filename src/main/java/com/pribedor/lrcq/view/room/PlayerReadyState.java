package com.pribedor.lrcq.view.room;

/**
 * Status of a seated player; GAMING applies while a game runs.
 */
public enum PlayerReadyState {
    // 坐下不准备
    UNREADY,
    // 坐下准备
    READY,
    // 游戏中
    GAMING
}
