/*
 * Same empty callbacks as AudioEventListener, but AgoraManager keeps only one of these and uses it
 * only in fast mode.
 */
package com.pribedor.lrcq.core.manager.room;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class FastAudioEventListener {
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {

    }

    public void onError(final int err) {
    }

    public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onUserMuteAudio(final int uid, final boolean muted) {
    }
}
