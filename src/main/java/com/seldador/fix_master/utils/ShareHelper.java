/*
 * Wraps the Umeng social SDK: one-time setup of platform keys, opening a share panel, sharing the
 * app itself, third-party login, and revoking authorization for WEIXIN or QQ. share builds a web
 * item and hands it to ShareAction with a fixed list of five platforms; shareApp and
 * shareWithCallback feed it fixed text and a listener that logs and toasts each outcome. login and
 * deleteOauth show the BaseActivity's loading view in the start callback and hide it in each of
 * the three end callbacks. onActivityResult and onFragmentResult pass activity results on to
 * UMShareAPI.
 */
package com.seldador.fix_master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.listener.ActionListener;
import com.seldador.fix_master.listener.InfoListener;

import java.util.Map;

/**
 * UM分享工具类
 */
public class ShareHelper {
    /**
     * 初始化函数
     */
    public static void init(Context context) {
        /**
         * 关闭sdk中的log信息打印
         */
        Config.DEBUG = false;
        /**
         * 微信配置信息：
         -- 第一个参数填写自己的应用id
         -- 第二个参数填写自己的秘钥
         */
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        /**
         * 新浪微博配置信息
         -- 第一个参数填写自己的APP_KEY
         -- 第二个参数填写自己的秘钥
         -- 第三个参数为重定向地址
         */
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        /**
         * QQ配置信息
         -- 第一个参数填写自己的APP_ID
         -- 第二个参数填写自己的秘钥
         */
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        /**
         * 初始化共享sdk应用程序
         */
        UMShareAPI.init(context, "YOUR_UMENG_APP_KEY");
        // get is called once right after init; every other method here also reaches the SDK
        // through UMShareAPI.get.
        UMShareAPI.get(context);
    }

    /**
     * 启动分享
     */
    public static void share(Activity activity, String title, String content, String url, UMShareListener listener) {
        com.umeng.socialize.media.h web = new com.umeng.socialize.media.h(url);
        web.b(title);
        web.a(new UMImage(activity, R.drawable.ic_share_logo));
        web.a(content);

        // The panel offers these five platforms; listener gets the start, result, error and cancel
        // callbacks for whichever one is picked.
        new ShareAction(activity).withMedia(web).
                setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA).
                setCallback(listener).open();
    }

    /**
     * 分享应用
     */
    public static void shareApp(final Activity activity) {
        // Title, text and link are fixed, and shareWithCallback supplies the listener, so the
        // outcome is reported only by log lines and toasts.
        String title = "小装小修师傅端";
        String content = "工人师傅入住平台，随时随地有活干，方便快捷挣大钱，让所有的工人师傅有技可施，安居乐业好帮手。";
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.seldador.fix_master";
        shareWithCallback(activity, title, content, url);
    }

    /**
     * 带回调的分享
     */
    public static void shareWithCallback(final Activity activity, String title, String content, String url) {
        // Each callback logs the platform name; result, error and cancel also toast the user,
        // while start only logs.
        share(activity, title, content, url, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.logDebug("开始分享：" + platform.name());
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Logger.logDebug("分享结果：" + platform.name());
                MessageUtils.showShortToast(activity, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Logger.logDebug("分享失败：" + platform.name());
                MessageUtils.showShortToast(activity, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Logger.logDebug("分享取消：" + platform.name());
                MessageUtils.showShortToast(activity, "取消分享");
            }
        });
    }

    /**
     * 释放分享资源
     */
    public static void release(BaseActivity activity) {
        UMShareAPI.get(activity).release();
    }

    /**
     * 处理Activity中的分享回调结果
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理Fragment中的分享回调结果
     */
    public static void onFragmentResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Uses the fragment's context, so the fragment must be attached; when it is detached,
        // getContext returns null.
        UMShareAPI.get(fragment.getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录
     */
    public static void login(final BaseActivity activity, final boolean isQq, final InfoListener listener) {
        // Defaults to WEIXIN, and isQq true switches to QQ; deleteOauth picks its platform the
        // same way.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        if (isQq) {
            platform = SHARE_MEDIA.QQ;
        }
        // showLoading and hideLoading bracket the whole exchange, with hideLoading called in
        // complete, error and cancel alike.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                activity.showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                activity.hideLoading();
                // A null listener still gets the loading view hidden, but the profile is dropped.
                if (listener != null) {
                    String uid, name, gender, iconurl;
                    // Keys missing from the map come through as null; the listener receives the
                    // values in the order uid, name, gender, iconurl.
                    uid = data.get("uid");
                    name = data.get("name");
                    gender = data.get("gender");
                    iconurl = data.get("iconurl");
                    listener.onInfo(uid, name, gender, iconurl);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                activity.hideLoading();
                // The error and cancel toasts name the platform by isQq, not by the platform
                // argument.
                if (isQq) {
                    activity.showToast("QQ授权失败");
                } else {
                    activity.showToast("微信授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                activity.hideLoading();
                if (isQq) {
                    activity.showToast("QQ授权取消");
                } else {
                    activity.showToast("微信授权取消");
                }
            }
        });
    }

    /**
     * 取消授权
     */
    public static void deleteOauth(final BaseActivity activity, final boolean isQq, final ActionListener listener) {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        if (isQq) {
            platform = SHARE_MEDIA.QQ;
        }
        UMShareAPI.get(activity).deleteOauth(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                activity.showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                activity.hideLoading();
                if (listener != null) {
                    // Only success reaches the listener; error and cancel just show a toast.
                    listener.onAction();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                activity.hideLoading();
                if (isQq) {
                    activity.showToast("取消QQ授权失败");
                } else {
                    activity.showToast("取消微信授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                activity.hideLoading();
                // Unlike the error case, the cancel toast does not name the platform.
                activity.showToast("操作取消");
            }
        });
    }
}
