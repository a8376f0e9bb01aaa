/*
 * Logs every incoming IM message and then asks RongUtil for the sender's user info. As a
 * RongIMClient.OnReceiveMessageListener, onReceived first writes the message's fields as one
 * multi-line log entry through logMsg. It then passes the sender id to RongUtil.getUserInfoById,
 * but only when both the message and the stored application context are non-null. Otherwise it
 * logs a failure line instead. It returns true on both branches.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 接收消息时打印消息日志，并获取发送者的用户信息
 */
public class AppLiveReceive implements RongIMClient.OnReceiveMessageListener {
    /**
     * Set once in the constructor and only read in the null check of onReceived; keeping the
     * application context means the listener holds no reference to a shorter-lived context passed
     * in.
     */
    private Context appContext;

    public AppLiveReceive(Context context) {
        // The passed context must be non-null, since getApplicationContext is called on it
        // directly.
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean onReceived(Message message, int left) {
        // Logging comes before the null check; logMsg returns at once on a null message, so
        // nothing is written for it here.
        logMsg(message);

        if (message != null && appContext != null) {
            // Only the sender id is used, and the lookup's result is not read in this method.
            RongUtil.getUserInfoById(message.getSenderUserId());
        } else {
            RongUtil.log("无法启动");
        }
        return true;
    }

    private void logMsg(Message message) {
        if (message == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("AppLiveReceive:").append("\n");
        builder.append("ConversationType:").append(message.getConversationType().getName()).append("\n");
        builder.append("targetId:").append(message.getTargetId()).append("\n");
        builder.append("messageId:").append(message.getMessageId()).append("\n");

        // Direction, received status and sent status may be null, so each gets its label followed
        // by an empty value instead of a call on null.
        if (message.getMessageDirection() != null) {
            builder.append("messageDirection:").append(message.getMessageDirection().name()).append("\n");
        } else {
            builder.append("messageDirection:").append("\n");
        }
        builder.append("senderUserId:").append(message.getSenderUserId()).append("\n");

        if (message.getReceivedStatus() != null) {
            builder.append("receivedStatus:").append(message.getReceivedStatus().getFlag()).append("\n");
        } else {
            builder.append("receivedStatus:").append("\n");
        }

        if (message.getSentStatus() != null) {
            builder.append("sentStatus:").append(message.getSentStatus().name()).append("\n");
        } else {
            builder.append("sentStatus:").append("\n");
        }

        builder.append("receivedTime:").append(message.getReceivedTime()).append("\n");
        builder.append("sentTime:").append(message.getSentTime()).append("\n");
        builder.append("objectName:").append(message.getObjectName()).append("\n");

        // Only the user info and mention info JSON of the content are logged, not the message
        // body; when both are null the section is just the label and a line break.
        if (message.getContent() != null) {
            builder.append("content:");

            if (message.getContent().getJSONUserInfo() != null) {
                builder.append("userInfo:").append(message.getContent().getJSONUserInfo().toString()).append("\n");
            }
            if (message.getContent().getJsonMentionInfo() != null) {
                builder.append("mentionedInfo:").append(message.getContent().getJsonMentionInfo().toString()).append("\n");
            }
            builder.append("\n");
        } else {
            builder.append("content:").append("\n");
        }
        builder.append("extra:").append(message.getExtra()).append("\n");

        // The read receipt info is logged as its toJSON form, or as an empty value when absent.
        if (message.getReadReceiptInfo() != null) {
            builder.append("readReceiptInfo:").append(message.getReadReceiptInfo().toJSON().toString()).append("\n");
        } else {
            builder.append("readReceiptInfo:").append("\n");
        }

        RongUtil.log(builder.toString());
    }

}
