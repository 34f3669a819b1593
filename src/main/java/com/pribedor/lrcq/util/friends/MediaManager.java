package com.pribedor.lrcq.util.friends;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音消息播放
 */
public class MediaManager {

    private static MediaPlayer sMediaPlayer;

    /**
     * Plays the file or url at path, stopping whatever was playing. listener is called when it
     * ends, or at once when the file cannot be played.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
        } else {
            sMediaPlayer.reset();
        }
        try {
            sMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            sMediaPlayer.setOnCompletionListener(listener);
            sMediaPlayer.setDataSource(path);
            sMediaPlayer.prepare();
            sMediaPlayer.start();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCompletion(sMediaPlayer);
            }
        }
    }

    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
        }
    }
}
