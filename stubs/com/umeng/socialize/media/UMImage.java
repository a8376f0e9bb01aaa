// Stand-in for the Umeng share SDK (com.umeng.socialize.media): an image to share, from a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
    /**
     * Both arguments are ignored and no image is loaded in this stub.
     */
    public UMImage(Context context, int resourceId) {
    }
}
