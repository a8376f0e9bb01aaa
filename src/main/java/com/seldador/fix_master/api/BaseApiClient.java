/*
 * Base for the API clients. Subclasses call doGet, doPost or doUpload, which send through one
 * shared AsyncHttpClient with the calling Activity as context; doGet and doPost also add
 * source=android. A text handler drops results once that Activity is finishing or destroyed, and
 * otherwise parses the JSON on a cached thread pool. It parses first as BaseBean to read success
 * and info, then as the requested class. The outcome is posted to an android Handler, which calls
 * the ResultCallback or ProgressListener on the thread that created it.
 */
package com.seldador.fix_master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldador.fix_master.AppConstants;
import com.seldador.fix_master.bean.BaseBean;
import com.seldador.fix_master.utils.Logger;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求服务器的数据
 */
public abstract class BaseApiClient {
    /**
     * These negative codes stay apart from the Message.what values: sendError logs them, but they
     * never reach the callback, which only receives the message text.
     */
    public static final int ERROR_GENERIC = -10000; // 通用错误

    public static final int ERROR_JSON = -10001;
    public static final int ERROR_TIMEOUT = -10002;
    public static final int ERROR_EMPTY = -10003;

    private static final int MSG_SUCCESS = 1; // 异步调用成功消息
    private static final int MSG_PROGRESS = 2; // 异步调用进度消息

    /**
     * Serves as Message.what for every failure, and also as the code for business failures where
     * the server answers success=false.
     */
    private static final int FAILURE_CODE = -1; // 特定失败结果码

    protected AsyncHttpClient client;

    /**
     * JSON parsing runs on these threads, so decoding happens off the thread that delivers the
     * response callbacks.
     */
    private ExecutorService executor;

