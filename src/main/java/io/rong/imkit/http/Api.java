/*
 * Builds the app's IM-related requests on the base URL held by ForemanApi and feeds the replies
 * into local contact and IM caches. getToken goes through the inherited post path. Its reply is
 * therefore parsed into a TokenBean on a worker thread and handed to the listener through a
 * Handler. The two user-info methods bypass that path and share one handler. It parses a
 * ContactInfoBean, stores the user as a contact, refreshes the RongIM user cache and broadcasts
 * CODE_USER_INFO. The two methods differ only in using the blocking or the asynchronous client.
 */
package io.rong.imkit.http;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.seldador.fix_master.api.ForemanApi;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.ContactInfoManager;
import io.rong.imkit.RongEvents;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongUtil;
import io.rong.imkit.bean.ContactInfoBean;
import io.rong.imkit.bean.TokenBean;
import io.rong.imlib.model.UserInfo;

public class Api extends FixHttpClient {

    public static boolean DEBUG = false;

    /**
     * Relative path appended straight to getBaseUrl() with no separator, so the base URL has to
     * end in a slash.
     */
    private static final String TOKEN_SERVER = "user/getToken.json";

    private static final String USER_INFO_SERVER = "user/getUsertInfo";

    /**
     * Built lazily by get() and shared by every caller afterwards.
     */
    private static Api instance = null;

    /**
     * The method itself is synchronized, so even concurrent first calls build exactly one Api.
     */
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
        return ForemanApi.baseUrl;
    }

    /**
     * 格式化Url
     */
    public static String formatUrl(String url) {
        // Null or empty input is returned unchanged, and so is anything starting with "http",
        // which also covers "https" URLs. A bare path such as "a/b.png" gets the image host prefix
        // put in front of it.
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
        // Passing the Activity as the tag lets cancelTagRequest(Activity) cancel this request. It
        // also makes the reply be dropped once that activity is finishing or destroyed.
        post(tag, getBaseUrl() + TOKEN_SERVER, params, listener, TokenBean.class);
    }

    /**
     * 获取userinfo方法，此方法为同步请求。
     */
    public void getUserInfo(String userId) {
        final String url = getBaseUrl() + USER_INFO_SERVER;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // SyncHttpClient runs the request and its handler on the calling thread before returning,
        // so calling this on the main thread would block the UI.
        mSyncClient.post(url, params, userInfoHandler());
    }

    /**
     * 获取userinfo方法，此方法为异步请求。
     */
    public void getUserInfoAsync(String userId) {
        final String url = getBaseUrl() + USER_INFO_SERVER;
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // Returns at once; the shared handler runs later, when the asynchronous client delivers
        // the response.
        mClient.post(url, params, userInfoHandler());
    }

    /**
     * The reply of either user-info request: the user is stored as a contact and the IM cache is
     * refreshed.
     */
    private TextHttpResponseHandler userInfoHandler() {
        return new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                RongUtil.log("getUserInfo, error:" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                // An empty body is ignored: no contact is stored and no event is sent.
                if (!TextUtils.isEmpty(responseString)) {
                    ContactInfoBean contactInfoBean = JSONObject.parseObject(responseString, ContactInfoBean.class);
                    try {
                        // A user without a picture is stored without a portrait.
                        Uri uri = contactInfoBean.userpic == null ? null : Uri.parse(formatUrl(contactInfoBean.userpic));
                        // String.valueOf turns the parsed userid into the string id that UserInfo
                        // takes.
                        UserInfo userInfo = new UserInfo(String.valueOf(contactInfoBean.userid), contactInfoBean.username, uri);
                        // The contact is stored and the cache refreshed before the event is sent,
                        // so code reacting to CODE_USER_INFO already sees the new user.
                        ContactInfoManager.get().addContact(userInfo);
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        RongEvents.sendNotifyMsg(RongEvents.CODE_USER_INFO);
                    } catch (Exception e) {
                        // Any failure while building or storing the user is only logged; nothing
                        // reaches a caller.
                        RongUtil.log("getUserInfo, error:" + e.getMessage());
                    }
                }
            }
        };
    }

}
