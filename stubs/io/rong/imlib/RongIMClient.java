// Stand-in for the Rong IM SDK's io.rong.imlib.RongIMClient: an in-memory IM client, with static hooks for tests.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds one user's connection, blacklist and conversations in memory. Callbacks run at once on the
 * calling thread. Blacklist calls and sending need a connection; without one they fail with
 * ErrorCode.NOT_CONNECTED.
 */
public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveUnreadCountChangedListener unreadCountListener;
    private static OnSendMessageListener sendMessageListener;

    private UserInfo currentUserInfo;
    private String currentUserId;
    private final Set<String> blacklist = new LinkedHashSet<>();
    // Newest conversation first.
    private final List<Conversation> conversations = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private int lastMessageId;

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Any non-empty token is accepted and connects the user named by setCurrentUserInfo (the
     * token itself stands for the user id when none is named). An empty token gets
     * onTokenIncorrect.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return;
        }
        instance.currentUserId = instance.currentUserInfo != null ? instance.currentUserInfo.getUserId() : token;
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(instance.currentUserId);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener) {
        unreadCountListener = listener;
    }

    public static void setOnSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    /**
     * Test hook: the server delivers a message to the connected user. A missing sender is taken to
     * be the target (a private chat). The message is dropped, and false returned, when nobody is
     * connected or the sender is on the blacklist. Otherwise it becomes the newest message of its
     * conversation, counts as unread, goes to the OnReceiveMessageListener and the new total goes
     * to the unread count listener.
     */
    public static boolean deliverMessage(Message message) {
        if (message.getSenderUserId() == null) {
            message.setSenderUserId(message.getTargetId());
        }
        if (instance.currentUserId == null || instance.blacklist.contains(message.getSenderUserId())) {
            return false;
        }
        message.setMessageId(++instance.lastMessageId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setReceivedStatus(new Message.ReceivedStatus(0));
        message.setReceivedTime(System.currentTimeMillis());
        if (message.getSentTime() == 0) {
            message.setSentTime(message.getReceivedTime());
        }
        Conversation conversation = instance.toTop(message);
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        if (receiveMessageListener != null) {
            // left is always 0 here, as messages arrive one at a time; Rong passes how many
            // messages of the batch are still to come.
            receiveMessageListener.onReceived(message, 0);
        }
        instance.notifyUnreadCount();
        return true;
    }

    /**
     * Test hook: a text message from senderId in the private chat with that user.
     */
    public static boolean deliverText(String senderId, String text) {
        return deliverMessage(Message.obtain(senderId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text)));
    }

    /**
     * Test hook: the same user logs in on another device, which drops this connection.
     */
    public static void kickOffline() {
        instance.currentUserId = null;
        changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    /**
     * Test hook: forgets the user, blacklist, conversations and messages. The listeners stay.
     */
    public static void reset() {
        instance.currentUserInfo = null;
        instance.currentUserId = null;
        instance.blacklist.clear();
        instance.conversations.clear();
        instance.messages.clear();
        instance.lastMessageId = 0;
    }

    private static void changeStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    /**
     * The connected user sends a message (e.g. from a chat screen). It becomes the newest of its
     * conversation and goes to the OnSendMessageListener. Returns false when nobody is connected.
     */
    public boolean sendMessage(Message message) {
        if (currentUserId == null) {
            return false;
        }
        message.setSenderUserId(currentUserId);
        message.setMessageId(++lastMessageId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        // Marked SENT at once, so a message in this stub never shows a SENDING or FAILED status as
        // Rong's client can.
        message.setSentStatus(Message.SentStatus.SENT);
        message.setSentTime(System.currentTimeMillis());
        toTop(message);
        if (sendMessageListener != null) {
            sendMessageListener.onSent(message);
        }
        return true;
    }

    private Conversation toTop(Message message) {
        Conversation conversation = null;
        for (Conversation item : conversations) {
            if (item.getConversationType() == message.getConversationType()
                    && TextUtils.equals(item.getTargetId(), message.getTargetId())) {
                conversation = item;
            }
        }
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
        }
        conversations.remove(conversation);
        conversations.add(0, conversation);
        conversation.setLatest(message);
        messages.add(message);
        return conversation;
    }

    /**
     * The last count messages of the conversation, newest first.
     */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = messages.get(i);
            if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)) {
                result.add(message);
            }
        }
        callback.onSuccess(result);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Disconnects. The blacklist and conversations stay, as they would on the server and device.
     */
    public void logout() {
        currentUserId = null;
        currentUserInfo = null;
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations);
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (Conversation conversation : conversations) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == type && TextUtils.equals(conversation.getTargetId(), targetId)) {
                conversation.setUnreadMessageCount(0);
            }
        }
        notifyUnreadCount();
    }

    private void notifyUnreadCount() {
        if (unreadCountListener != null) {
            unreadCountListener.onMessageIncreased(getTotalUnreadCount());
        }
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        blacklist.add(userId);
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        blacklist.remove(userId);
        callback.onSuccess();
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        callback.onSuccess(blacklist.contains(userId) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void getBlacklist(GetBlacklistCallback callback) {
        if (currentUserId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        callback.onSuccess(blacklist.toArray(new String[0]));
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface OnSendMessageListener {
        void onSent(Message message);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * Only three states, unlike Rong's ConnectionStatus, which also has states such as
         * CONNECTING and NETWORK_UNAVAILABLE.
         */
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class GetBlacklistCallback extends ResultCallback<String[]> {
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    /**
     * Only NOT_CONNECTED, with no numeric value, unlike Rong's ErrorCode, which has many codes,
     * each with a number.
     */
    public enum ErrorCode {
        NOT_CONNECTED("not connected");

        private String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
