/*
 * Plays the game's narration clips from local storage and keeps those clips downloaded. The clips
 * live in one directory under the SD audio path. downloadAllAudio queues a download for each named
 * clip, or each entry of a clip array, that is not yet on disk. playVoice plays a file that is
 * present through one shared MediaPlayer, cutting off whatever was playing; when the file is
 * missing it starts the download instead and stays silent. The public play methods map game
 * moments to clip names, picking a random variant or an entry by seat number 1 to 12. A looping
 * night background can wait for the current clip to end, and both the join flag and stopPlay can
 * cancel that wait.
 */
package com.pribedor.lrcq.core.manager.room;

import android.media.MediaPlayer;

import com.pribedor.library.util.common.FileUtil;
import com.pribedor.library.util.fileloader.FileLoaderImp;
import com.pribedor.library.util.fileloader.downloader.FileLoadListener;
import com.pribedor.library.util.fileloader.downloader.FileLoadOptions;
import com.pribedor.library.util.log.Logger;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.http.downloader.OnDownLoadListener;
import com.pribedor.lrcq.core.manager.storage.SdManager;

import java.io.IOException;
import java.util.Random;

/**
 * 游戏语音类
 */
public class GameAudioManager {
    private static volatile GameAudioManager instance = null;


    /**
     * Read only by the delayed night-background task, which checks it when the task fires.
     */
    private boolean isJoinRoom = false;

    /**
     * Told only about the guide video download: -1 on failure, 0 on success.
     */
    private OnDownLoadListener mDownLoadListener;

