/*
 * Plays one video URL with a PLVideoView. start() launches it with the URL in the "videoUrl"
 * extra, and optional "liveStreaming" and "mediaCodec" int extras are read in onCreate. onCreate
 * wires the loading view, the player listeners and AVOptions, then sets the path; playback starts
 * in onResume and pauses in onPause. The paused flag they set is also checked by showToast and the
 * reconnect handler. An error or the end of the video shows a toast and closes the screen, and
 * reconnectHandler with scheduleReconnect forms a main-thread loop that waits for a network before
 * playing the URL again.
 */
package com.seldador.fix_master.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.view.MediaController;

/**
 * 视频播放Activity
 */
public class VideoPlayerActivity extends Activity {
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    private static final int MSG_RECONNECT = 1;
    /**
     * Holds this activity as the Context for toasts and the network check inside listeners and
     * runnables; it is set in onCreate.
     */
    private VideoPlayerActivity activity;

    private MediaController mediaController;
    private PLVideoView videoView;
    private View loadingView;
    /**
     * The last toast shown is kept so that a new message cancels it instead of queuing behind it.
     */
    private Toast toast = null;
    private String videoUrl;
    /**
     * Current display mode, cycled by onClickSwitchScreen; it starts at fit-parent.
     */
    private int aspectRatioMode = PLVideoView.ASPECT_RATIO_FIT_PARENT;
    /**
     * True until onResume and again from onPause. While it is set, showToast shows nothing and a
     * pending reconnect closes the activity instead of replaying.
     */
    private boolean paused = true;

    private PLMediaPlayer.OnInfoListener infoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Logger.logVerbose(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };

    private PLMediaPlayer.OnErrorListener errorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            Logger.logDebug(TAG, "Error happened, errorCode = " + errorCode);
            showToast("视频播放异常，请重试");
            finish();
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener completionListener
            = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            showToast("播放完成");
            finish();
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener bufferingListener
            = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            Logger.logVerbose(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener seekListener
            = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer mp) {
            Logger.logVerbose(TAG, "onSeekComplete !");
        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener sizeChangedListener
            = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Logger.logVerbose(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    /**
     * Bound to the main looper, so replays and view changes run on the UI thread whichever thread
     * sends the message.
     */
    protected Handler reconnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECONNECT) {
                // If the activity paused before the delayed message fired, the screen ends rather
                // than replaying in the background. canReconnect returns true, so only paused
                // decides here.
                if (paused || !canReconnect()) {
                    VideoPlayerActivity.this.finish();
                    return;
                }

                // With no network, the message is posted again, giving a retry every 500 ms until
                // a connection appears or the activity pauses.
                if (!isNetworkAvailable(activity)) {
                    // 无网络，尝试重连
                    scheduleReconnect();
                    return;
                } else {
                    // 有网络，尝试重新播放
                    videoView.setVideoPath(videoUrl);
                    videoView.start();
                }
            }
        }
    };

    // 重连逻辑
    private boolean canReconnect() {
        return true;
    }

    /**
     * removeCallbacksAndMessages(null) first drops any reconnect already queued, so at most one
     * retry is pending at a time.
     */
    private void scheduleReconnect() {
        showToast("正在重连...");

        // 显示加载
        loadingView.setVisibility(View.VISIBLE);

        // 通过 Handler 重连
        reconnectHandler.removeCallbacksAndMessages(null);
        reconnectHandler.sendMessageDelayed(reconnectHandler.obtainMessage(MSG_RECONNECT), 500);
    }

    /**
     * getActiveNetworkInfo returns null with no network. A network that is still connecting counts
     * as available, so a replay can begin before the link is fully up.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null
                && activeNetInfo.isConnectedOrConnecting();
    }

    /**
     * The URL is the only extra set here, so liveStreaming and mediaCodec fall back to 0 in
     * onCreate.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoUrl", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        videoUrl = getIntent().getStringExtra("videoUrl");

        setContentView(R.layout.activity_video_player);

        videoView = findViewById(R.id.VideoView);
        loadingView = findViewById(R.id.LoadingView);
        videoView.setBufferingIndicator(loadingView);
        loadingView.setVisibility(View.VISIBLE);

        // Set some listeners
        videoView.setOnInfoListener(infoListener);
        videoView.setOnVideoSizeChangedListener(sizeChangedListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnSeekCompleteListener(seekListener);
        videoView.setOnErrorListener(errorListener);

        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);

        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // A missing "liveStreaming" extra defaults to 0 (a recorded clip); 1 plays a live stream
        // with delay optimization on.
        int isLiveStreaming = getIntent().getIntExtra("liveStreaming", 0);
        options.setInteger("live-streaming", isLiveStreaming);
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }

        // The "mediaCodec" extra is passed straight through as the player's "mediacodec" option,
        // and it is 0 when absent.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);

        // With start-on-prepared at 0, playback waits for the start() call in onResume instead of
        // starting when preparation ends.
        options.setInteger("start-on-prepared", 0);

        videoView.setAVOptions(options);
        videoView.setVideoPath(videoUrl);
        // The controller's third argument marks a live stream and comes from the same extra as the
        // live-streaming option.
        mediaController = new MediaController(this, false, isLiveStreaming == 1);
        videoView.setMediaController(mediaController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The first resume begins playback; later resumes continue from where onPause stopped.
        videoView.start();
    }

    @Override
    protected void onPause() {
        // Dropping the reference before pausing means the next showToast creates a fresh toast and
        // does not cancel one from before the pause.
        toast = null;
        paused = true;
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onClickSwitchScreen(View v) {
        // Adds one and wraps at 5. The switch then reads back the mode the view actually applied
        // and names it in a toast.
        aspectRatioMode = (aspectRatioMode + 1) % 5;
        videoView.setDisplayAspectRatio(aspectRatioMode);
        switch (videoView.getDisplayAspectRatio()) {
            case PLVideoView.ASPECT_RATIO_ORIGIN:
                showToast("Origin mode");
                break;
            case PLVideoView.ASPECT_RATIO_FIT_PARENT:
                showToast("Fit parent !");
                break;
            case PLVideoView.ASPECT_RATIO_PAVED_PARENT:
                showToast("Paved parent !");
                break;
            case PLVideoView.ASPECT_RATIO_16_9:
                showToast("16 : 9 !");
                break;
            case PLVideoView.ASPECT_RATIO_4_3:
                showToast("4 : 3 !");
                break;
        }
    }

    private void showToast(final String message) {
        // Messages are dropped while paused, and runOnUiThread lets any listener call this from
        // any thread.
        if (!paused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }
}
