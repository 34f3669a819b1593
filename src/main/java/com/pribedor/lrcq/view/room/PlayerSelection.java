package com.pribedor.lrcq.view.room;

/**
 * Target choice currently made on a seat; NORMAL means none.
 */
public enum PlayerSelection {
    // 无选择
    NORMAL,
    // 守护
    GUARD,
    // 刀药
    DRUG,
    // 刀人
    KILL,
    // 选警长
    POLICE,
    // 放逐
    EXILE
}
