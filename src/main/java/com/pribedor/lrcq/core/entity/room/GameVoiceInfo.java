package com.pribedor.lrcq.core.entity.room;

import java.io.Serializable;

/**
 * 游戏语音包检查结果
 */
public class GameVoiceInfo implements Serializable {
}
