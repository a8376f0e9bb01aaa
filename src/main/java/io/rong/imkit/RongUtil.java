/*
 * A static facade over the Rong IM SDK for the app. init must run first with the Application: it
 * stores app and installs the SDK-wide listeners that turn connection, unread-count and send
 * events into RongEvents posts or ChatInfoManager records. initUserLogin fetches a token through
 * Api and connects, chatTo opens a private conversation, and loginOut disconnects and clears
 * contacts, with ContactInfoManager kept up to date at each stage. The shared state is the static
 * app reference, the DEBUG flag used by log, and chat_tip.
 */
package io.rong.imkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import io.rong.eventbus.EventBus;
import io.rong.imkit.bean.TokenBean;
import io.rong.imkit.http.Api;
import io.rong.imkit.http.FixHttpClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 融云IM工具类: 初始化, 用户登录, 打开聊天, 退出登录
 */
public class RongUtil {
    private static final String TAG = "RongUtil";
    /**
     * Public and mutable; while it is false, log writes nothing.
     */
    public static boolean DEBUG = false;
    /**
     * 聊天界面顶部的提示, 打开聊天前设置, ConversationActivity 关闭时清空
     */
    public static String chat_tip = "";
    /**
     * Set by init and used for contact storage, so login success and loginOut depend on init
     * having run.
     */
    private static Application app;
    /**
     * A single instance for the whole process, so the isRegistered check in init can detect an
     * earlier registration.
     */
    private static final ChatDataSender chatDataSender = new ChatDataSender();

    /**
     * 初始化SDK, 注册消息接收、连接状态、未读数和发送消息的监听
     */
    public static void init(Application application) {
        app = application;
        RongIM.init(application);
        RongIMClient.setOnReceiveMessageListener(new AppLiveReceive(application));
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                log("ConnectionStatus:" + status.name());
                // Only this status is passed on to the app, as a re-login event; all other
                // statuses are only logged.
                if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    RongEvents.sendNotifyMsg(RongEvents.RE_LOGIN);
                }
            }
        });
        RongIMClient.setOnReceiveUnreadCountChangedListener(new RongIMClient.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                // Passes the SDK's count on unchanged with the event.
                RongEvents.sendNotifyMsg(RongEvents.UN_READ_COUNT, count);
            }
        });
        RongIMClient.setOnSendMessageListener(new RongIMClient.OnSendMessageListener() {
            @Override
            public void onSent(Message message) {
                // Every sent message is recorded, so ChatInfoManager holds it when the chat screen
                // closes and sendData runs.
                ChatInfoManager.get().addMessage(message);
            }
        });
        // Calling init more than once does not register the sender a second time.
        if (!EventBus.getDefault().isRegistered(chatDataSender)) {
            RongEvents.register(chatDataSender);
        }
    }

    /**
     * 用户登录: 从服务器取token后连接IM, 连接成功后读取本地好友并加入当前用户
     */
    public static void initUserLogin(Activity tag, String userId, String name, String portraitUri) {
        // Built before the request, so the same object becomes the current user and is later added
        // as a contact.
        final UserInfo userInfo = new UserInfo(userId, name, toUri(portraitUri));
        Api.get().getToken(tag, userId, name, portraitUri, new FixHttpClient.ResponseListener() {
            @Override
            public void onOK(Object rspObj) {
                // The current user info is set before connecting, and it stays set even if the
                // connection then fails.
                RongIM.getInstance().setCurrentUserInfo(userInfo);
                RongIM.connect(((TokenBean) rspObj).token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String id) {
                        log("connect onSuccess, userId:" + id);
                        // Contacts are reloaded from local storage only after a successful
                        // connect, and the current user is then added among them.
                        ContactInfoManager.get().readContacts(app);
                        ContactInfoManager.get().addContact(userInfo);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        // Only logged; no new token is requested and the caller is not told.
                        log("connect onTokenIncorrect");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        log("connect onError:" + errorCode.getMessage());
                    }
                });
            }

            @Override
            public void onNg(String errMsg) {
                // A failed token request is only logged, and no callback reports it to the caller.
                log("getToken onNg:" + errMsg);
            }
        });
    }

    /**
     * 向服务器获取用户信息, 返回后更新好友列表和IM的用户缓存
     */
    public static void getUserInfoById(String userId) {
        // Returns at once; the result arrives asynchronously.
        Api.get().getUserInfoAsync(userId);
    }

    /**
     * 与用户单聊, 标题为用户名, 提示为 chat_tip
     */
    public static void chatTo(Context context, String userId, String name, String portraitUri) {
        UserInfo userInfo = new UserInfo(userId, name, toUri(portraitUri));
        // The contact and the IM user cache are updated before the conversation opens, so this
        // name and portrait are already available to it.
        ContactInfoManager.get().addContact(userInfo);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, userId, name);
    }

    /**
     * 退出登录: 断开IM并删除本地好友
     */
    public static void loginOut() {
        RongIM.getInstance().logout();
        // Uses app, so init must have run first.
        ContactInfoManager.get().removeAll(app);
    }

    public static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    private static Uri toUri(String url) {
        // A null or empty URL gives a null Uri, which UserInfo receives as no portrait.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    /**
     * 聊天界面关闭时(RongEvents 10008)上报本次的聊天消息
     */
    public static class ChatDataSender {
        /**
         * EventBus calls this by its method name on the main thread for every posted RongEvents,
         * and every event except the send-data code is ignored.
         */
        public void onEventMainThread(RongEvents event) {
            if (RongEvents.isSameEvent(RongEvents.CODE_SEND_DATA, event)) {
                ChatInfoManager.get().sendData();
            }
        }
    }
}
