// Stand-in for the Rong IM SDK's io.rong.push.notification.PushNotificationMessage.
package io.rong.push.notification;

import android.net.Uri;
import android.os.Bundle;

import io.rong.imlib.model.Conversation;

/**
 * Reads the push fields from the broadcast's extras, under the getter names without "get"
 * (e.g. "pushId", "senderPortrait"); conversationType holds a ConversationType name.
 */
public class PushNotificationMessage {
    private Bundle extras;

    public PushNotificationMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public String getPushId() {
        return extras.getString("pushId");
    }

    public Conversation.ConversationType getConversationType() {
        return Conversation.ConversationType.valueOf(extras.getString("conversationType", "PRIVATE"));
    }

    public long getReceivedTime() {
        return extras.getLong("receivedTime");
    }

    public String getObjectName() {
        return extras.getString("objectName");
    }

    public String getSenderId() {
        return extras.getString("senderId");
    }

    public String getSenderName() {
        return extras.getString("senderName");
    }

    public Uri getSenderPortrait() {
        String portrait = extras.getString("senderPortrait");
        return portrait == null ? null : Uri.parse(portrait);
    }

    public String getTargetId() {
        return extras.getString("targetId");
    }

    public String getTargetUserName() {
        return extras.getString("targetUserName");
    }

    public String getPushTitle() {
        return extras.getString("pushTitle");
    }

    public String getPushContent() {
        return extras.getString("pushContent");
    }

    public String getPushData() {
        return extras.getString("pushData");
    }

    public String getExtra() {
        return extras.getString("extra");
    }

    public String getPushFlag() {
        return extras.getString("pushFlag");
    }
}
