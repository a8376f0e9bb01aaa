/*
 * Every public loader starts from request, which resolves the address and tags the request. It
 * then adds options through the placeholder, error and resize helpers before into(view). One
 * Picasso instance with its own LruCache is built on first use from the application context and
 * shared by every call. The memory-cache and cancel methods act only on that instance, and the
 * disk methods act on the picasso-cache folder under the app cache directory.
 */
package com.seldador.fix_master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seldador.fix_master.BaseApp;
import com.seldador.fix_master.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Image loading through Picasso. An address starting with "/" is a local file, one without a
 * scheme is a path on the image host (BaseApp.formatUrl), and an empty one shows only the
 * placeholder. A resource id of 0 or less means none. Every request is tagged with the view's
 * Context (the Activity), so cancelLoading(activity) stops that screen's loads.
 */
public final class ImageLoader {
    /**
     * Null until the first load, which is why clearCache and cancelLoading check for null.
     */
    private static Picasso picasso;
    private static LruCache memoryCache;

    private ImageLoader() {
    }

    private static Picasso picasso(Context context) {
        if (picasso == null) {
            // The application context is used so the shared instance never holds an Activity.
            Context app = context.getApplicationContext();
            // Kept in a field so clearCache can reach it.
            memoryCache = new LruCache(app);
            picasso = new Picasso.Builder(app).memoryCache(memoryCache).build();
        }
        return picasso;
    }

    private static RequestCreator request(ImageView view, String url) {
        Picasso p = picasso(view.getContext());
        RequestCreator creator;
        if (TextUtils.isEmpty(url)) {
            // Loading a null String makes Picasso request nothing and show only the placeholder.
            creator = p.load((String) null);
        } else if (url.startsWith("/")) {
            // A leading slash marks a local file, which Picasso then reads from disk.
            creator = p.load(new File(url));
        } else {
            creator = p.load(BaseApp.formatUrl(url));
        }
        // Tagging with the view's context lets cancelLoading(activity) stop all of that screen's
        // requests.
        return creator.tag(view.getContext());
    }

    private static RequestCreator placeholder(RequestCreator creator, int res) {
        // A resource id of zero or less leaves the request unchanged, so callers pass 0 for none.
        return res > 0 ? creator.placeholder(res) : creator;
    }

    private static RequestCreator error(RequestCreator creator, int res) {
        return res > 0 ? creator.error(res) : creator;
    }

    private static RequestCreator resize(RequestCreator creator, int sizePx) {
        // A positive size decodes to sizePx by sizePx and crops the centre, e.g. 360 turns a
        // 4000x3000 photo into a 360x360 crop; zero or less loads at full size.
        return sizePx > 0 ? creator.resize(sizePx, sizePx).centerCrop() : creator;
    }

    public static void loadPlaceholder(ImageView view, String url, int placeholderRes) {
        placeholder(request(view, url), placeholderRes).into(view);
    }

    public static void loadWithError(ImageView view, String url, int errorRes) {
        error(request(view, url), errorRes).into(view);
    }

    /**
     * With res 0 the default avatar is shown while loading and when the load fails.
     */
    public static void loadAvatar(ImageView view, String url, int res) {
        // The fallback avatar serves as both placeholder and error image, so a missing or failed
        // avatar never leaves the view blank.
        int avatar = res > 0 ? res : R.drawable.abc_avater_place_holder;
        request(view, url).placeholder(avatar).error(avatar).into(view);
    }

    public static void loadAvatarAlt(ImageView view, String url, int res) {
        // As loadAvatar, with a different default drawable.
        int avatar = res > 0 ? res : R.drawable.abc_avater_place_holder1;
        request(view, url).placeholder(avatar).error(avatar).into(view);
    }

    public static void loadFileWithError(ImageView view, String path, int errorRes, Callback callback) {
        error(request(view, path), errorRes).into(view, callback);
    }

    public static void loadWithErrorListener(ImageView view, String url, int errorRes, Callback callback) {
        error(request(view, url), errorRes).into(view, callback);
    }

    public static void loadImage(ImageView view, String url) {
        request(view, url).into(view);
    }

    public static void loadUrl(ImageView view, String url) {
        request(view, url).into(view);
    }

    /**
     * Loads a square of sizePx (center-cropped) and reports the result.
     */
    public static void loadWithListener(ImageView view, String url, int sizePx, Callback callback) {
        resize(request(view, url), sizePx).into(view, callback);
    }

    /**
     * The image shown now stays as the placeholder until the new one arrives.
     */
    public static void loadWithPlaceholder(ImageView view, String url, int sizePx) {
        // Whatever the view shows now becomes the placeholder, so it does not flash blank while
        // the new image loads.
        resize(request(view, url), sizePx).placeholder(view.getDrawable()).into(view);
    }

    public static void loadWithoutFade(ImageView view, String url) {
        // noFade skips Picasso's fade-in, so the image replaces the placeholder at once.
        request(view, url).noFade().into(view);
    }

    public static void loadWithCallback(ImageView view, String url, Callback callback) {
        request(view, url).into(view, callback);
    }

    /**
     * Empties the memory cache.
     */
    public static void clearCache(Context context) {
        // Only memory is emptied; the files on disk are removed by clearCacheDir.
        if (memoryCache != null) {
            memoryCache.clear();
        }
    }

    /**
     * Deletes the downloaded images on disk (Picasso's HTTP cache folder).
     */
    public static void clearCacheDir(Context context) {
        // The folder itself stays; only its contents are removed.
        delete(cacheDir(context));
    }

    public static long getCacheDirSize(Context context) {
        return size(cacheDir(context));
    }

    public static void cancelLoading(Object tag) {
        if (picasso != null) {
            picasso.cancelTag(tag);
        }
    }

    private static File cacheDir(Context context) {
        return new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
    }

    private static long size(File file) {
        // A missing folder is not a file and lists as null, so it counts 0 bytes.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += size(child);
            }
        }
        return size;
    }

    private static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Contents are removed first because File.delete fails on a non-empty folder.
                delete(child);
                child.delete();
            }
        }
    }
}
