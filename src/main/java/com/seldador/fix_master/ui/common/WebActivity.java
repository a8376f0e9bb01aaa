/*
 * Shows a web page whose title and address come from the launch extras. buildArguments covers any
 * page, and buildAgreementArguments covers a user agreement bundled as an asset. onCreate creates
 * the WebView in code, inserts it into mLoadingView, configures it and loads the URL. The
 * lifecycle methods forward resume, pause and destroy to it, back steps through its history first,
 * and ChromeEventHandler switches mLoadingView between loading and content states as the page
 * loads. Every close goes through the overridden finish.
 */
package com.seldador.fix_master.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.view.LoadingView;

public class WebActivity extends BaseActivity {
    @Bind(R.id.loading_view)
    protected LoadingView mLoadingView;
    /**
     * Created in onCreate instead of in the layout, and set to null in onDestroy; each lifecycle
     * method checks it for null.
     */
    private WebView webView;

    /**
     * @param title 标题
     * @param url 访问链接
     * @return arguments
     */
    public static Bundle buildArguments(String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        return args;
    }

    public static Bundle buildAgreementArguments() {
        Bundle args = new Bundle();
        args.putString("title", "用户协议");
        // Served from the app's assets folder. configureWebSettings turns file access off, but
        // that setting does not block android_asset URLs.
        args.putString("url", "file:///android_asset/xzxx.html");
        return args;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web);
        this.initBackButton();

        // Callers must start this screen with extras from buildArguments or
        // buildAgreementArguments, because the bundle is read directly.
        Bundle bundle = getIntent().getExtras();
        setTitleText(bundle.getString("title"));
        String url = bundle.getString("url");
        // This close action also passes through the overridden finish below, so it can start
        // another screen.
        setRightText("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.finish();
            }
        });

        webView = new WebView(currentActivity);
        // Index 0 makes the WebView the first child of mLoadingView, so it is drawn before any
        // other children.
        mLoadingView.addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Settings and clients are applied before loadUrl, so the first request already uses them.
        configureWebSettings();
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first. It leaves the screen, through finish, only when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and detached before super runs, then set to null so later
        // lifecycle calls skip it.
        if (webView != null) {
            webView.destroy();
            mLoadingView.removeView(webView);
            webView = null;
        }
        super.onDestroy();
    }

    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("UTF-8");
        // Both branches just below replace this cache mode, so it never takes effect.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Online, normal caching applies. Offline, cached copies are used even when stale, and the
        // network is tried only when nothing is cached.
        if (CommonUtils.isNetworkConnected(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Downloads are not saved here; the file URL is handed to another app through an
        // ACTION_VIEW intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logDebug("WebActivity url:" + url);
                webView.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new ChromeEventHandler());
    }

    private class ChromeEventHandler extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mLoadingView != null) {
                // At 100 the content state is shown. Any lower value, including a later
                // navigation's progress, switches back to the loading state.
                if (newProgress == 100) {
                    mLoadingView.setViewState(LoadingView.STATE_CONTENT);
                } else {
                    mLoadingView.setViewState(LoadingView.STATE_LOADING);
                }
            }
        }

        @Override
        public void onCloseWindow(WebView view) {
            super.onCloseWindow(view);
        }

        /**
         * The default returns false, so no new window opens even though scripts may request one
         * automatically.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            Logger.logDebug("onJsConfirm, url:" + url + ", message:" + message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            Logger.logDebug("onJsPrompt, url:" + url + ", message:" + message + ", defaultValue:" + defaultValue);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }
    }

    /**
     * Every close, from the back button or "关闭", starts another screen. MainActivity is started
     * when AppData.isMainOpen is set. Otherwise the login route runs, unless AppData.isLoginOpen is
     * set.
     */
    @Override
    public void finish() {
        if (AppData.isMainOpen) {
            CommonUtils.startActivityWithLogin(currentActivity, MainActivity.class, null);
        } else if (!AppData.isLoginOpen) {
            CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
        }

        // super.finish runs in every branch, after any new screen has been started.
        super.finish();
    }
}
