package com.pribedor.lrcq.ui.main;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.pribedor.library.util.common.FileUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.http.downloader.OnDownLoadListener;
import com.pribedor.lrcq.core.manager.room.GameAudioManager;
import com.pribedor.lrcq.core.manager.room.GameConstant;
import com.pribedor.lrcq.core.manager.storage.SdManager;
import com.pribedor.lrcq.ui.BaseActivity;

/**
 * 新手引导：播放新手引导视频。A video not yet on the card is downloaded first through
 * GameAudioManager; the screen closes when the video ends or on skip.
 */
public class NewGuiderActivity extends BaseActivity {

    @FindViewById(R.id.activity_new_guider_vv)
    VideoView mGuiderVv;
    @FindViewById(R.id.activity_new_guider_loading_ll)
    LinearLayout mLoadingLl;

    private String mVideoPath;
    /**
     * True once the video has been handed to the view; onPause and onResume then hold and resume
     * it at the same place.
     */
    private boolean mVideoShown = false;
    private int mPausePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guider);
        ViewInjecter.inject(this);

        // The same place GameAudioManager.downloadNewGuiderVideo saves the file to.
        mVideoPath = SdManager.getInstance().getAudioPath() + "/" + GameConstant.GAME_VIDEO_NEW_GUIDER;
        mGuiderVv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // The downloader writes the file only once it is complete, so an existing file can be
        // played. For an existing file the download call would report nothing.
        if (FileUtil.isFileExist(mVideoPath)) {
            playVideo();
        } else {
            GameAudioManager.getInstance().setOnDownLoadListener(mDownLoadListener);
            GameAudioManager.getInstance().downloadNewGuiderVideo(GameConstant.GAME_VIDEO_NEW_GUIDER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoShown) {
            mGuiderVv.seekTo(mPausePosition);
            mGuiderVv.start();
        }
    }

    @Override
    protected void onPause() {
        if (mVideoShown) {
            mPausePosition = mGuiderVv.getCurrentPosition();
            mGuiderVv.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        GameAudioManager.getInstance().cancelOnDownLoadListener();
        mGuiderVv.stopPlayback();
        super.onDestroy();
    }

    private void playVideo() {
        mLoadingLl.setVisibility(View.GONE);
        mVideoShown = true;
        mGuiderVv.setVideoPath(mVideoPath);
        mGuiderVv.start();
    }

    private OnDownLoadListener mDownLoadListener = new OnDownLoadListener() {
        @Override
        public void onDownloadResult(int result) {
            if (result == RESULT_DWONLOAD_SUCCESS) {
                playVideo();
            } else {
                // Only skip is left to leave the screen.
                mLoadingLl.setVisibility(View.GONE);
                showToast(R.string.hp_guider_load_fail);
            }
        }
    };

    @OnClick({R.id.activity_new_guider_skip_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_new_guider_skip_tv:
                finish();
                break;
        }
    }
}
