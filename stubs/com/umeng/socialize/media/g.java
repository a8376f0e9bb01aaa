// Stand-in for the Umeng share SDK (com.umeng.socialize.media, obfuscated name): a shared music link.
package com.umeng.socialize.media;

public class g extends BaseMediaObject {
    public g(String url) {
        super(url);
    }
}
