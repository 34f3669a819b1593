/*
 * Wraps one RtcEngine for voice chat. The lazily built singleton creates the engine with speaker
 * output, high-performance Wi-Fi mode and volume reports switched on, and offers thin pass-through
 * calls for joining, leaving, muting, speaker routing and audio mixing. Engine callbacks arrive in
 * the inner handler. It routes join, rejoin, error, leave and mute events either to every
 * registered AudioEventListener or, while fast mode is on and a FastAudioEventListener is set, to
 * that one listener alone. Volume reports and remote mute changes also go to the single
 * VoiceEventListener, posted to the UI thread.
 */
package com.pribedor.lrcq.core.manager.room;

import com.pribedor.library.util.handler.AppHandlerProxy;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 声网管理类
 */

public class AgoraManager {
    public final static String TAG = AgoraManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * manager to other threads.
     */
    private static volatile AgoraManager instance;
    private final static String APP_ID = "YOUR_AGORA_APP_ID";

    private VoiceEventListener mVoiceEventListener;
    private RtcEngine mRtcEngine;
    private volatile FastAudioEventListener mFastAudioEventListener;
    // 模式类型，类型为true代表是快速频道
    private volatile boolean isFast = false;

    /**
     * Records the last value passed to muteLocalAudioStream, including the automatic mute on each
     * join; it is not read back from the engine.
     */
    private boolean isMute = false;

    /**
     * Callbacks walk this list in the order listeners were added. A listener added twice gets
     * every event twice, and each cancel removes one occurrence.
     */
    private List<AudioEventListener> mAudioEventListeners = new ArrayList<>();

