// Stand-in for the Umeng share SDK (com.umeng.socialize.media): a shared link with title, description and thumbnail; its members keep the SDK's obfuscated names.
package com.umeng.socialize.media;

public abstract class BaseMediaObject implements UMediaObject {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    protected BaseMediaObject(String url) {
        this.url = url;
    }

    /** The url. */
    public String b() {
        return url;
    }

    /** Sets the title. */
    public void b(String title) {
        this.title = title;
    }

    /** The title. */
    public String e() {
        return title;
    }

    /** The description. */
    public String a() {
        return description;
    }

    /** Sets the description. */
    public void a(String description) {
        this.description = description;
    }

    /** The thumbnail. */
    public UMImage c() {
        return thumb;
    }

    /** Sets the thumbnail. */
    public void a(UMImage thumb) {
        this.thumb = thumb;
    }
}