    protected BaseApiClient() {
        client = new AsyncHttpClient() { // 创建异步请求的客户端对象
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // Each request keeps its connection in a context of its own over the shared one, so a
                // request running beside it never reads a connection that was just released.
                return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                        contentType, responseHandler, context);
            }
        };
        // Connect and socket timeouts are 60,000 ms (one minute), and the response timeout is ten
        // minutes.
        client.setConnectTimeout(1000 * 60); // 设置链接超时时间
        client.setTimeout(1000 * 60);
        client.setResponseTimeout(1000 * 60 * 10);
        client.setLoggingEnabled(AppConstants.LOG_ENABLED);
        executor = Executors.newCachedThreadPool(); // 创建线程池完成解析json任务
    }

    /**
     * 根据Activity退出，取消请求服务器
     *
     * @param activity
     */
    public void cancelByActivity(Activity activity) {
        if (activity != null) {
            // Cancels every request sent with this Activity as its context; the true flag also
            // interrupts requests that are already running.
            client.cancelRequests(activity, true);
            Logger.logDebug("cancelTagRequest ,by activity " + activity.getClass().getName());
        }
    }

    /**
     * 根据Fragment对象退出，取消请求服务器
     *
     * @param fragment
     */
    public void cancelByFragment(Fragment fragment, Activity activity) {
        if (fragment != null && activity != null) {
            // Requests are keyed by Activity, not by fragment, so this cancels every request of
            // the hosting Activity, including those started by other fragments; the fragment only
            // appears in the log.
            client.cancelRequests(activity, true);
            Logger.logDebug("cancelTagRequest ,by fragment " + fragment.getClass().getName());
        }
    }

    /**
     * GET请求，获取json，并解析为JavaBean对象
     *
     * @param params
     * @param listener
     * @param clazz
     */
    protected void doGet(Activity tag, String endPoint, RequestParams params,
                         ResultCallback listener, Class<?> clazz) {
        // A null params gets a fresh RequestParams so that source=android can still be added; the
        // full URL is ForemanApi.baseUrl plus endPoint.
        if (params == null) {
            Logger.logDebug("get url:" + ForemanApi.baseUrl + endPoint);
            params = new RequestParams();
        } else {
            Logger.logDebug("get url:" + ForemanApi.baseUrl + endPoint + "?"
                    + params.toString());
        }
        params.put("source", "android");
        // The Activity is passed both as the request context, which cancelByActivity matches, and
        // as the tag; createMessageHandler runs here, on the calling thread.
        client.get(tag, ForemanApi.baseUrl + endPoint, params,
                createJsonHandler(tag, createMessageHandler(listener), clazz)).setTag(tag);
    }

    /**
     * POST请求，获取json，并解析为JavaBean对象
     *
     * @param params
     * @param listener
     * @param clazz
     */
    protected void doPost(Activity tag, String endPoint, RequestParams params,
                          ResultCallback listener, Class<?> clazz) {
        if (params == null) {
            params = new RequestParams();
            Logger.logDebug("post url:" + ForemanApi.baseUrl + endPoint);
        } else {
            Logger.logDebug("post url:" + ForemanApi.baseUrl + endPoint + "?"
                    + params.toString());
        }
        params.put("source", "android");
        RequestHandle handle = client.post(tag, ForemanApi.baseUrl + endPoint, params,
                createJsonHandler(tag, createMessageHandler(listener), clazz));

        // Only a non-null tag is set; a request sent without an Activity is not bound to any
        // screen, and its callbacks are never dropped.
        if (tag != null) {
            handle.setTag(tag);
        }
    }

    /**
     * POST请求，上传文件，可带进度
     *
     * @param params
     * @param listener
     * @param clazz
     */
    protected void doUpload(Activity tag, String endPoint, RequestParams params,
                            ProgressListener listener, Class<?> clazz) {
        // Unlike doGet and doPost, params are sent as given with no source field added, and the
        // handler also forwards upload progress to the listener.
        if (params == null) {
            Logger.logDebug("upload url:" + ForemanApi.baseUrl + endPoint);
        } else {
            Logger.logDebug("upload url:" + ForemanApi.baseUrl + endPoint + "?"
                    + params.toString());
        }

        RequestHandle handle = client.post(tag, ForemanApi.baseUrl + endPoint,
                params, createProgressHandler(tag, createMessageHandler(listener),
                        clazz));

        if (tag != null) {
            handle.setTag(tag);
        }
    }

    /**
     * handler 对象，绑定结果回调
     *
     * @return
     */
    private AsyncHttpResponseHandler createJsonHandler(
            final Activity tag, final Handler handler, final Class<?> clazz) {
        // Builds the response handler for GET and POST. Failures are mapped to a code, successes
        // go through two-step parsing, and every result is posted to the given handler.
        return new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Results for an Activity that is destroyed (checked only from API 17, where
                // isDestroyed exists) or finishing are dropped without any callback. Without a
                // tag, nothing is dropped.
                if (tag != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && tag.isDestroyed()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }

                    if (tag.isFinishing()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }
                }

                Logger.logDebug("onFailure(): statusCode=" + statusCode
                        + ", responseString=" + responseString);
                Logger.logDebug("throwable:");
                Logger.logDebug(throwable + "");
                // An exception class name containing "timeout" in any case, such as
                // SocketTimeoutException, gives ERROR_TIMEOUT; any other exception, or a null
                // throwable, gives ERROR_GENERIC.
                int errCode = ERROR_GENERIC;
                if (throwable != null) {
                    String exName = throwable.getClass().getSimpleName().toLowerCase(Locale.ENGLISH);
                    if (exName.contains("timeout")) {
                        errCode = ERROR_TIMEOUT;
                    }
                }
                sendError(handler, errCode, "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  final String responseString) {
                if (tag != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && tag.isDestroyed()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }

                    if (tag.isFinishing()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }
                }
                Logger.logDebug("onSuccess(): statusCode=" + statusCode);
                Logger.logDebug("responseString:" + responseString);
                // Parsing leaves the callback thread here, and the outcome returns to the caller's
                // thread through the handler.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(responseString)) {
                            sendError(handler, ERROR_EMPTY, responseString);
                        } else {

                            // 判断返回的是否true false，封装成BaseBean
                            BaseBean bean = null;
                            try {
                                // This first parse reads only the envelope fields success and
                                // info; if it throws, the request ends with ERROR_JSON.
                                bean = JSON.parseObject(responseString,
                                        BaseBean.class);
                            } catch (Exception e) {
                                Logger.logDebug("json1,e:" + e.getMessage());
                                e.printStackTrace();
                                sendErrorCode(handler, ERROR_JSON);
                                return;
                            }
                            if (bean.success) {
                                Object object = bean;

                                try {
                                    // The body is parsed a second time into clazz only when a type
                                    // other than BaseBean was requested; otherwise the envelope
                                    // itself is delivered to onSuccess.
                                    if (clazz != BaseBean.class) {
                                        // 真正解析，封装自定义成BaseBean
                                        object = JSON.parseObject(responseString,
                                                clazz);
                                    }
                                } catch (Exception e) {
                                    Logger.logDebug("json2,e:" + e.getMessage());
                                    e.printStackTrace();
                                    sendErrorCode(handler, ERROR_JSON);
                                    return;
                                }
                                sendSuccess(handler, object);
                            } else {
                                // When success is false, the server's info text becomes the
                                // failure message passed to onFailure.
                                String errMsg = bean.info;
                                sendError(handler, FAILURE_CODE, errMsg);
                            }
                        }

                    }

                });
            }

        };

    }

    /**
     * Applies the same dropping, failure and two-step parsing rules as createJsonHandler, without
     * its parse-error log lines, and adds throttled upload progress.
     */
    private AsyncHttpResponseHandler createProgressHandler(
            final Activity tag, final Handler handler, final Class<?> clazz) {
        return new TextHttpResponseHandler() {
            // This is per-request state, since each upload creates its own handler instance.
            private long lastReportTime = 0;

            private long minIntervalMs = 10; // 时间间隔，防止刷太频繁

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                if (tag != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && tag.isDestroyed()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }

                    if (tag.isFinishing()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }
                }

                Logger.logDebug("onFailure(): statusCode=" + statusCode
                        + ", responseString=" + responseString);
                Logger.logDebug("throwable:");
                Logger.logDebug("" + throwable);
                int errCode = ERROR_GENERIC;
                if (throwable != null) {
                    String exName = throwable.getClass().getSimpleName().toLowerCase(Locale.ENGLISH);
                    if (exName.contains("timeout")) {
                        errCode = ERROR_TIMEOUT;
                    }
                }
                sendError(handler, errCode, "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  final String responseString) {
                if (tag != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && tag.isDestroyed()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }

                    if (tag.isFinishing()) {
                        Logger.logDebug("取消请求callback onFailure, " + tag.getClass().getName());
                        return;
                    }
                }
                Logger.logDebug("onSuccess(): statusCode=" + statusCode);
                Logger.logDebug("responseString:" + responseString);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(responseString)) {
                            sendError(handler, ERROR_EMPTY, responseString);
                        } else {
                            // 判断返回的是否true false，封装成BaseBean
                            BaseBean bean = null;
                            try {
                                bean = JSON.parseObject(responseString,
                                        BaseBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                sendErrorCode(handler, ERROR_JSON);
                                return;
                            }
                            if (bean.success) {
                                Object object = bean;
                                try {
                                    if (clazz != BaseBean.class) {
                                        // 真正解析，封装自定义成BaseBean
                                        object = JSON.parseObject(responseString,
                                                clazz);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sendErrorCode(handler, ERROR_JSON);
                                    return;
                                }
                                sendSuccess(handler, object);
                            } else {
                                String errMsg = bean.info;
                                sendError(handler, FAILURE_CODE, errMsg);
                            }
                        }

                    }

                });
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                long curTime = System.currentTimeMillis();
                // The first report always passes; after that, a report within minIntervalMs (10
                // ms) of the last one is skipped. For example, calls 5 and 12 ms after a report:
                // the 5 ms call is dropped and the 12 ms call is sent.
                if (lastReportTime != 0) {
                    if (curTime - lastReportTime <= minIntervalMs) {
                        return;
                    }
                }
                // This clamped percentage is only logged; sendProgress computes its own integer
                // value for the listener.
                double progress = Math.min(bytesWritten * 100.0 / totalSize, AppConstants.MAX_PERCENT);
                Logger.logDebug("onProgress --- bytesWritten:" + bytesWritten
                        + ", totalSize:" + totalSize
                        + ", progress:" + progress);
                lastReportTime = curTime;
                sendProgress(handler, bytesWritten, totalSize);
            }

        };

    }

    /**
     * A Handler built without a Looper binds to the current thread, so the thread calling doGet,
     * doPost or doUpload must have a Looper, and the callbacks run on that thread.
     */
    private Handler createMessageHandler(final ResultCallback callback) {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                        callback.onSuccess(msg.obj);
                        break;
                    case MSG_PROGRESS:
                        int progress = msg.arg1;
                        // A plain ResultCallback ignores progress messages.
                        if (callback instanceof ProgressListener) {
                            ((ProgressListener) callback).onProgress(progress);
                        }
                        break;
                    case FAILURE_CODE:
                        String errMsg = (String) msg.obj;
                        callback.onFailure(errMsg);
                        break;
                }
                return false;
            }

        });
    }

    private void sendSuccess(Handler handler, Object result) {
        if (handler != null) {
            // obtainMessage reuses a pooled Message instead of allocating a new one for each
            // result.
            Message message = handler.obtainMessage();
            message.what = MSG_SUCCESS;
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    /**
     * errCode goes only to the log; every failure reaches the callback as FAILURE_CODE with errMsg
     * as its text, so callers can tell failures apart only by message.
     */
    private void sendError(Handler handler, int errCode, String errMsg) {
        if (handler != null) {
            Logger.logDebug("errCode=" + errCode + ", errMsg=" + errMsg);
            Message message = handler.obtainMessage();
            message.what = FAILURE_CODE;
            message.obj = errMsg;
            handler.sendMessage(message);
        }
    }

    /**
     * 根据错误码发送错误信息
     *
     * @param handler
     * @param errCode
     */
    private void sendErrorCode(Handler handler, int errCode) {
        // Picks the message for each known code; an unlisted code keeps the initial value.
        String errMsg = "";
        switch (errCode) {
            case ERROR_GENERIC: // 通用错误
                errMsg = "";
                break;
            case ERROR_TIMEOUT:
                errMsg = "";
                break;
            case ERROR_JSON:
                errMsg = "";
                break;
            case ERROR_EMPTY:
                errMsg = "";
                break;
        }
        sendError(handler, errCode, errMsg);
    }

    private void sendProgress(Handler handler, long bytesWritten, long totalSize) {
        if (handler == null) {
            Logger.logDebug("handler is null");
            return;
        }
        // Integer percent with truncation, set to 100 once all bytes are written. For example,
        // 2,500 of 10,000 bytes gives 25, and 10,000 of 10,000 gives 100. 100 * bytesWritten is
        // computed in long, so large files do not overflow.
        int progress = 100;
        if (bytesWritten < totalSize) {
            progress = (int) (100 * bytesWritten / totalSize);
        }
        Message message = handler.obtainMessage();
        message.what = MSG_PROGRESS;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * onSuccess receives the parsed object typed as Object, and callers cast it to the class they
     * passed as clazz.
     */
    public interface ResultCallback {
        void onSuccess(Object object);

        void onFailure(String errMsg);
    }

    /**
     * Passing this type to doUpload delivers percent updates as well as the final result.
     */
    public interface ProgressListener extends ResultCallback {
        void onProgress(int progress);
    }

    public boolean isKnownError(String errMsg) {
        // The list is rebuilt on each call; matching is exact string equality, and a null or empty
        // errMsg always returns false.
        List<String> knownErrors = new ArrayList<>();
        knownErrors.add("");
        knownErrors.add("");
        knownErrors.add("");
        knownErrors.add("网络连接超时");
        knownErrors.add("JSON返回数据为空");
        return !TextUtils.isEmpty(errMsg) && knownErrors.contains(errMsg);
    }

}