    private AgoraManager() {
        try {
            // The engine reports back through AgoraEventListener, so every routed event below
            // starts in that handler.
            mRtcEngine = RtcEngine.create(AppApplication.getInstance(), APP_ID, new AgoraEventListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 默认接口到扬声器
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        mRtcEngine.enableHighPerfWifiMode(true);
        // Turned on once at construction, so onAudioVolumeIndication reports arrive from then on
        // without any caller enabling them.
        enableAudioVolumeIndication();
    }

    public static AgoraManager getInstance() {
        if (instance == null) {
            synchronized (AgoraManager.class) {
                if (instance == null) {
                    instance = new AgoraManager();
                }
            }
        }
        return instance;
    }


    public void addAudioEventListener(AudioEventListener mAudioEventListener) {
        mAudioEventListeners.add(mAudioEventListener);
    }

    public void cancelAudioEventListener(AudioEventListener mAudioEventListener) {
        mAudioEventListeners.remove(mAudioEventListener);
    }

    public void setFastAudioEventListener(FastAudioEventListener mFastAudioEventListener) {
        this.mFastAudioEventListener = mFastAudioEventListener;
    }

    /**
     * Fast mode ends with its listener, so later callbacks (leaving the room's channel) go to the
     * audio listener list.
     */
    public void cancelFastAudioEventListener() {
        this.mFastAudioEventListener = null;
        isFast = false;
    }

    /**
     * While true, every routed callback goes only to mFastAudioEventListener and the audio
     * listener list gets nothing. A fast listener must be set before this is switched on; while
     * none is set, callbacks still go to the audio listener list.
     */
    public void setFast(boolean fast) {
        isFast = fast;
    }

    public void setVoiceEventListener(VoiceEventListener mVoiceEventListener) {
        this.mVoiceEventListener = mVoiceEventListener;
    }


    /**
     * Runs on whatever thread the engine calls back on. Only the volume and remote-mute paths hop
     * to the UI thread; the AudioEventListener and FastAudioEventListener calls happen right here.
     */
    private class AgoraEventListener extends IRtcEngineEventHandler {
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Logger.log(3, TAG + "声网，加入频道成功");
            // Each successful join mutes the local stream before listeners hear of it, so the user
            // starts muted. The rejoin path below does not do this.
            muteLocalAudioStream(true);

            // The volatile field is read once into a local, so the null check and the call use the
            // same listener even if another thread clears it in between.
            FastAudioEventListener fastListener = mFastAudioEventListener;
            if (!isFast || fastListener == null) {
                for (AudioEventListener listener : mAudioEventListeners) {
                    listener.onJoinChannelSuccess(channel, uid, elapsed);
                }
            } else {
                fastListener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            Logger.log(3, TAG + "声网，重新加入频道成功");
            FastAudioEventListener fastListener = mFastAudioEventListener;
            if (!isFast || fastListener == null) {
                for (AudioEventListener listener : mAudioEventListeners) {
                    // A rejoin is reported as an ordinary onJoinChannelSuccess, so listeners
                    // cannot tell a rejoin from a first join.
                    listener.onJoinChannelSuccess(channel, uid, elapsed);
                }
            } else {
                fastListener.onJoinChannelSuccess(channel, uid, elapsed);
            }


        }

        @Override
        public void onError(final int err) {
            super.onError(err);
            FastAudioEventListener fastListener = mFastAudioEventListener;
            if (!isFast || fastListener == null) {
                for (AudioEventListener listener : mAudioEventListeners) {
                    listener.onError(err);
                }
            } else {
                fastListener.onError(err);
            }
        }

        @Override
        public void onLeaveChannel(final RtcStats stats) {
            super.onLeaveChannel(stats);
            Logger.log(3, TAG + "声网，离开频道stats：");
            FastAudioEventListener fastListener = mFastAudioEventListener;
            if (!isFast || fastListener == null) {
                for (AudioEventListener listener : mAudioEventListeners) {
                    listener.onLeaveChannel(stats);
                }
            } else {
                fastListener.onLeaveChannel(stats);
            }

        }


        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            // The listener field is read when the runnable runs, not when the report arrives, so a
            // listener set or cleared in between decides who receives it.
            AppHandlerProxy.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mVoiceEventListener != null) {
                        mVoiceEventListener.onAudioVolumeIndication(speakers);
                    }
                }
            });

        }

        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            super.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            super.onUserOffline(uid, reason);
            Logger.log(3, TAG + "声网，用户离线，uid：" + uid + ",reason：" + reason);
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            Logger.log(3, TAG + "声网，静音用户id：" + uid + ",静音结果（true：静音／false：解除）：" + muted);
            AppHandlerProxy.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (mVoiceEventListener != null) {
                        mVoiceEventListener.onUserMuteAudio(uid, muted);
                    }
                }
            });

            // Mute changes reach two places: the voice listener on the UI thread, and the fast
            // listener or the listener list on the calling thread.
            FastAudioEventListener fastListener = mFastAudioEventListener;
            if (!isFast || fastListener == null) {
               for (AudioEventListener listener : mAudioEventListeners) {
                   listener.onUserMuteAudio(uid, muted);
               }
           } else {
               fastListener.onUserMuteAudio(uid, muted);
           }


        }


        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
        }

    }

    public void joinChannel(String channel, String extraInfo) {
        // The current user's id becomes the channel uid, so a current user must exist before
        // joining.
        mRtcEngine.joinChannel(APP_ID, channel, extraInfo, AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().getUserId());
    }

    public void leaveChannel() {
        mRtcEngine.leaveChannel();
    }

    /**
     * 修改使用扬声器
     */
    public int setEnableSpeakerphone(boolean enabled) {
        int err = mRtcEngine.setEnableSpeakerphone(enabled);
        return err;
    }

    public int muteLocalAudioStream(boolean mute) {
        int err = mRtcEngine.muteLocalAudioStream(mute);
        // isMute is updated whatever err the engine returns, so it holds the requested state.
        isMute = mute;
        return err;
    }

    public int setChannelProfile(int type) {
        int err = mRtcEngine.setChannelProfile(type);
        return err;
    }


    // 声音监测间隔
    private static final int VOLUME_INTERVAL = 300;
    // 平滑
    private static final int VOLUME_SMOOTH = 3;

    public int enableAudioVolumeIndication() {
        int err = mRtcEngine.enableAudioVolumeIndication(VOLUME_INTERVAL, VOLUME_SMOOTH);
        return err;
    }

    public int startAudioMixing(String filePath) {
        // The arguments are loopback true (only the local user hears the file), replace false (the
        // microphone keeps going) and a cycle count. Here the count is 1, which plays the file
        // once; startAudioMixingCycle passes -1, which loops until stopAudioMixing.
        int err = mRtcEngine.startAudioMixing(filePath, true, false, 1);
        return err;
    }

    public int startAudioMixingCycle(String filePath) {
        int err = mRtcEngine.startAudioMixing(filePath, true, false, -1);
        return err;
    }

    public long getAudioMixingDuration() {
        return mRtcEngine.getAudioMixingDuration();
    }

    public int stopAudioMixing() {
        int err = mRtcEngine.stopAudioMixing();
        return err;
    }


    public boolean isMute() {
        return isMute;
    }



    public interface VoiceEventListener {
        public void onUserMuteAudio(final int uid, final boolean muted);

        public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers);

    }



}
