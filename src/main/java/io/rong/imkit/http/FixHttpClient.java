/*
 * Wraps the loopj asynchronous and synchronous HTTP clients with shared timeouts, signed request
 * headers and a response pipeline. post() clears the client's headers, adds a fresh
 * App-Key/Nonce/Timestamp/Signature set and sends the request tagged by its Activity. The text
 * reply goes to a handler that drops it if that Activity is going away. A non-empty success body
 * is parsed into the caller's BaseBean subclass on a cached thread pool. The outcome travels as a
 * Message to a Handler created during post(), which calls ResponseListener.onOK or onNg. Every
 * failure, whether network, timeout, empty body or bad JSON, reaches the listener only as a
 * message string.
 */
package io.rong.imkit.http;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.rong.imkit.RongUtil;
import io.rong.imkit.bean.BaseBean;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络库封装, 线程池管理。
 */
public abstract class FixHttpClient {
    /**
     * Message.what values telling the listener Handler which callback to invoke.
     */
    private static final int MSG_OK = 1;
    private static final int MSG_NG = -1;
    /**
     * Internal failure codes; sendNgMsg turns them into text, and the listener receives only that
     * text.
     */
    public static final int ERR_CODE_NET = -10000;
    public static final int ERR_CODE_JSON_PARSE = -10001;
    public static final int ERR_CODE_TIMEOUT = -10002;
    public static final int ERR_CODE_OTHER = -10003;

    /**
     * Asynchronous client used by post() and by subclasses. Its headers are client-wide, which is
     * why post() removes them before each request.
     */
    protected AsyncHttpClient mClient;

    /**
     * Blocking client for callers that need the reply before continuing; it never receives the
     * signed headers that post() adds.
     */
    protected SyncHttpClient mSyncClient;

    // Json解析线程池
    private ExecutorService mJsonParseThreadPool;

    /**
     * Connect and socket timeouts are 60000 ms (60 s), and the response timeout is 600000 ms (10
     * min). Only the asynchronous client follows the debug logging switch.
     */
    protected FixHttpClient() {
        mClient = new AsyncHttpClient();
        mClient.setConnectTimeout(60000);
        mClient.setTimeout(60000);
        mClient.setResponseTimeout(600000);
        mClient.setLoggingEnabled(RongUtil.DEBUG);
        // A cached pool creates threads as parsing work arrives and reuses idle ones, so a burst
        // of replies is parsed in parallel.
        mJsonParseThreadPool = Executors.newCachedThreadPool();

        mSyncClient = new SyncHttpClient();
        mSyncClient.setConnectTimeout(60000);
        mSyncClient.setTimeout(60000);
        mSyncClient.setResponseTimeout(600000);
    }

    /**
     * 按Tag取消http请求
     * @param tag 取消该tag下的http请求
     */
    public void cancelTagRequest(Activity tag) {
        // Requests are matched by the Context given to mClient.post. A null tag cancels nothing,
        // and true lets requests already running be interrupted.
        if (null != tag) {
            mClient.cancelRequests(tag, true);
        }
    }

    /**
     * 按Tag取消http请求
     * @param context 取消该context下的http请求
     */
    public void cancelTagRequest(Fragment tag, Activity context) {
        // Both arguments must be non-null, but the match is made on the Activity context only; the
        // Fragment acts just as a gate.
        if (null != tag && null != context) {
            mClient.cancelRequests(context, true);
        }
    }

    /**
     * The context may be null. The request is then not tagged and its reply is never dropped for
     * lifecycle reasons. Must be called on a thread with a Looper, because the listener Handler is
     * created here.
     */
    protected void post(final Activity context, final String url, RequestParams params, final ResponseListener listener, final Class<?> clazz) {
        if (null == params) {
            RongUtil.log("post url:"+url);
        } else {
            RongUtil.log("post url:"+url+"?"+params.toString());
        }

        // Without this, each call would add another Nonce/Timestamp/Signature set on top of the
        // previous ones.
        mClient.removeAllHeaders();
        HashMap<String, String> headers = getHeader();
        if (null != headers && headers.size() > 0) {
            Set<String> keySet = headers.keySet();
            for (String key : keySet) {
                mClient.addHeader(key, headers.get(key));
            }
        }
        // The listener Handler is bound to the calling thread's Looper, so onOK and onNg run back
        // on the thread that called post().
        RequestHandle handle = mClient.post(context, url, params,
                getResponseHandler(context, getJsonParseHandler(listener), clazz));
        if (null != context) {
            handle.setTag(context);
        }
    }

