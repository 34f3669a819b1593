// A plain stand-in for the Agora voice SDK's RtcEngine, not the real one: no audio.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Joins and leaves channels only in name: the answers reach the handler on the main thread. The
 * mute and speaker settings are kept but change nothing; other audio settings are only accepted.
 * Nothing is played, so a mix lasts 0 ms. Calls return 0 (no error).
 */
public class RtcEngine {

    private final IRtcEngineEventHandler mHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private String mChannel;
    private boolean mDefaultRouteToSpeaker;
    private boolean mSpeakerphone;
    private boolean mLocalAudioMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, final String channel, String optionalInfo, final int uid) {
        mChannel = channel;
        final long start = SystemClock.elapsedRealtime();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onJoinChannelSuccess(channel, uid, (int) (SystemClock.elapsedRealtime() - start));
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (mChannel != null) {
            mChannel = null;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
                }
            });
        }
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        mDefaultRouteToSpeaker = defaultToSpeaker;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    public int enableHighPerfWifiMode(boolean enable) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        return 0;
    }

    public int getAudioMixingDuration() {
        return 0;
    }

    public int stopAudioMixing() {
        return 0;
    }
}
