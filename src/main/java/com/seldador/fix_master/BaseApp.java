/*
 * Application subclass that sets up the process. It installs multidex and Tinker before onCreate,
 * records itself as the static instance, fills AppData with screen and version info, and then
 * starts Umeng analytics, sharing, Picasso, Bugly and RongUtil. Later it sends the push client id
 * to the server for the logged-in user and registers that user with RongUtil. When the UI is
 * hidden, it frees the image cache and the location client.
 */
package com.seldador.fix_master;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.LocationTracker;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.ShareHelper;

import io.rong.imkit.RongUtil;

/**
 * 中心管理类
 */

public class BaseApp extends Application {

    /**
     * 中心管理类实例
     */
    private static BaseApp instance;

    /**
     * 获取全局的appModel实例
     *
     * @return
     */
    public static BaseApp get() {
        // This is null until onCreate has run, so any caller before that point gets null.
        return instance;
    }

    private RefWatcher refWatcher;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load; Tinker is installed at the same early point.
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set before the init steps, so anything they call can already reach
        // BaseApp.get().
        instance = this;
        initAppData();
        initThirdService();
    }

    /**
     * 观察 Activity 对象
     *
     */
    public void watchActivity(Context context) {
        // Does nothing while refWatcher is null.
        if (refWatcher != null) {
            refWatcher.watch(context);
        }
    }

    private void initAppData() {
        AppData.app = this;
        AppData.screenWidth = CommonUtils.getScreenMinSize(this);
        AppData.screenHeight = CommonUtils.getScreenMaxSize(this);
        AppData.versionName = CommonUtils.getVersionName(this);
        AppData.versionCode = CommonUtils.getVersionCode(this);
    }

    private void initThirdService() {
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(getApplicationContext(),
                "", "");
        MobclickAgent.startWithConfigure(config);
        ShareHelper.init(getApplicationContext());
        MobclickAgent.setDebugMode(BuildConfig.DEBUG);
        // The analytics SDK catches uncaught exceptions only in release builds.
        MobclickAgent.setCatchUncaughtExceptions(!BuildConfig.DEBUG);
        Picasso.with(getApplicationContext()).setLoggingEnabled(BuildConfig.DEBUG);
        Bugly.init(getApplicationContext(), "", BuildConfig.DEBUG);
        Bugly.setIsDevelopmentDevice(getApplicationContext(), BuildConfig.DEBUG);
        RongUtil.init(this);
    }

    public void setPushToken(@NonNull String clientId) {
        // The next statement reads AppData.user.token, so this check must stay ahead of it.
        if (CommonUtils.isLoggedOut()) {
            return;
        }

        String token = AppData.user.token;
        Logger.logDebug("setPushToken , 当前用户的clientId:" + clientId);
        // The outcome of the update is only written to the debug log, and a failure is not retried
        // here.
        ForemanApi.getInstance().updatePushToken(null, token, clientId, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.logDebug("setPushToken，更新推送token成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.logDebug("");
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ImageLoader.clearCache(getApplicationContext());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is delivered when the app's UI has gone to the background, so
        // cached images and the location client are released at that point.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            ImageLoader.clearCache(getApplicationContext());
            LocationTracker.getInstance().destroyClient();
        }
    }

    /**
     * 检测程序性能
     */
    private void startStrictMode() {
        // Logs disk and network access on the calling thread, plus every VM-level violation,
        // without crashing the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
    }

    // 初始化融云用户信息
    public void initRongUser() {
        // Skips silently when no user is loaded; the avatar path goes through formatUrl so that
        // RongUtil receives an absolute URL.
        if (AppData.user != null) {
            String avatarUrl = formatUrl(AppData.user.pic);
            RongUtil.initUserLogin(null, AppData.user.id + "", AppData.user.name, avatarUrl);
        }
    }

    public static String formatUrl(String url) {
        // Prefixes relative paths with IMAGE_BASE_URL, so "a/1.jpg" becomes IMAGE_BASE_URL +
        // "a/1.jpg". Null, empty or already "http"-prefixed values, https included, come back
        // unchanged.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = AppConstants.IMAGE_BASE_URL + url;
        }
        return url;
    }

}
