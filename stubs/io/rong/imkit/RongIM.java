// Stand-in for the Rong IM SDK's io.rong.imkit.RongIM: the UI-side entry, over the in-memory RongIMClient.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    /**
     * Empty here, unlike Rong's RongIM.init, which sets up the IM service.
     */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * The callback has run before this returns, unlike Rong's SDK, which answers only after its
     * server replies.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
        RongIMClient.getInstance().setCurrentUserInfo(userInfo);
    }

    /**
     * Keeps the latest name and portrait per user id, as shown in the chat screens.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    /**
     * Opens the chat through rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..&amp;title=.., the
     * address ConversationActivity's intent filter matches, and marks the chat read.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // the system would pick the app's activity by that filter; naming it here lets a host follow the intent
        context.startActivity(intent.setComponent(intent.resolveActivity(context.getPackageManager())));
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    public void getBlacklistStatus(String userId, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        RongIMClient.getInstance().getBlacklistStatus(userId, callback);
    }

    public void getBlacklist(RongIMClient.GetBlacklistCallback callback) {
        RongIMClient.getInstance().getBlacklist(callback);
    }
}
