/*
 * Covers the two ways out of the splash screen. On a first run the splash delay expires, the
 * three-page guide follows, and its last page leads to login. A signed-in user instead sees an
 * advert that opens its web page, and the splash still moves on to Main when its timer fires. Each
 * step follows the activity the previous one started.
 */
package com.seldador.fix_master.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.common.WebActivity;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CacheUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstRunGoesThroughTheGuideToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.idle(4000);
        Activity guide = AppHost.follow();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Pages run from 0, so 2 is the last of three; false jumps there without animation.
        pager.setCurrentItem(2, false);
        AppHost.idle(0);
        // The go button is looked up in the pager's last child view.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.btn_go).performClick();
        Activity login = AppHost.follow();
        assertTrue(login instanceof LoginActivity);
        // Leaving the guide records that the first run is over, so the guide is not shown again.
        assertFalse("the guide is shown once only", CacheUtil.isFirstRun(login));
    }

    @Test
    public void storedUserGoesToMainAndTheAdOpensItsPage() {
        AppHost.signIn("13800000001", "abc123");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Clears the first-run flag kept under the version name in the cache preferences, so the
        // splash moves on to Main and not to the guide.
        splash.getSharedPreferences("cache", 0).edit().putBoolean(com.seldador.fix_master.AppData.versionName, false).commit();
        View ad = splash.findViewById(R.id.img);
        // The advert turns visible only after its data has arrived from the server.
        AppHost.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        Activity web = AppHost.follow();
        assertTrue(web instanceof WebActivity);
        assertEquals("师傅招募", web.getIntent().getStringExtra("title"));
        assertEquals("http://backend.example/ad/recruit", web.getIntent().getStringExtra("url"));
        // The splash timer keeps running after the advert opened WebActivity and starts Main once
        // it fires.
        AppHost.idle(4000);
        assertTrue(AppHost.follow() instanceof MainActivity);
    }
}
