// Stand-in for the Umeng share SDK (com.umeng.socialize.media, obfuscated name): a shared video link.
package com.umeng.socialize.media;

public class i extends BaseMediaObject {
    public i(String url) {
        super(url);
    }
}
