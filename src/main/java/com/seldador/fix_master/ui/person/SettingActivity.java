/*
 * Presents the settings screen. onCreate shows the image cache size and app version, and click
 * handlers open the account, feedback and blacklist screens, clear caches, check for updates or
 * log out. Cache clearing deletes files on an io thread behind a loading indicator and reports
 * back on the main thread. Logout clears AppData, cached user data, push, location alarms and the
 * messaging session, posts a LoginOutEvent, then opens the login screen and finishes. A server
 * picker can replace ForemanApi.baseUrl and save it.
 */
package com.seldador.fix_master.ui.person;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.lib.push.PushHelper;
import com.seldador.fix_master.lib.video.VideoFiles;
import com.seldador.fix_master.ui.user.LoginActivity;
import com.seldador.fix_master.utils.CacheUtil;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.LocationAlarms;
import com.seldador.fix_master.utils.Logger;
import com.seldador.fix_master.utils.MessageUtils;
import com.seldador.fix_master.utils.UpdateChecker;
import com.seldador.fix_master.view.OptionsDialog;

import io.rong.imkit.RongUtil;
import io.rong.imkit.ui.BlackListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity {

    /**
     * Created on first show and reused afterwards. It is dismissed in onDestroy so the dialog does
     * not outlive the activity.
     */
    private OptionsDialog serverPicker;

    @Bind(R.id.tv_cache_size)
    protected TextView mTvCacheSize;
    @Bind(R.id.tv_new_version)
    protected TextView mTvNewVersion;
    @Bind(R.id.tv_ip)
    protected TextView mTvIp;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initBackButton();
        setTitleText(getResources().getString(R.string.system_setting));

        // A size of zero or less shows the literal "0k" instead of going through formatSize, which
        // would print "0B".
        long size = ImageLoader.getCacheDirSize(currentActivity);
        if (size > 0) {
            mTvCacheSize.setText(formatSize(size));
        } else {
            mTvCacheSize.setText("0k");
        }

        mTvNewVersion.setText("V " + AppData.versionName);
        // The server address label starts hidden. showServerPicker writes the chosen address into
        // it.
        mTvIp.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        if (serverPicker != null) {
            serverPicker.dismiss();
        }

        super.onDestroy();
    }

    /**
     * The position picked in the dialog indexes the list, and that address becomes
     * ForemanApi.baseUrl and is saved through CacheUtil.setServer.
     */
    private void showServerPicker() {
        if (serverPicker == null) {
            final List<String> servers = new ArrayList<>();
            servers.add("http://203.0.113.10:8608/api/");
            servers.add("http://192.168.0.106:8080/api/");
            servers.add("http://192.168.0.107:8080/api/");
            servers.add("http://192.168.0.22:8080/api/");
            servers.add("http://backend.example/api/");

            serverPicker = new OptionsDialog(currentActivity, servers, new OptionsDialog.OnPlatformSelectedListener() {
                @Override
                public void onPlatformSelected(int position) {
                    serverPicker.dismiss();
                    ForemanApi.baseUrl = servers.get(position);
                    mTvIp.setText(ForemanApi.baseUrl);
                    CacheUtil.setServer(currentActivity, ForemanApi.baseUrl);

                }
            });
        }

        serverPicker.show();
    }

    @OnClick(R.id.tv_account_manager)
    protected void accountManager(View v) {

        CommonUtils.startActivityWithLogin(currentActivity, AccountManagerActivity.class, null);
    }

    @OnClick(R.id.tv_advise)
    protected void advise() {
        CommonUtils.startActivityWithExtras(currentActivity,AdviseActivity.class,null);
    }

    @OnClick(R.id.group_clear_cache)
    protected void clearCache() {
        showConfirmDialog("确定要清除缓存吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Emits one "success" item after both directories are cleared. If clearing throws,
                // RxJava routes the exception to the error action below instead.
                Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        VideoFiles.clearRecordDir(currentActivity);
                        ImageLoader.clearCacheDir(currentActivity);
                        subscriber.onNext("success");
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // doOnSubscribe sits after subscribeOn, so it runs on the
                                // subscribing thread, which is the dialog's click thread. That
                                // lets showLoading update the UI.
                                Logger.logDebug("thread:" + Thread.currentThread().getName());

                                showLoading();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // Both outcomes hide the loading view; only success resets the
                                // size label to "0k".
                                hideLoading();
                                MessageUtils.showSnackbar(getContentView(), "缓存清理成功");
                                mTvCacheSize.setText("0k");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoading();
                            }
                        });


            }
        });
    }

    @OnClick(R.id.group_update)
    protected void checkUpdate() {
        UpdateChecker.checkUpdate(this, true);

    }


    @OnClick(R.id.btn_loginOut)
    protected void loginOut() {
        // Logout runs only after the user confirms the dialog.
        showConfirmDialog("确定要退出当前登录账号吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });

    }

    @OnClick(R.id.tv_black_list)
    protected void goBlackList() {
        CommonUtils.startLoginOrActivity(currentActivity, BlackListActivity.class);
    }

    /**
     * Local state, push, cached data and location alarms are torn down before LoginOutEvent is
     * posted and the messaging session is closed. The login screen is started before finish is
     * called.
     */
    private void logout() {
        AppData.clearCachedUser();
        PushHelper.disablePush(currentActivity);
        //删除user数据
        CacheUtil.clearUser(currentActivity);
        CacheUtil.clearSkill(currentActivity);
        CacheUtil.clearAutoGetTip(currentActivity);

        LocationAlarms.cancelAlarm(currentActivity);
        EventBus.getDefault().post(new Events.LoginOutEvent("login_out"));
        RongUtil.loginOut();
        CommonUtils.startActivityWithExtras(currentActivity,LoginActivity.class,null);
        finish();
    }

    /**
     * Divides by 1024 per unit step, truncating each time, and stops at T even if more remains.
     * For example, 1536 passes the loop once, giving "1K". 3000000 becomes 2929 and then 2, giving
     * "2M". 2^50 ends as "1024T".
     */
    private String formatSize(long size) {

        String[] units = {"B", "K", "M", "G", "T"};
        int index = 0;
        while (size >= 1024) {
            Logger.logDebug("size:"+size + ", "+ units[index]);
            // Breaking before the increment keeps index inside the units array.
            if (index == units.length - 1) {
                break;
            }

            index++;
            size /= 1024;
        }

        return size + units[index];
    }
}