    private AsyncHttpResponseHandler getResponseHandler(final Activity context, final Handler handler, final Class<?> clazz) {
        return new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                RongUtil.log("onFailure: statusCode=" + statusCode + ", responseString:" + responseString);
                // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
                // isFinishing alone. When the Activity is gone, the listener gets no callback at
                // all.
                if (null != context && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed())
                        || context.isFinishing())) { // Activity回收, 丢弃下面的请求处理。
                    return;
                }

                int errorCode = ERR_CODE_NET;
                // A timeout is recognised by the exception's class name. SocketTimeoutException or
                // ConnectTimeoutException becomes ERR_CODE_TIMEOUT, and every other failure
                // becomes ERR_CODE_NET.
                if (null != throwable
                        && throwable.getClass().getSimpleName().toLowerCase(Locale.ENGLISH).contains("timeout")) {
                    errorCode = ERR_CODE_TIMEOUT;
                }
                sendNgMsg(handler, errorCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                RongUtil.log("onSuccess: statusCode=" + statusCode + ", responseString=" + responseString);
                if (null != context && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed())
                        || context.isFinishing())) { // Activity回收, 丢弃下面的请求处理。
                    return;
                }

                // 线程池中执行json解析操作.
                mJsonParseThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A successful status with an empty body is reported as ERR_CODE_OTHER,
                        // the empty-data message.
                        if (TextUtils.isEmpty(responseString)) {
                            sendNgMsg(handler, ERR_CODE_OTHER);
                            return;
                        }

                        try {
                            // clazz must be a BaseBean subclass; otherwise the cast throws and the
                            // catch reports ERR_CODE_JSON_PARSE.
                            Object object = JSON.parseObject(responseString, clazz);
                            BaseBean baseBean = (BaseBean) object;
                            // A bean whose isSuccess() is false sends its own error() text rather
                            // than a generic message.
                            if (null != baseBean && baseBean.isSuccess()) {
                                sendOkMsg(handler, object);
                            } else {
                                sendNgMsg(handler, ERR_CODE_JSON_PARSE, baseBean.error());
                            }
                        } catch (Exception e) {
                            // Json解析出错.
                            sendNgMsg(handler, ERR_CODE_JSON_PARSE);
                        }
                    }
                });

            }
        };
    }

    /**
     * The listener is used without a null check, so every post() caller must supply one.
     */
    private Handler getJsonParseHandler(final ResponseListener listener) {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_OK:
                        // rspObj is the bean parsed as the clazz passed to post().
                        listener.onOK(message.obj);
                        break;
                    case MSG_NG:
                        listener.onNg((String) message.obj);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * With a null handler the result is dropped silently; the same holds in both sendNgMsg
     * overloads.
     */
    private void sendOkMsg(Handler handler, Object rspObj) {
        if (null != handler) {
            Message message = handler.obtainMessage();
            message.what = MSG_OK;
            message.obj = rspObj;
            handler.sendMessage(message);
        }
    }

    /**
     * Only the text is put in the Message; errCode goes no further than this method.
     */
    private void sendNgMsg(Handler handler, int errCode, String errMsg) {
        if (null != handler) {
            Message message = handler.obtainMessage();
            message.what = MSG_NG;
            message.obj = errMsg;
            handler.sendMessage(message);
        }
    }

    /**
     * Maps a known code to its display text. Any other code keeps the default unknown-error text.
     */
    private void sendNgMsg(Handler handler, int errCode) {
        String msg = "未知错误";
        switch (errCode) {
            case ERR_CODE_NET:
                msg = "网络出错";
                break;
            case ERR_CODE_JSON_PARSE:
                msg = "JSON解析出错";
                break;
            case ERR_CODE_TIMEOUT:
                msg = "网络连接超时";
                break;
            case ERR_CODE_OTHER:
                msg = "JSON返回数据为空";
                break;
            default:
                break;
        }

        sendNgMsg(handler, errCode, msg);
    }

    /**
     * 构建http请求报头
     */
    private HashMap<String, String> getHeader() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The nonce comes from a Random seeded from the current time. The timestamp, in
        // milliseconds, is read separately right after.
        long nonce = new Random(System.currentTimeMillis() * 100).nextLong();
        long timestamp = System.currentTimeMillis();
        map.put("App-Key", "YOUR_APP_KEY");
        map.put("Nonce", "" + nonce);
        map.put("Timestamp", "" + timestamp);

        // 请求包头签名: SHA1(secret + nonce + timestamp)
        StringBuilder sb = new StringBuilder();
        // The signature input joins the secret with the decimal nonce and timestamp and no
        // separators. For example, nonce -5 and timestamp 1000 append "-51000" to the secret.
        sb.append("YOUR_APP_SECRET").append(nonce).append(timestamp);
        String signature = getSha1(sb.toString());
        map.put("Signature", signature);

        RongUtil.log("App-Key:YOUR_APP_KEY");
        RongUtil.log("Nonce:" + nonce);
        RongUtil.log("Timestamp:" + timestamp);
        RongUtil.log("Signature:" + signature);
        return map;
    }

    /**
     * 生成SHA1哈希的十六进制字符串, 输入为空时返回null
     */
    public static String getSha1(String str) {
        // Null or empty input returns null. The header input here always has at least the nonce
        // and timestamp digits, so it never does.
        if (null == str || 0 == str.length()) {
            return null;
        }
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            // An unavailable algorithm or charset is only printed, and the method then returns
            // null.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(str.getBytes("UTF-8"));

            byte[] hash = messageDigest.digest();
            int j = hash.length;
            char[] buf = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = hash[i];
                // Each byte gives two hex digits, high nibble first. For byte 0xAB (-85), sign
                // extension gives 0xFFFFFFAB, >>> 4 & 0xf gives 0xa and & 0xf gives 0xb, so "ab".
                // A 20-byte SHA-1 digest becomes 40 characters.
                buf[k++] = hexDigits[b >>> 4 & 0xf];
                buf[k++] = hexDigits[b & 0xf];
            }
            return new String(buf);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callbacks run on the thread that called post(). onOK receives the parsed bean, and onNg
     * receives the failure text.
     */
    public interface ResponseListener {
        public void onOK(Object rspObj);

        public void onNg(String errMsg);
    }

}
