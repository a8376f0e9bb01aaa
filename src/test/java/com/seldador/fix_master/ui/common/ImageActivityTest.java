/*
 * Checks, under Robolectric with a signed-in user, that the photo viewer shows the photo whose
 * index it was given and keeps its position label in step with the pager. It also checks that a
 * single tap on a photo closes the screen, but only after a delay. The photos are files put on the
 * test server, and the values putFile returns form the list handed to
 * ImageActivity.buildArguments.
 */
package com.seldador.fix_master.ui.common;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // A session is made before each test because the viewer below is launched through
        // CommonUtils.startActivityWithLogin.
        AppHost.signIn("13800000001", "abc123");
    }

    @Test
    public void opensAtTheTappedPhotoAndATapCloses() {
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            // Empty byte arrays are enough, since the test checks paging and labels, not decoded
            // pictures.
            photos.add(host.server.putFile(name, new byte[0]));
        }
        // as the order and review screens open a photo of their list
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 picks the second of three photos, so the pager must start at item 1 and the
        // label must read 2/3 (index plus one, over the count).
        CommonUtils.startActivityWithLogin(caller, ImageActivity.class, ImageActivity.buildArguments(photos, 1));
        Activity screen = AppHost.follow();
        assertTrue(screen instanceof ImageActivity);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        TextView position = screen.findViewById(R.id.tv_position);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", position.getText().toString());

        pager.setCurrentItem(2);
        // idle(0) runs the queued main-thread work, so the page-change callback has updated the
        // label to 3/3 before it is read.
        AppHost.idle(0);
        assertEquals("3/3", position.getText().toString());

        // getChildAt(0) is whichever page the pager currently holds, not necessarily page 2, so
        // any page's photo view is expected to react to a tap.
        View photo = pager.getChildAt(0).findViewById(R.id.photo);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // The close is delayed: the screen is not finishing right after the up event and is
        // finishing only once idle(500) has advanced the clock.
        assertFalse(screen.isFinishing());
        AppHost.idle(500);
        assertTrue(screen.isFinishing());
    }
}
