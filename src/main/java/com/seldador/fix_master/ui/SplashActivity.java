/*
 * Shows the splash screen, then forwards to the guide, login or main screen. One main-thread
 * Handler runs two one-second tick chains. The first is a plain timer that navigates after about
 * three seconds. The second is a visible countdown that takes over once a home ad image loads, and
 * it navigates when it reaches zero. navigateNext is the single exit and cancels both chains, and
 * tapping the skip label calls it early. Startup also points the API at the cached server, asks
 * for location permission and loads the cached user and skills into AppData.
 */
package com.seldador.fix_master.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.AdInfoBean;
import com.seldador.fix_master.ui.common.WebActivity;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.PermissionUtils;

public class SplashActivity extends BaseActivity {
    /**
     * Only used to seed countdown: 2500 + 500 = 3000 ms, which gives three one-second ad ticks.
     */
    private static final int splashDuration = 2500;

    @Bind(R.id.img)
    protected ImageView mIvAd;
    @Bind(R.id.tv_go)
    protected TextView mTvGo;

    /**
     * Holds the ad from a successful fetch. It stays null until then, and while it is null clickAd
     * does nothing.
     */
    private AdInfoBean.AdBean adBean;

    /**
     * Message codes for the two tick chains. Both travel through tickHandler, so removeMessages
     * with one code leaves the other chain running.
     */
    private final int timeWhat = 0;
    private final int counterWhat = 1;
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A tick is ignored while currentActivity is null.
            if (currentActivity == null) return;
            if (msg.what == timeWhat) {
                elapsedTime += 1000;
                Logger.logDebug("WHAT time:" + elapsedTime);
                // elapsedTime starts at -1000 and the first tick is sent at once, so successive
                // ticks read 0, 1000, 2000 and 3000. Navigation therefore happens about three
                // seconds after onCreate.
                if (elapsedTime >= 3000) {
                    navigateNext();
                    tickHandler.removeMessages(timeWhat);
                } else {
                    tickHandler.sendEmptyMessageDelayed(timeWhat, 1000);
                }
            } else if (msg.what == counterWhat) {
                countdown -= 1000;
                Logger.logDebug("COUNTER time:" + countdown);
                // From 3000 the ticks read 2000, 1000 and 0. The label shows 2 and then 1, and the
                // zero tick navigates, about three seconds after the ad appears.
                if (countdown > 0) {
                    mTvGo.setText(skipLabel(countdown / 1000));
                    tickHandler.sendEmptyMessageDelayed(counterWhat, 1000);
                } else {
                    navigateNext();
                    tickHandler.removeMessages(counterWhat);
                }
            }
        }
    };

    private int elapsedTime = -1000;
    private int countdown = splashDuration + 500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Set before fetchHomeAd so that the first request already goes to the cached server.
        ForemanApi.baseUrl = CacheUtil.getServer(currentActivity);
        ensureLocationEnabled();
        // The timer starts before the ad request, so the splash still ends when there is no
        // network, the request fails or no image arrives.
        tickHandler.sendEmptyMessage(timeWhat);
        if (!noNetwork()) {
            ForemanApi.getInstance().fetchHomeAd(currentActivity, new BaseApiClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    AdInfoBean model = (AdInfoBean) object;
                    // A response without an ad leaves adBean null and keeps the plain timer in
                    // charge.
                    if (model.ad != null) {
                        Logger.logDebug("model:" + model.toString());
                        adBean = model.ad;
                        if (!TextUtils.isEmpty(model.ad.getAppImg())) {
                            ImageLoader.loadWithCallback(mIvAd, model.ad.getAppImg(), new Callback() {
                                @Override
                                public void onSuccess() {
                                    // The image may finish loading after the timer has already
                                    // navigated and finished the activity, and in that case the
                                    // countdown must not start.
                                    if (!currentActivity.isFinishing()) {
                                        Logger.logDebug("load img  onSuccess");
                                        mIvAd.setVisibility(View.VISIBLE);
                                        mTvGo.setVisibility(View.VISIBLE);
                                        // Removing the timer chain hands control to the countdown,
                                        // so only one chain can call navigateNext. The label
                                        // starts at 3 to match countdown's 3000 ms.
                                        tickHandler.removeMessages(timeWhat);
                                        mTvGo.setText(skipLabel(3));
                                        tickHandler.sendEmptyMessageDelayed(counterWhat, 1000);
                                    }
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(String remark) {

                }
            });
        }
        // Both reads run inside onCreate, before the first tick is handled on the same main
        // thread. AppData is therefore filled before navigateNext can run.
        AppData.user = CacheUtil.getUser(currentActivity);
        AppData.skillList = CacheUtil.getSkill(currentActivity);
    }

    /**
     * For example, skipLabel(3) gives "跳过 3".
     */
    private String skipLabel(int seconds) {
        return "跳过 " + seconds;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are cleared so that no queued message can navigate after the activity is
        // gone.
        tickHandler.removeMessages(counterWhat);
        tickHandler.removeMessages(timeWhat);
        tickHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.img)
    protected void clickAd(View view) {
        // The image view is made visible only after the ad image has loaded, so taps on it before
        // then are ignored.
        if (view.getVisibility() == View.VISIBLE && adBean != null) {
            CommonUtils.startActivityWithLogin(currentActivity, WebActivity.class, WebActivity.buildArguments(adBean.getTitle(), adBean.getExtend()));
        }
    }

    @OnClick(R.id.tv_go)
    protected void clickGo(View view) {
        navigateNext();
    }

    private void navigateNext() {
        // When the main or login screen is already open, the splash just closes and starts nothing
        // new.
        if (AppData.isMainOpen || AppData.isLoginOpen) {
            finish();
            return;
        } else {
            // Clearing both chains stops a later tick from starting a second screen.
            tickHandler.removeMessages(counterWhat);
            tickHandler.removeMessages(timeWhat);
        }
        // Order matters here. A first run goes to the guide whatever the login state; otherwise
        // the login state chooses between the login and main screens.
        boolean isFirst = CacheUtil.isFirstRun(currentActivity);
        if (isFirst) {   //首次进入应用的时候显示欢迎界面，不需要登陆
            CommonUtils.startActivityWithExtras(currentActivity, GuideActivity.class, null);
        } else {
            if (CommonUtils.isLoggedOut()) {  //判断登陆状态，没登陆跳转到登陆页
                CommonUtils.startLoginOrActivity(currentActivity, LoginActivity.class);
            } else {     //登陆了跳转到主页
                CommonUtils.startActivityWithLogin(currentActivity, MainActivity.class, null);
            }
        }
        finish();

    }

    private void ensureLocationEnabled() {
        // Permission is requested only when it is missing. The answer arrives in
        // onRequestPermissionsResult and never holds up the splash ticks.
        if (!PermissionUtils.hasLocationPermission(currentActivity)) {
            PermissionUtils.requestLocationPermission(currentActivity);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionUtils.REQUEST_LOCATION) {
            // An empty result array, as from a cancelled request, counts as a denial and shows the
            // toast.
            if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("请先开启定位权限");
            }
        } else {
            // Request codes other than the location one go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
