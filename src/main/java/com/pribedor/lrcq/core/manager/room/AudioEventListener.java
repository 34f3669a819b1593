/*
 * Empty default callbacks for room audio events, so subclasses override only what they need.
 */
package com.pribedor.lrcq.core.manager.room;

import io.agora.rtc.IRtcEngineEventHandler;

public abstract class AudioEventListener {
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {

    }

    public void onError(final int err) {
    }

    public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onUserMuteAudio(final int uid, final boolean muted) {
    }
}
