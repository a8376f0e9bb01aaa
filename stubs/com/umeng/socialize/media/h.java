// Stand-in for the Umeng share SDK (com.umeng.socialize.media, obfuscated name): a shared web page link.
package com.umeng.socialize.media;

public class h extends BaseMediaObject {
    public h(String url) {
        super(url);
    }
}
