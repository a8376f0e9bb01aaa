// Stand-in for the Umeng share SDK (com.umeng.socialize.net.base): a request to the Umeng server; the stand-in sends nothing, so its parts are dropped.
package com.umeng.socialize.net.base;

import android.content.Context;

import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.net.utils.URequest;

public abstract class SocializeRequest {
    protected Context k;

    public SocializeRequest(Context context, String path, Class<?> responseClass, int requestCode, URequest.RequestMethod method) {
        k = context;
    }

    /** Sets the request type. */
    public void a(int type) {
    }

    /** Adds a parameter. */
    public void a(String key, String value) {
    }

    /** Adds the shared media. */
    public void b(UMediaObject media) {
    }

    /** Fills in the parameters before sending. */
    public void a() {
    }

    /** The path of the request. */
    protected abstract String b();
}
