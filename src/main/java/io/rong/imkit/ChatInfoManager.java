/*
 * Gathers received messages of five content kinds into a batch of ChatInfo records and later
 * flushes the batch as one JSON array in a log entry. addMessage picks a ChatInfo factory by the
 * content's class. For voice messages it also stores the local file in uploadVoices. sendData
 * serializes the batch, appends the list of voice file paths, and clears both lists. The two lists
 * form one batch: a voice record's stored index points into uploadVoices and is only valid until
 * the next sendData.
 */
package io.rong.imkit;

import com.alibaba.fastjson.JSONArray;

import io.rong.imkit.bean.ChatInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天对消息管理
 */
public class ChatInfoManager {
    private static ChatInfoManager instance;
    /**
     * Null until the first addMessage with non-null content; it then stays allocated and is
     * emptied by each sendData.
     */
    private List<ChatInfo> chats;
    private List<File> uploadVoices;
    /**
     * Keyed by the simple class name, so lookups need a name such as "TextMessage", which maps to
     * 1.
     */
    public static HashMap<String, Integer> types = new HashMap<>(); // 1: Text, 2: Img, 3: File, 4: Location, 5: Voice
    static {
        types.put(TextMessage.class.getSimpleName(), 1);
        types.put(ImageMessage.class.getSimpleName(), 2);
        types.put(FileMessage.class.getSimpleName(), 3);
        types.put(LocationMessage.class.getSimpleName(), 4);
        types.put(VoiceMessage.class.getSimpleName(), 5);
    }
    private ChatInfoManager() {
    }

    public static synchronized ChatInfoManager get() {
        if (instance == null) {
            synchronized (ChatInfoManager.class) {
                if (instance == null) {
                    instance = new ChatInfoManager();
                }
            }
        }
        return instance;
    }

    public void addMessage(Message msg) {
        if (msg != null) {
            // A message without content adds nothing and leaves both lists as they were.
            MessageContent content = msg.getContent();
            if (content == null) {
                RongUtil.log("addMessage content is null.");
                return;
            } else {
                // Both lists are created together here, so whenever chats is non-null,
                // uploadVoices is non-null too.
                if (chats == null) {
                    chats = new ArrayList<>();
                }

                if (uploadVoices == null) {
                    uploadVoices = new ArrayList<>();
                }

                String sendUserId = msg.getSenderUserId();
                String targetId = msg.getTargetId();
                int msgId = msg.getMessageId();
                long sendTime = msg.getSentTime();

                // Content of any other class matches no branch and is dropped without a log line.
                if (content instanceof TextMessage) {
                    TextMessage textMessage = (TextMessage) content;
                    chats.add(ChatInfo.createText(sendUserId, targetId, msgId, sendTime, textMessage.getContent()));
                } else if (content instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) content;
                    // Images are recorded by their remote URI string, not a local path.
                    chats.add(ChatInfo.createImage(sendUserId, targetId, msgId, sendTime, imageMessage.getRemoteUri().toString()));
                } else if (content instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) content;
                    chats.add(ChatInfo.createFile(sendUserId, targetId, msgId, sendTime, fileMessage.getName(), fileMessage.getFileUrl().toString()));
                } else if (content instanceof LocationMessage) {
                    LocationMessage locationMessage = (LocationMessage) content;
                    // Location records keep latitude, longitude, the POI text and the string form
                    // of the location image URI.
                    chats.add(ChatInfo.createLocation(sendUserId, targetId, msgId, sendTime, locationMessage.getLat(), locationMessage.getLng(), locationMessage.getPoi(),
                            locationMessage.getImgUri().toString()));
                } else if (content instanceof VoiceMessage) {
                    VoiceMessage voiceMessage = (VoiceMessage) content;
                    // The voice file is built from the URI's path. Its position in uploadVoices is
                    // stored with the ChatInfo so the entry can be matched to its file in the same
                    // batch. For example, the third voice added since the last sendData gets index
                    // 2. indexOf compares File paths, so a path already in the batch gets the
                    // index of its first occurrence.
                    File file = new File(voiceMessage.getUri().getPath());
                    uploadVoices.add(file);
                    chats.add(ChatInfo.createVoice(sendUserId, targetId, msgId, sendTime,
                            voiceMessage.getUri().toString(), voiceMessage.getDuration(), uploadVoices.indexOf(file)));
                }
            }
        } else {
            RongUtil.log("ChatInfoManager addMessage , msg is null");
        }
    }

    /**
     * Does nothing when no messages are batched; otherwise it logs the batch once and empties it.
     */
    public void sendData() {
        if (chats != null && chats.size() > 0) {
            // Serialization must happen before the clear on the next line, or the JSON would be an
            // empty array.
            String json = JSONArray.toJSONString(chats);
            chats.clear();
            StringBuilder builder = new StringBuilder("sendData:");
            builder.append(json);

            if (uploadVoices != null && uploadVoices.size() > 0) {
                int number = 0;
                // Log numbering is 1-based while the stored indices are 0-based: the voice record
                // with index 0 appears as "第1文件".
                for (File file : uploadVoices) {
                    builder.append("第")
                            .append(++number)
                            .append("文件, path:")
                            .append(file.getAbsolutePath()).append("\n");
                }
            } else {
                builder.append("\n").append("没有上传语音文件");
            }
            // Clearing here restarts voice indices at 0 for the next batch, matching the freshly
            // cleared chats list.
            uploadVoices.clear();
            RongUtil.log(builder.toString());
        }
    }


}
