// Stand-in for the Rong IM SDK's io.rong.message.FileMessage.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class FileMessage extends MessageContent {
    private String name;
    private Uri fileUrl;

    public static FileMessage obtain(String name, Uri fileUrl) {
        FileMessage message = new FileMessage();
        message.name = name;
        message.fileUrl = fileUrl;
        return message;
    }

    public String getName() {
        return name;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }
}
