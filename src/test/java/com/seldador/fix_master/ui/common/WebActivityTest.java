/*
 * Checks WebActivity: the title and address it takes from buildArguments or from the register
 * screen's agreement link, going back through page history before closing, and where closing
 * leads. The WebView is taken as the first child of the loading view. ShadowWebView only records
 * loads instead of navigating, so each visited page is pushed into its history by hand. The close
 * button leads to the login screen when nobody is signed in and back to MainActivity when that is
 * alive. When the login screen is already underneath, it starts nothing.
 */
package com.seldador.fix_master.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.seldador.fix_master.AppHost;
import com.seldador.fix_master.R;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Rule
    public final AppHost host = new AppHost();

    private static WebView webView(Activity web) {
        // Depends on the layout putting the WebView as child 0 of the loading view; the cast fails
        // otherwise.
        return (WebView) ((ViewGroup) web.findViewById(R.id.loading_view)).getChildAt(0);
    }

    @Test
    public void pageFromItsArgumentsWalksBackThroughItsHistory() {
        Activity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtras(
                WebActivity.buildArguments("师傅招募", "http://backend.example/ad/recruit"))).setup().get();
        // The screen's text shows the passed title beside the close label in the title bar.
        assertTrue(AppHost.screen(web).contains("师傅招募 | 关闭"));
        WebView page = webView(web);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("http://backend.example/ad/recruit", shadow.getLastLoadedUrl());
        // Pushing the loaded page into the history gives back something to return to, because the
        // shadow does not record history on its own.
        shadow.pushEntryToHistory("http://backend.example/ad/recruit");

        // a link on the page opens in the same view
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://backend.example/ad/join");
        // The client handles the link by loading it into the same WebView, which the last loaded
        // URL confirms.
        assertEquals("http://backend.example/ad/join", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("http://backend.example/ad/join");

        // With two entries in the history, back returns to the first page instead of finishing the
        // screen.
        web.onBackPressed();
        assertEquals("http://backend.example/ad/recruit", page.getUrl());
        assertFalse(web.isFinishing());
        // The close button finishes the screen whatever the history holds; nobody is signed in
        // here, so the next screen is LoginActivity.
        web.findViewById(R.id.tv_right_text).performClick();
        assertTrue(web.isFinishing());
        assertTrue("signed out, the login follows", AppHost.follow() instanceof LoginActivity);
    }

    @Test
    public void agreementFromRegisterComesFromTheAssets() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = AppHost.follow();
        register.findViewById(R.id.tv_user_protol).performClick();
        Activity web = AppHost.follow();
        assertTrue(AppHost.screen(web).contains("用户协议"));
        // The agreement is loaded from a file bundled in the app's assets rather than over the
        // network.
        assertEquals("file:///android_asset/xzxx.html", shadowOf(webView(web)).getLastLoadedUrl());
        web.findViewById(R.id.tv_right_text).performClick();
        assertTrue(web.isFinishing());
        // The login screen is already in the stack, so closing starts nothing new.
        assertNull("the login screen is still there", AppHost.follow());
    }

    @Test
    public void closingWithTheMainScreenAliveReturnsToIt() {
        // Here a user is signed in and a MainActivity exists, so closing returns to it instead of
        // the login.
        AppHost.signIn("13800000001", "abc123");
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtras(
                WebActivity.buildArguments("师傅招募", "http://backend.example/ad/recruit"))).setup().get();
        web.findViewById(R.id.tv_right_text).performClick();
        assertTrue(AppHost.follow() instanceof MainActivity);
    }
}