    private GameAudioManager() {
        // fileLoaderImp is declared further down, but field initializers run before this
        // constructor body, so it already exists here.
        fileLoaderImp.init(AppApplication.getInstance().getApplicationContext());
        mMediaPlayer = new MediaPlayer();
        // Checks isJoinRoom when it fires, not when it is posted, so leaving the room during the
        // wait means nothing plays.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isJoinRoom) {
                    playVoice("vote_start.mp3", true);
                }
            }
        };
    }

    public static GameAudioManager getInstance() {
        if (instance == null) {
            synchronized (GameAudioManager.class) {
                if (instance == null)
                    instance = new GameAudioManager();
            }
        }
        return instance;
    }


    /**
     * 删除旧的语音文件
     */
    public void deleteAllAudio() {
        // Targets the same clip directory that playVoice and downloadGameAudioFile build, so the
        // next play or downloadAllAudio has to fetch each clip again.
        FileUtil.deleteFile(SdManager.getInstance().getAudioPath() + 1001);
    }

    /**
     * 下载全部语音文件
     */
    public void downloadAllAudio() {
        // Array arguments go through the array overload, one download per entry. Every file is
        // checked first, so repeated calls fetch only what is still missing; downloads run
        // asynchronously and their results are only logged.
        downloadGameAudioFile(GameConstant.GAME_AUDIO_SPEAKER);

        //夜晚阶段
        downloadGameAudioFile("rob_role.mp3");                            //请抢身份
        downloadGameAudioFile("confirm_identity.mp3");                    //确认身份
        downloadGameAudioFile(GameConstant.GAME_AUDIO_VILLAGER_NIGHT);    //村民夜晚
        downloadGameAudioFile(GameConstant.GAME_AUDIO_WOLF_NIGHT);        //狼人夜晚
        downloadGameAudioFile(GameConstant.GAME_AUDIO_HUNTER_NIGHT);      //猎人夜晚
        downloadGameAudioFile(GameConstant.GAME_AUDIO_WITCH_NIGHT);       //女巫夜晚
        downloadGameAudioFile(GameConstant.GAME_AUDIO_SAVIOR_NIGHT);      //守护者夜晚
        downloadGameAudioFile(GameConstant.GAME_AUDIO_SEER_NIGHT);        //预言家夜晚

        downloadGameAudioFile("hunter_action.mp3");                       //猎人行动
        downloadGameAudioFile(GameConstant.GAME_AUDIO_HUNTER_KILL);       //猎人请开枪，1到12号
        //警长竞选阶段
        downloadGameAudioFile("election_start.mp3");                      //进入警长竞选环节
        downloadGameAudioFile("election_bg.mp3");                         //警长竞选背景音
        //放逐阶段
        downloadGameAudioFile("wolf_self_kill_alert.mp3");                //狼人自爆提醒
        downloadGameAudioFile("wolf_self_kill_hint.mp3");                 //狼人自爆提示
        downloadGameAudioFile("vote_start.mp3");                          //进入投票环节
        downloadGameAudioFile(GameConstant.GAME_AUDIO_POLICE_SELECTED);   //当选警长
        downloadGameAudioFile("election_result_abandon.mp3");             //警长选举投票无效
        downloadGameAudioFile("vote_result_same.mp3");                    //投票结果相同
        downloadGameAudioFile("night_death.mp3");                         //昨夜有人死亡
        downloadGameAudioFile("night_safe.mp3");                          //昨晚是平安夜
        downloadGameAudioFile("police_set_order.mp3");                    //警长设置发言顺序
        //死者发表遗言
        downloadGameAudioFile(GameConstant.GAME_AUDIO_DEATH_LAST_WORDS);
        //死者无遗言请下线
        downloadGameAudioFile(GameConstant.GAME_AUDIO_DEATH_NO_WORDS);

        //移交警徽环节
        downloadGameAudioFile("police_move_hint.mp3");
        downloadGameAudioFile("police_move_action.mp3");
        downloadGameAudioFile(GameConstant.GAME_AUDIO_POLICE_REPLACE);
        downloadGameAudioFile("police_tear.mp3");
        //游戏结束
        downloadGameAudioFile(GameConstant.GAME_AUDIO_WINNER);
        downloadGameAudioFile("exile_result_no_death.mp3");

        downloadGameAudioFile("night_enter.mp3");
    }

    /**
     * Queues a download for each entry in array order; an empty array queues nothing.
     */
    private void downloadGameAudioFile(String[] fileNames) {
        for (int i = 0; i < fileNames.length; i++) {
            downloadGameAudioFile(fileNames[i]);
        }
    }

    private void downloadGameAudioFile(String fileName) {
        // The local path is the clip directory plus the name, and the URL is
        // AppConfig.getSoundUrl() plus the same name. A clip name must therefore work both as a
        // file name and as a URL suffix.
        String path = SdManager.getInstance().getAudioPath() + 1001 + "/";
        // An existing file is skipped, so only deleteAllAudio forces a fresh copy.
        if (!FileUtil.isFileExist(path + fileName)) {
            Logger.log(1,"音频文件下载url：" + AppConfig.getSoundUrl() + fileName);
            FileLoadOptions.Builder builder = new FileLoadOptions.Builder(path + fileName, AppConfig.getSoundUrl() + fileName);
            fileLoaderImp.fileDownLoad(builder.build(), new FileLoadListener() {
                @Override
                public void onStartDownload(String filePath) {
                    Logger.log(1,"音频文件下载，onStartDownload：" + filePath);
                }

                @Override
                public void onLoadProgressChange(String filePath, int totalSize, int currentSize) {                }

                @Override
                public void onLoadFailed(String filePath, String exceptionMessage) {
                    // A failure is only logged. The next playVoice for this clip finds it missing
                    // and queues the download again.
                    Logger.log(1,"音频文件下载，onLoadFailed：" + exceptionMessage);
                }

                @Override
                public void onLoadSuccessful(String filePath) {
                    Logger.log(1,"音频文件下载，onLoadSuccessful：" + filePath);

                }

            });
        }
    }


    public void setOnDownLoadListener(OnDownLoadListener mDownLoadListener) {
        this.mDownLoadListener = mDownLoadListener;
    }

    public void cancelOnDownLoadListener() {
        this.mDownLoadListener = null;
    }

    public void setJoinRoom(boolean joinRoom) {
        isJoinRoom = joinRoom;
    }


    public void downloadNewGuiderVideo(String newVideo) {
        // The guide video sits directly in the audio directory, not in the clip subdirectory, and
        // its URL base is AppConfig.getVideoUrl().
        String path = SdManager.getInstance().getAudioPath() + "/";
        if (!FileUtil.isFileExist(path + newVideo)) {
            Logger.log(1,"视频文件下载url：" + AppConfig.getVideoUrl() + newVideo);
            FileLoadOptions.Builder builder = new FileLoadOptions.Builder(path + newVideo, AppConfig.getVideoUrl() + newVideo);
            fileLoaderImp.fileDownLoad(builder.build(), new FileLoadListener() {
                @Override
                public void onStartDownload(String filePath) {
                    Logger.log(1,"视频文件下载，onStartDownload：" + filePath);
                }

                @Override
                public void onLoadProgressChange(String filePath, int totalSize, int currentSize) {
                }

                @Override
                public void onLoadFailed(String filePath, String exceptionMessage) {
                    Logger.log(1,"视频文件下载，onLoadFailed：" + exceptionMessage);
                    if(null!=mDownLoadListener){
                        mDownLoadListener.onDownloadResult(-1);
                    }
                }

                @Override
                public void onLoadSuccessful(String filePath) {
                    Logger.log(1,"视频文件下载，onLoadSuccessful：" + filePath);
                    // The success flag is stored in preferences before the listener is told, so a
                    // listener that reads it sees true.
                    AppPreference.setBooleanValue("key_game_video_download_is_finish", true);
                    if(null!=mDownLoadListener){
                        mDownLoadListener.onDownloadResult(0);
                    }
                }

            });
        }
    }

    /**
     * 声音相关
     **/
    MediaPlayer mMediaPlayer;
    /**
     * Built at field initialization; the constructor calls init on it before any download.
     */
    FileLoaderImp fileLoaderImp = new FileLoaderImp();


    private int getRandom(int length) {
        // A new Random is made on each call, and the result falls in 0 to length-1. A length of 0
        // or less makes nextInt throw, so callers must pass a non-empty array.
        Random rand = new Random();
        return rand.nextInt(length);
    }

    private void playVoice(String value) {
        playVoice(value, false);
    }

    private void playVoice(String value, boolean islLoop) {
        // The same directory-plus-name layout that downloadGameAudioFile writes to, so a clip it
        // downloaded is found here.
        String mRealFileUrl = SdManager.getInstance().getAudioPath() + 1001 + "/" + value;
        if (!FileUtil.isFileExist(mRealFileUrl)) {
            // A missing clip triggers a download and returns without sound. It will not play when
            // the download finishes; only a later call plays it.
            downloadGameAudioFile(value);
        } else {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                // reset returns the player to its idle state, which setDataSource needs whatever
                // state a previous clip left behind. prepare is synchronous and blocks the calling
                // thread while the file is opened.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(mRealFileUrl);
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(islLoop);
                mMediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Picks one variant with equal odds; for example, with three names an index from 0 to 2.
     */
    private void playRandomVoice(String[] value) {
        int length = value.length;
        int index = getRandom(length);
        playVoice(value[index]);
    }

    private Runnable runnable;

    /**
     * 夜晚背景音，isDelay为true且正在播放时，等当前语音播完再播放
     */
    public void playNightBg(boolean isDelay) {
        if (isDelay) {
            // Only with isDelay true and a clip still playing does the background wait; in every
            // other case it starts looping at once.
            if (mMediaPlayer.isPlaying()) {
                // The delay is the time left in the current clip in milliseconds, counted from
                // this call.
                AppApplication.HANDLER.postDelayed(runnable, mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition());
            } else {
                playVoice("vote_start.mp3", true);
            }
        } else {
            playVoice("vote_start.mp3", true);
        }
    }

    public void stopPlay() {
        // Removes a queued night-background task so that it cannot start after playback has been
        // stopped.
        AppApplication.HANDLER.removeCallbacks(runnable);
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 请用户抢身份
     */
    public void playRobRole() {
        playVoice("rob_role.mp3");
    }


    /**
     * 游戏开始确认身份
     */
    public void playConfirmIdentity() {
        playVoice("confirm_identity.mp3");
    }


    /**
     * 村民夜晚
     */
    public void playVillagerNight() {
        playRandomVoice(GameConstant.GAME_AUDIO_VILLAGER_NIGHT);
    }


    /**
     * 狼人夜晚
     */
    public void playWolfNight() {
        playRandomVoice(GameConstant.GAME_AUDIO_WOLF_NIGHT);
    }


    /**
     * 猎人夜晚
     */
    public void playHunterNight() {
        playRandomVoice(GameConstant.GAME_AUDIO_HUNTER_NIGHT);
    }


    /**
     * 女巫夜晚
     */
    public void playWitchNight() {
        playRandomVoice(GameConstant.GAME_AUDIO_WITCH_NIGHT);
    }


    /**
     * 守护者夜晚
     */
    public void playSaviorNight() {
        playRandomVoice(GameConstant.GAME_AUDIO_SAVIOR_NIGHT);
    }


    /**
     * 预言家夜晚
     */
    public void playSeerNight(int groupSize) {
        // For example, groupSize 8 draws from GAME_AUDIO_SEER_NIGHT_NO_WITCH, and 9 or more draws
        // from GAME_AUDIO_SEER_NIGHT.
        playRandomVoice(groupSize < 9 ? GameConstant.GAME_AUDIO_SEER_NIGHT_NO_WITCH : GameConstant.GAME_AUDIO_SEER_NIGHT);
    }


    /**
     * 进入夜晚
     */
    public void playNightEnter() {
        playVoice("night_enter.mp3");
    }

    /**
     * 猎人行动
     */
    public void playHunterAction() {
        playVoice("hunter_action.mp3");
    }


    /**
     * 猎人请开枪
     */
    public void playHunterKill(int position) {
        // Seats 1 to 12 map to indexes 0 to 11, so seat 3 plays GAME_AUDIO_HUNTER_KILL[2]; any
        // other seat is ignored without sound. The seat methods below use the same mapping.
        if (position < 1 || position > 12) {
            return;
        }
        playVoice(GameConstant.GAME_AUDIO_HUNTER_KILL[position - 1]);
    }


    /**
     * 警长竞选环节
     */
    public void playElectionStart() {
        playVoice("election_start.mp3");
    }

    /**
     * 警长竞选背景音
     */
    public void playElectionBG() {
        playVoice("election_bg.mp3");
    }

    /**
     * 请对应号码发言
     */
    public void playSpeaker(int position) {
        // Positions outside 1 to 12 return without sound, so the array index stays within its
        // first twelve entries.
        if (position < 1 || position > 12) {
            return;
        }
        playVoice(GameConstant.GAME_AUDIO_SPEAKER[position - 1]);

    }


    /**
     * 狼人注意自爆
     */
    public void playSelfKillAlert() {
        playVoice("wolf_self_kill_alert.mp3");
    }


    /**
     * 请狼人自爆
     */
    public void playSelfKillHint() {
        playVoice("wolf_self_kill_hint.mp3");
    }

    /**
     * 进入投票环节
     */
    public void playVoteStart() {
        playVoice("vote_start.mp3");
    }

    /**
     * 警长选举投票无效
     */
    public void playElectionResultAbandon() {
        playVoice("election_result_abandon.mp3");
    }

    /**
     * 投票结果相同
     */
    public void playVoteResultSame() {
        playVoice("vote_result_same.mp3");
    }


    /**
     * 昨晚有人死亡
     */
    public void playNightDeath() {
        playVoice("night_death.mp3");
    }


    /**
     * 昨晚平安之夜
     */
    public void playNightSafe() {
        playVoice("night_safe.mp3");
    }

    /**
     * 警长当选后警长请设置发言顺序
     */
    public void playSetOrder() {
        playVoice("police_set_order.mp3");
    }


    /**
     * 允许死者有遗言
     */
    public void playLastWords(int position) {
        // Same 1 to 12 seat check, for the last-words clips; position 12 plays index 11.
        if (position < 1 || position > 12) {
            return;
        }
        playVoice(GameConstant.GAME_AUDIO_DEATH_LAST_WORDS[position - 1]);
    }

    /**
     * 死者无遗言请下线
     */
    public void playNoWords(int position) {
        // Same seat check; an out-of-range position plays nothing and queues no download.
        if (position < 1 || position > 12) {
            return;
        }
        playVoice(GameConstant.GAME_AUDIO_DEATH_NO_WORDS[position - 1]);
    }


    /**
     * 当选警长
     */
    public void playPoliceSelected(int position) {
        // Same seat check for the announcement of the newly elected seat.
        if (position < 1 || position > 12) {
            return;
        }
        playVoice(GameConstant.GAME_AUDIO_POLICE_SELECTED[position - 1]);
    }

    /**
     * 更换警长
     */
    public void playPoliceReplace(int position) {
        // Same seat check for the seat that receives the replaced badge.
        if (position < 1 || position > 12) {
            return;
        }
        playVoice(GameConstant.GAME_AUDIO_POLICE_REPLACE[position - 1]);
    }

    /**
     * 撕掉警徽环节
     */
    public void playPoliceTear() {

        playVoice("police_tear.mp3");
    }

    /**
     * 警长请移交警徽
     */
    public void playMoveHint() {

        playVoice("police_move_hint.mp3");
    }

    /**
     * 移交警徽操作
     */
    public void playMoveAction() {
        playVoice("police_move_action.mp3");
    }


    /**
     * 游戏结束
     */
    public void playWinner(int winningSide) {
        // The sides map crosswise: winningSide 1 plays the second winner entry and 2 plays the
        // first. Any other value plays nothing.
        switch (winningSide) {
            case 1:
                playVoice(GameConstant.GAME_AUDIO_WINNER[1]);
                break;
            case 2:
                playVoice(GameConstant.GAME_AUDIO_WINNER[0]);
                break;
        }
    }

    public void playExileNoDeath() {
        playVoice("exile_result_no_death.mp3");
    }
}
