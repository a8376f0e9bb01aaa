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

	private static final int f = 9;
	private static final String e_4 = "/share/multi_add/";
	private String s;
	private String x;
	private String t;
	private String u;
	private String w;
	private String v;
	private UMediaObject y;

	public b(Context context, String s, String x) {
		super(context, "", c.class, f,
				URequest.RequestMethod.POST);
		this.k = context;
		this.s = s;
		this.x = x;
		a(1);
	}

	public void a(String s) {
		this.s = s;
	}

	public void b(String t) {
		this.t = t;
	}

	public void c(String u) {
		this.u = u;
	}
	
	public void d(String x){
		this.x = x;
	}

	public void a(UMediaObject uMediaObject) {
		if (uMediaObject instanceof UMImage) {
			this.y = uMediaObject;
		} else if (uMediaObject instanceof i) {
			this.v = ((i) uMediaObject).e();
			this.w = ((i) uMediaObject).b();
			this.x = ((i) uMediaObject).a();
			this.y = ((i) uMediaObject).c();
		}else if (uMediaObject instanceof g) {
			this.v = ((g) uMediaObject).e();
			this.w = ((g) uMediaObject).b();
			this.x = ((g) uMediaObject).a();
			this.y = ((g) uMediaObject).c();
		}else if (uMediaObject instanceof h) {
			this.v = ((h) uMediaObject).e();
			this.w = ((h) uMediaObject).b();
			this.x = ((h) uMediaObject).a();
			this.y = ((h) uMediaObject).c();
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
		a("type", u);
		a("", x);
		if (!TextUtils.isEmpty(this.w)) {
			a("url", w);
		}
		if (!TextUtils.isEmpty(this.v)) {
			a("title", v);
		}
		b(y);
	}

	@Override
	protected String b() {
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append(e_4);
		mBuilder.append(e.a(k));
		mBuilder.append("/").append(Config.EntityKey).append("/");
		return mBuilder.toString();
	}
}
