// Stand-in for the PLDroid player SDK (com.pili.pldroid.player): the player handed to the playback listeners.
package com.pili.pldroid.player;

import android.content.Context;

public class PLMediaPlayer {
    /**
     * Builds no player here, while the SDK's constructor sets up its native player.
     */
    public PLMediaPlayer(Context context) {
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int errorCode);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(PLMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }
}
