/*
 * Drives VideoPlayerActivity with a clip stored on the test server and reads the player through
 * Robolectric's ShadowVideoView, found as the first child of the PLVideoView. Completion and error
 * are raised by calling the listeners the activity registered on that shadow. After either one,
 * the screen must show a toast and finish. The seek bar is looked up by walking the view tree
 * after a tap, and whether one exists tells a recorded clip apart from a live stream.
 */
package com.seldador.fix_master.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.pili.pldroid.player.widget.PLVideoView;
import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @Rule
    public final AppHost host = new AppHost();
    private String clip;

    @Before
    public void setUp() throws Exception {
        clip = host.server.putFile("clip.mp4", new byte[16]);
    }

    private static ShadowVideoView player(Activity screen) {
        // Reaches the platform VideoView that the PLVideoView holds as child 0, so the test can
        // read its path, state and listeners; the cast fails if that child is anything else.
        return shadowOf((VideoView) ((PLVideoView) screen.findViewById(R.id.VideoView)).getChildAt(0));
    }

    private static SeekBar seekBar(View view) {
        // Depth-first search that returns the first SeekBar under view, or null when there is
        // none, which the live-stream check relies on.
        if (view instanceof SeekBar) return (SeekBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        // A down and an up ten milliseconds later at the same point read as a click; idle(0) then
        // runs whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.idle(0);
    }

    @Test
    public void playsTheClipWithItsControlsAndClosesAtTheEnd() {
        VideoPlayerActivity.start(RuntimeEnvironment.getApplication(), clip);
        Activity screen = AppHost.follow();
        ShadowVideoView player = player(screen);
        assertEquals(clip, player.getVideoPath());
        // START means the activity has already started playback by the time the screen is
        // returned.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        View video = screen.findViewById(R.id.VideoView);
        // The controls appear only after a tap on the video, so the seek bar is searched for
        // afterwards.
        tap(video);
        SeekBar seek = seekBar(video);
        assertNotNull("a recorded clip can be sought", seek);
        assertTrue(seek.isShown());

        // The completion listener is fired by hand with a null player, so it is expected to cope
        // without its argument.
        player.getOnCompletionListener().onCompletion(null);
        AppHost.idle(0);
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedClipClosesWithAMessageAndALiveStreamCannotBeSought() {
        VideoPlayerActivity.start(RuntimeEnvironment.getApplication(), clip);
        Activity screen = AppHost.follow();
        // An error passed through the registered listener, again with a null player, must show the
        // retry message and finish the screen.
        player(screen).getOnErrorListener().onError(null, 1, 0);
        AppHost.idle(0);
        assertEquals("视频播放异常，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A second screen is built straight from an Intent, bypassing start, so the liveStreaming
        // extra can be set to 1.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("videoUrl", clip).putExtra("liveStreaming", 1);
        screen = Robolectric.buildActivity(VideoPlayerActivity.class, live).setup().get();
        View video = screen.findViewById(R.id.VideoView);
        tap(video);
        // For a live stream no SeekBar exists anywhere under the video, even after the tap, and
        // the screen stays open.
        assertNull(seekBar(video));
        assertFalse(screen.isFinishing());
    }
}
