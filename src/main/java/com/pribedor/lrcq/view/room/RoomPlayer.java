/*
 * Declares what a player seat view in a room must support: its number, speaking with timer, volume
 * and mic insertion, game and ready states, votes and death votes, kill marks, in-game and other
 * roles, avatar loading and background, empty placeholder seats, the PK mark, and action and
 * avatar flags.
 */
package com.pribedor.lrcq.view.room;

import android.widget.ImageView;

public interface RoomPlayer {

    void setNum(int num);
    //=============setGameState==================================


    void startSpeak(int seconds);
    void disabled();

    void setInsertMic(boolean insert);
    void setVolume(int value);
    void stopSpeak();

    void changePlayerState(PlayerGameState state);

    void addVote(PlayerSelection select);
    void removeVote();

    void showKillFlag(int role);//设置杀
    void cleanKillFlag();//清除杀的图标
    void addDeathVote(int value);
    void removeDeathVote();

    void setRoleCategory(int role);//设置身份（只在游戏中）
    //=============setPlayerState==================================
    void setPlayerState(PlayerReadyState state);

    ImageView getAvatarView();

    void loadAvatar(int userId);
    void cleanAvatar();

    //为空位
    void setEnablePlaceHolder(boolean enable);
    boolean isEnablePlaceHolder();

    void setPlaceHold();//设置为空位
    void cleanPlaceHold();

    void setAvatarBackground(boolean enable);

    void setRole(int role);//并非游戏中身份
    //=============其它东东==================================
    void dealPKFlag(boolean pk);//是否处于PK

    void setActionFlag(PlayerActionFlag flag);//下麦or上麦
    void setAvatarFlag(PlayerFlag flag);
}
