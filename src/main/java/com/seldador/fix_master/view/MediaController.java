/*
 * Implements the player's IMediaController with a control bar built in code. setAnchorView
 * attaches the bar over the video, setMediaPlayer supplies the MediaPlayerControl that every
 * button and the seek bar act on, and show and hide toggle its visibility. While the bar is shown,
 * progressTask refreshes the play icon, position and buffer once a second on the main-thread
 * handler, and hideTask hides the bar after the timeout. show does nothing until an anchor is set,
 * and every control does nothing while no player is set.
 */
package com.seldador.fix_master.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.pili.pldroid.player.IMediaController;

/**
 * Playback controls along the bottom of the video: play/pause, with useFastForward also rewind and
 * fast forward (15 s), and a seek bar unless disableProgressBar (live streams). Shown for 3 s at a
 * time; the player shows it on a tap.
 */
public class MediaController extends FrameLayout implements IMediaController {
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Seek step in milliseconds, used as a negative offset by rewind and a positive one by fast
     * forward.
     */
    private static final int SEEK_STEP = 15000;

    /**
     * The main-looper handler makes the posted tasks touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageButton pauseButton;
    private final SeekBar seekBar;
    private MediaPlayerControl player;
    private View anchor;
    /**
     * Prevents progressTask from being posted twice, because show starts the loop only when going
     * from hidden to shown.
     */
    private boolean showing;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The loop reschedules itself only while showing, and hide also removes any pending
            // run, so the loop stops once hidden.
            if (showing) handler.postDelayed(this, 1000);
        }
    };

    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x99000000);
        if (useFastForward) {
            bar.addView(button(context, android.R.drawable.ic_media_rew, -SEEK_STEP));
        }
        // A step of 0 marks the play/pause button in the shared click handler.
        pauseButton = button(context, android.R.drawable.ic_media_pause, 0);
        bar.addView(pauseButton);
        if (useFastForward) {
            bar.addView(button(context, android.R.drawable.ic_media_ff, SEEK_STEP));
        }
        seekBar = new SeekBar(context);
        // Progress is counted in thousandths of the duration, e.g. progress 250 of a 200000 ms
        // video seeks to 50000 ms.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the setProgress calls in updateProgress from triggering
                // seeks.
                if (fromUser && player != null) {
                    player.seekTo(player.getDuration() * progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A timeout of 0 keeps the controls up while the thumb is dragged, and releasing
                // the thumb restarts the 3 s countdown.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show(DEFAULT_TIMEOUT);
            }
        });
        // The seek bar is always created and wired, so updateProgress can use it, but it is added
        // to the bar only when progress is enabled.
        if (!disableProgressBar) {
            bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setVisibility(GONE);
    }

    private ImageButton button(Context context, int icon, final int seekStep) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(icon);
        button.setBackgroundColor(0);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (seekStep == 0) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                } else {
                    // Clamped at 0, so a rewind near the start never seeks to a negative position.
                    player.seekTo(Math.max(0, player.getCurrentPosition() + seekStep));
                }
                // Refreshes the icon right away rather than at the next once-a-second tick, and
                // show then restarts the hide countdown after each tap.
                updateProgress();
                show(DEFAULT_TIMEOUT);
            }
        });
        return button;
    }

    private void updateProgress() {
        if (player == null) return;
        // The icon shows the action a tap will take: pause while playing, play while paused.
        pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        long duration = player.getDuration();
        // Skipped when the duration is unknown or zero, which avoids dividing by zero; e.g. 30000
        // ms of 120000 ms gives progress 250.
        if (duration > 0) {
            seekBar.setProgress((int) (player.getCurrentPosition() * 1000 / duration));
        }
        // The buffer percentage (0 to 100) is scaled by 10 to fit the seek bar's 0 to 1000 range.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // Syncs the icon and the bar to the new player at once, even while the controls are
        // hidden.
        updateProgress();
    }

    /**
     * The controls are laid over the anchor: added to it when it is a ViewGroup, else to its parent.
     */
    @Override
    public void setAnchorView(View view) {
        anchor = view;
        // Removed from any earlier host first, because a View can have only one parent and addView
        // would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // For an anchor that is not a ViewGroup the controls go into its parent; if that parent is
        // null the controller stays detached even though anchor is set.
        ViewGroup host = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        if (host != null) {
            host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * A timeout of 0 keeps the controls up until hide().
     */
    @Override
    public void show(int timeout) {
        // Nothing is shown before setAnchorView has been called.
        if (anchor == null) return;
        if (!showing) {
            showing = true;
            setVisibility(VISIBLE);
            handler.post(progressTask);
        }
        // Any pending hide is cancelled, so each call restarts the countdown instead of hiding at
        // the earlier deadline.
        handler.removeCallbacks(hideTask);
        if (timeout > 0) handler.postDelayed(hideTask, timeout);
    }

    @Override
    public void hide() {
        // Removing both callbacks stops the progress loop and any pending hide, and calling hide
        // while already hidden changes nothing.
        showing = false;
        setVisibility(GONE);
        handler.removeCallbacks(hideTask);
        handler.removeCallbacks(progressTask);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }
}
