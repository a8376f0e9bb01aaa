/*
 * Carries one chat message in a flat shape for reporting. Each static factory fixes the type
 * number and fills only the fields that kind of message uses. Fields a factory leaves alone keep
 * Java defaults, so a text message has fileName null and lat, lng 0.0. Readers must branch on type
 * before trusting those fields.
 */
package io.rong.imkit.bean;

/**
 * 一条聊天消息的上报数据. type: 1 文本, 2 图片, 3 文件, 4 位置, 5 语音 (同 ChatInfoManager.types)
 */
public class ChatInfo {
    public int type;
    public String sendUserId;
    public String targetId;
    public int msgId;
    public long sendTime;
    public String content; // 文本, 或图片/文件/位置截图/语音的地址
    public String fileName;
    public double lat;
    public double lng;
    public String poi;
    public int duration;
    public int fileIndex; // 语音文件在本批上传文件中的序号

    /**
     * Shared by every factory: it sets the six common fields and leaves the rest at their
     * defaults.
     */
    private static ChatInfo create(int type, String sendUserId, String targetId, int msgId, long sendTime, String content) {
        ChatInfo info = new ChatInfo();
        info.type = type;
        info.sendUserId = sendUserId;
        info.targetId = targetId;
        info.msgId = msgId;
        info.sendTime = sendTime;
        info.content = content;
        return info;
    }

    public static ChatInfo createText(String sendUserId, String targetId, int msgId, long sendTime, String text) {
        return create(1, sendUserId, targetId, msgId, sendTime, text);
    }

    public static ChatInfo createImage(String sendUserId, String targetId, int msgId, long sendTime, String imageUrl) {
        return create(2, sendUserId, targetId, msgId, sendTime, imageUrl);
    }

    public static ChatInfo createFile(String sendUserId, String targetId, int msgId, long sendTime, String fileName, String fileUrl) {
        ChatInfo info = create(3, sendUserId, targetId, msgId, sendTime, fileUrl);
        info.fileName = fileName;
        return info;
    }

    public static ChatInfo createLocation(String sendUserId, String targetId, int msgId, long sendTime, double lat, double lng,
                                          String poi, String imgUrl) {
        // Here content holds the snapshot image URL, while the point itself goes into lat, lng and
        // poi.
        ChatInfo info = create(4, sendUserId, targetId, msgId, sendTime, imgUrl);
        info.lat = lat;
        info.lng = lng;
        info.poi = poi;
        return info;
    }

    public static ChatInfo createVoice(String sendUserId, String targetId, int msgId, long sendTime, String voiceUri, int duration,
                                       int fileIndex) {
        // Voice is the only kind that sets duration and fileIndex; for every other type both stay
        // 0.
        ChatInfo info = create(5, sendUserId, targetId, msgId, sendTime, voiceUri);
        info.duration = duration;
        info.fileIndex = fileIndex;
        return info;
    }
}
