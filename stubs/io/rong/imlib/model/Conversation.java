// Stand-in for the Rong IM SDK's io.rong.imlib.model.Conversation: one chat of the in-memory IM client.
package io.rong.imlib.model;

public class Conversation {
    private ConversationType conversationType;
    private String targetId;
    private int unreadMessageCount;
    private MessageContent latestMessage;
    private long sentTime;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public long getSentTime() {
        return sentTime;
    }

    /**
     * Records a message as the newest of this conversation.
     */
    public void setLatest(Message message) {
        latestMessage = message.getContent();
        sentTime = message.getSentTime();
    }

    public enum ConversationType {
        /**
         * Only PRIVATE and SYSTEM exist here; the SDK's enum also has GROUP, CHATROOM and other
         * types, each with a number besides the name.
         */
        PRIVATE("private"), SYSTEM("system");

        private String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
