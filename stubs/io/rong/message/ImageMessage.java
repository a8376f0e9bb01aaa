// Stand-in for the Rong IM SDK's io.rong.message.ImageMessage.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri remoteUri;

    public static ImageMessage obtain(Uri remoteUri) {
        ImageMessage message = new ImageMessage();
        message.remoteUri = remoteUri;
        return message;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
