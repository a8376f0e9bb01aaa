/*
 * Handles push notification callbacks from the push SDK's PushMessageReceiver. The arrival and
 * click handlers both hand the message to log, which writes its fields as one multi-line entry
 * through RongUtil.log. Both handlers return false.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 推送消息接收
 */
public class RongMsgReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        log("onNotificationMessageArrived", message);

        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        log("onNotificationMessageClicked", message);
        return false;
    }

    /**
     * Builds one entry that starts with the calling method's name; a null message gives "obj is
     * null" after it.
     */
    private void log(String methodName, PushNotificationMessage message) {
        StringBuilder builder = new StringBuilder();
        builder.append("methodName:").append(methodName).append("\n");

        if (message != null) {
            builder.append("pushId:").append(message.getPushId()).append("\n");
            builder.append("conversationType:").append(message.getConversationType().getName()).append("\n");
            builder.append("receivedTime:").append(message.getReceivedTime()).append("\n");
            builder.append("objectName:").append(message.getObjectName()).append("\n");
            builder.append("senderId:").append(message.getSenderId()).append("\n");
            builder.append("senderName:").append(message.getSenderName()).append("\n");
            // A null portrait URI is logged as an empty value rather than a call on null.
            if (message.getSenderPortrait() != null) {
                builder.append("senderPortrait:").append(message.getSenderPortrait().toString()).append("\n");
            } else {
                builder.append("senderPortrait:").append("\n");
            }
            builder.append("targetId:").append(message.getTargetId()).append("\n");
            builder.append("targetUserName:").append(message.getTargetUserName()).append("\n");
            builder.append("pushTitle:").append(message.getPushTitle()).append("\n");
            builder.append("pushContent:").append(message.getPushContent()).append("\n");
            builder.append("pushData:").append(message.getPushData()).append("\n");
            builder.append("extra:").append(message.getExtra()).append("\n");
            // The push flag is logged under the label isFromPush and ends the entry without a
            // trailing line break.
            builder.append("isFromPush:").append(message.getPushFlag());
        } else {
            builder.append("obj is null");
        }
        RongUtil.log(builder.toString());
    }
}
