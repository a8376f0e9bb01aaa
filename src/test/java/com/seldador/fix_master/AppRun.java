/*
 * Launches the splash screen under Robolectric with native graphics and walks the app screen by
 * screen. For each screen it lets replies and pictures arrive, prints the screen's text and saves
 * a PNG numbered from 1. It then moves to whatever activity the current one started, and stops
 * once follow returns none.
 */
package com.seldador.fix_master;

import android.app.Activity;

import com.seldador.fix_master.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the backend replacement on 127.0.0.1, the app from its launcher, and each screen that it
 * opens, printed and saved as target/screen-N.png. Run with: mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loop condition is the only exit: it ends on the first screen that started no further
        // activity.
        for (int n = 1; activity != null; n++) {
            for (int i = 0; i < 100; i++) { // a second, for the screen's replies and pictures to arrive
                AppHost.idle(10);
                Thread.sleep(10);
            }
            System.out.println("screen " + n + ": " + AppHost.screen(activity));
            AppHost.savePng(activity, "target/screen-" + n + ".png");
            // Four more seconds of looper time let timed moves, such as the splash delay, fire
            // before the next activity is followed.
            AppHost.idle(4000);
            activity = AppHost.follow();
        }
    }
}
