package io.rong.imkit.http;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.d_2;

import io.rong.imkit.ContactInfoManager;
import io.rong.imkit.RongEvents;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongUtil;
import io.rong.imkit.bean.ContactInfoBean;
import io.rong.imkit.bean.TokenBean;
import io.rong.imlib.model.UserInfo;

public class Api extends FixHttpClient {

    public static boolean DEBUG = false;

    private static final String TOKEN_SERVER = "http://api.cn.ronghub.com/user/getToken.json";

    private static final String USER_INFO_SERVER = "user/getUsertInfo";

    private static Api instance = null;

    public static synchronized Api get() {
        if (instance == null) {
            synchronized (Api.class) {
                if (instance == null) {
                    instance = new Api();
                }
            }
        }
        return instance;
    }

    private String getBaseUrl() {
        return DEBUG ? "http://203.0.113.10:8608/api/" : "http://api.example/api/";
    }

    /**
     * 格式化Url
     */
    public static String formatUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "http://img.example/app/repair/" + url;
        }
        return url;
    }

    /**
     * 获取token方法，此方法为异步请求。
     */
    public void getToken(Activity tag, String userId, String name, String portraitUri, ResponseListener listener) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("name", name);
        params.put("portraitUri", portraitUri);
        post(tag, TOKEN_SERVER, params, listener, TokenBean.class);
    }

    /**
     * 获取userinfo方法，此方法为同步请求。
     */
    public void getUserInfo(String userid) {
        final String url = getBaseUrl() + USER_INFO_SERVER;
        RequestParams params = new RequestParams();
        params.put("userId", userid);
        mSyncClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                RongUtil.log("getUserInfo, error:" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, d_2[] headers, final String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    ContactInfoBean contactInfoBean = JSONObject.parseObject(responseString, ContactInfoBean.class);
                    try {
                        Uri uri = Uri.parse(formatUrl(contactInfoBean.userpic));
                        UserInfo userInfo = new UserInfo(String.valueOf(contactInfoBean.userid), contactInfoBean.username, uri);
                        ContactInfoManager.get().addContact(userInfo);
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        RongEvents.sendNotifyMsg(10006);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * 获取userinfo方法，此方法为异步请求。
     */
    public void getUserInfoAsync(String userid) {
        final String url = getBaseUrl() + USER_INFO_SERVER;
        RequestParams params = new RequestParams();
        params.put("userId", userid);
        mClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, d_2[] headers, String responseString, Throwable throwable) {
                RongUtil.log("getUserInfo, error:" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, d_2[] headers, final String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    ContactInfoBean contactInfoBean = JSONObject.parseObject(responseString, ContactInfoBean.class);
                    try {
                        Uri uri = Uri.parse(formatUrl(contactInfoBean.userpic));
                        UserInfo userInfo = new UserInfo(String.valueOf(contactInfoBean.userid), contactInfoBean.username, uri);
                        ContactInfoManager.get().addContact(userInfo);
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        RongEvents.sendNotifyMsg(10006);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

}
