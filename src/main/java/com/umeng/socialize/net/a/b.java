/*
 * Builds a POST share request whose path is /share/multi_add/ followed by e.a(k) and
 * Config.EntityKey. The constructor and setters store the share text fields, and a(UMediaObject)
 * copies values and media from a supported media object. The overriding a() then writes everything
 * as request parameters and attaches the media, while b() supplies the path.
 */
package com.umeng.socialize.net.a;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.Config;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.g;
import com.umeng.socialize.media.h;
import com.umeng.socialize.media.i;
import com.umeng.socialize.net.base.SocializeRequest;
import com.umeng.socialize.net.utils.URequest;
import com.umeng.socialize.utils.e;

public class b extends SocializeRequest {

	private static final int REQUEST_TYPE = 9;
	private static final String PATH = "/share/multi_add/";
	private String s;
	private String description;
	private String t;
	private String type;
	private String url;
	private String title;
	private UMediaObject media;

	/**
	 * Passes c.class, REQUEST_TYPE and POST to the superclass, and stores the context in the
	 * inherited field k, which a() and b() both read.
	 */
	public b(Context context, String s, String description) {
		super(context, "", c.class, REQUEST_TYPE,
				URequest.RequestMethod.POST);
		this.k = context;
		this.s = s;
		this.description = description;
		a(1);
	}

	public void a(String s) {
		this.s = s;
	}

	public void b(String t) {
		this.t = t;
	}

	public void c(String type) {
		this.type = type;
	}
	
	public void d(String description){
		this.description = description;
	}

	/**
	 * An image object becomes the media directly. For each of the other three handled types,
	 * title, url and description come from e(), b() and a(), and the media from c(). Any other
	 * type leaves every field unchanged.
	 */
	public void a(UMediaObject uMediaObject) {
		if (uMediaObject instanceof UMImage) {
			this.media = uMediaObject;
		} else if (uMediaObject instanceof i) {
			this.title = ((i) uMediaObject).e();
			this.url = ((i) uMediaObject).b();
			this.description = ((i) uMediaObject).a();
			this.media = ((i) uMediaObject).c();
		}else if (uMediaObject instanceof g) {
			this.title = ((g) uMediaObject).e();
			this.url = ((g) uMediaObject).b();
			this.description = ((g) uMediaObject).a();
			this.media = ((g) uMediaObject).c();
		}else if (uMediaObject instanceof h) {
			this.title = ((h) uMediaObject).e();
			this.url = ((h) uMediaObject).b();
			this.description = ((h) uMediaObject).a();
			this.media = ((h) uMediaObject).c();
		}
	}
	
	@Override
	public void a() {
		super.a();
		// 封装基本数据
		String desc = t == null ? "" : t;
		String stringFormatter = String.format("", s,
				desc);
		String appKey = e.a(k);
		a("", Config.Descriptor);
		a("", stringFormatter);
		a("", stringFormatter);
		a("", appKey);
		a("type", type);
		a("", description);
		// url and title are sent only when non-empty; both are assigned only through
		// a(UMediaObject), so an image-only share carries neither.
		if (!TextUtils.isEmpty(this.url)) {
			a("url", url);
		}
		if (!TextUtils.isEmpty(this.title)) {
			a("title", title);
		}
		b(media);
	}

	@Override
	protected String b() {
		// Joins PATH, e.a(k) and Config.EntityKey, with a slash after each of the last two; for
		// values X and Y this gives /share/multi_add/X/Y/.
		StringBuilder builder = new StringBuilder();
		builder.append(PATH);
		builder.append(e.a(k));
		builder.append("/").append(Config.EntityKey).append("/");
		return builder.toString();
	}
}
