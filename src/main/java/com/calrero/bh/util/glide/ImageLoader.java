/*
 * Wraps Glide to load remote URLs, local files and content Uris into ImageViews or bitmap targets,
 * with optional size overrides and circle or rounded-corner transforms. Most entry points test the
 * string with checkUrl, normalise it through dealUrl, wrap it in a GlideUrl via getGlideUrl, and
 * finish in load, which applies the shared cache strategy, cross-fade and any non-zero placeholder
 * or error resource. The bitmap variants use asBitmap and deliver results to a listener or target
 * instead of a view. downloadImageSync blocks the caller and returns a decoded Bitmap.
 */
package com.calrero.bh.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calrero.bh.R;
import com.calrero.bh.open.util.LogUtils;

import java.io.File;
import java.net.URL;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getName();
    /**
     * A resource id of 0 means "none": load skips placeholder and error when they are 0.
     */
    private static final int PLACE_HOLDER = 0;
    private static final int ERROR = 0;
    /**
     * DiskCacheStrategy.ALL caches both the original data and the transformed result.
     */
    private static final DiskCacheStrategy STRATEGY = DiskCacheStrategy.ALL;
    /**
     * Cross-fade duration in milliseconds, applied by load and by the circle-from-file variant.
     */
    private static final int DURATION = 150;

    /**
     * An empty or null uri makes this a no-op, leaving whatever the view currently shows.
     */
    public static void download(Context c, String uri, ImageView imageView) {
        if (checkUrl(uri)) {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(getGlideUrl(dealUrl(uri)));
            load(builder, PLACE_HOLDER, ERROR, imageView);
        }
    }


    /**
     * 按指定宽高加载图片
     *
     * @param c
     * @param uri
     * @param imageView
     */
    public static void download(Context c, String uri, ImageView imageView,
                                int w, int h) {
        if (checkUrl(uri)) {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .override(w, h);
            load(builder, PLACE_HOLDER, ERROR, imageView);
        }
    }

    /**
     * When uri is empty no request is made. The error resource, if non-zero, is set directly on
     * the view so it doesn't keep a stale image.
     */
    public static void download(Context c, String uri,
                                ImageView imageView, int placeHolder, int error, int w, int h) {
        if (!checkUrl(uri)) {

            if (error != 0) {
                imageView.setImageResource(error);
            }

        } else {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .override(w, h);
            load(builder, placeHolder, error, imageView);
        }
    }


    public static void download(Context c, String uri, ImageView imageView, int error) {
        if (!checkUrl(uri)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
        } else {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(getGlideUrl(dealUrl(uri)));
            load(builder, PLACE_HOLDER, error, imageView);
        }
    }

    public static void download(Context c, String uri, int placeHolder, int error, ImageView imageView) {
        if (!checkUrl(uri)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
        } else {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(getGlideUrl(dealUrl(uri)));
            load(builder, placeHolder, error, imageView);
        }
    }

    /**
     * The placeholder is set on the view immediately and is also passed to load. A null file does
     * nothing.
     */
    public static void download(Context c, File file, ImageView view, int placeHolder) {
        if (file != null) {
            if (placeHolder != 0) {
                view.setImageResource(placeHolder);
            }
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(file);
            load(builder, placeHolder, ERROR, view);
        }

    }

    public static void downLoad(Context c, String uri, ImageView view, int w, int h) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (!URLUtil.isHttpsUrl(uri) && !URLUtil.isHttpUrl(uri)) {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(new File(uri))
                            .override(
                                    w, h);
            load(builder, PLACE_HOLDER, ERROR, view);
        } else {
            download(c, uri, view, w, h);
        }
    }

    /**
     * Unlike the other paths, this one skips load. Disk caching is disabled and no placeholder or
     * error resource is applied.
     */
    public static void downloadCircle(Context c, File file, ImageView view) {
        if (file != null) {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(file)
                            .transform(new GlideCircleTransform(c));
            if (builder != null && view != null) {
                builder.diskCacheStrategy(DiskCacheStrategy.NONE);
                builder.crossFade(DURATION);
                builder.into(view);
            }
        }
    }

    public static void downloadCircle(Context c, String uri, ImageView imageView) {
        if (checkUrl(uri)) {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .transform(new GlideCircleTransform(c));
            // The default user icon serves as the error image, so failed avatar loads show it.
            load(builder, PLACE_HOLDER, R.drawable.df_user_icon_man, imageView);
        }
    }

    public static void downloadCircle(Context c, String uri, ImageView imageView, int w, int h) {
        if (checkUrl(uri)) {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .override(w, h)
                            .transform(new GlideCircleTransform(c));
            load(builder, PLACE_HOLDER, ERROR, imageView);

        }
    }

    public static void downloadCircle(Context c, String uri, int placeHolder, int error, ImageView imageView) {
        if (!checkUrl(uri)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
        } else {
            DrawableRequestBuilder builder =
                    Glide
                            .with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .transform(new GlideCircleTransform(c));
            load(builder, placeHolder, error, imageView);
        }
    }


    /**
     * Uses the divide_base colour with a border width of 0.5f. The next overload lets the caller
     * choose both.
     */
    public static void downloadCircleWithBorder(Context c, String uri, int placeHolder, int error, ImageView imageView) {
        if (!checkUrl(uri)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
        } else {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .transform(new GlideCircleTransform(c, c.getResources().getColor(R.color.divide_base), 0.5f));
            load(builder, placeHolder, error, imageView);

        }
    }

    public static void downloadCircleWithBorder(Context c, String url, int placeHolder, int error, ImageView imageView, float width, int bColor) {
        if (!checkUrl(url)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
        } else {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(getGlideUrl(dealUrl(url)))
                            .transform(new GlideCircleTransform(c, bColor, width));
            load(builder, placeHolder, error, imageView);
        }
    }

    public static void downloadRound(Context c, String uri, ImageView imageView) {
        if (checkUrl(uri)) {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .transform(new GlideRoundTransform(c));
            load(builder, PLACE_HOLDER, ERROR, imageView);
        }
    }

    public static void downloadRound(Context c, String uri, ImageView imageView, float radius, int placeHolder, int error) {
        if (!checkUrl(uri)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
        } else {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .transform(new GlideRoundTransform(c, radius));
            load(builder, placeHolder, error, imageView);
        }
    }

    public static void downloadRound(Context c, String uri, ImageView imageView, int w, int h, float radius) {
        if (checkUrl(uri)) {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .override(w, h)
                            .transform(new GlideRoundTransform(c, radius));
            load(builder, PLACE_HOLDER, ERROR, imageView);
        }
    }

    public static void downloadRound(Context c, String uri, ImageView imageView, int placeHolder, int error) {
        if (!checkUrl(uri)) {
            if (error != 0) {
                imageView.setImageResource(error);
            }
        } else {
            DrawableRequestBuilder builder =
                    Glide.with(c)
                            .load(getGlideUrl(dealUrl(uri)))
                            .transform(new GlideRoundTransform(c));
            load(builder, placeHolder, error, imageView);
        }
    }



    /**
     * Only onFinish is invoked by this class, once the bitmap is ready. setIsDownload is never
     * called here.
     */
    public static interface LoadFinishListener {
        void onFinish(Bitmap bitmap);

        void setIsDownload(boolean onDestroy);
    }

    /**
     * Loads the URL as a Bitmap into an internal SimpleTarget and forwards the result to l. l may
     * be null, in which case the load still runs but nothing is notified.
     */
    public static void downloadBitmapforImageView(Context context, String url, final LoadFinishListener l) {
        if (checkUrl(url)) {
            BitmapRequestBuilder builder = Glide
                    .with(context)
                    .load(getGlideUrl(dealUrl(url)))
                    .asBitmap();
            builder.diskCacheStrategy(STRATEGY);
            Target t = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (l != null) {
                        l.onFinish(resource);
                    }

                }
            };
            builder.into(t);
        }
    }

    public static void downloadBitmapforImageView(Context context, File path, final LoadFinishListener l) {
        if (path != null) {
            BitmapRequestBuilder builder = Glide
                    .with(context)
                    .load(path)
                    .asBitmap();
            builder.diskCacheStrategy(STRATEGY);

            Target t = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (l != null) {
                        l.onFinish(resource);
                    }
                }
            };
            builder.into(t);
        }
    }

    /**
     * Same as the listener variant, but the caller supplies the SimpleTarget, which receives
     * Glide's callbacks directly.
     */
    public static void downloadBitmapforImageView(Context context, String url, SimpleTarget l) {

        if (checkUrl(url)) {
            BitmapRequestBuilder builder = Glide
                    .with(context)
                    .load(getGlideUrl(dealUrl(url)))
                    .asBitmap();
            builder.diskCacheStrategy(STRATEGY);
            builder.into(l);
        }
    }


    /**
     * A null Uri does nothing. Otherwise the bitmap is delivered to the caller's target with the
     * shared cache strategy.
     */
    public static void downloadUriforImageView(Context context, Uri uri, SimpleTarget l) {
        if (uri != null) {
            BitmapRequestBuilder builder = Glide
                    .with(context)
                    .load(uri)
                    .asBitmap();
            builder.diskCacheStrategy(STRATEGY);
            builder.into(l);
        }
    }


    /**
     * Blocks the calling thread until Glide has downloaded the original-size file, then decodes it
     * from the cache file path. Any exception, including a failed download, is printed and null is
     * returned. An empty url also returns null.
     */
    public static Bitmap downloadImageSync(Context context, String url) {
        Bitmap bitmap = null;
        if (checkUrl(url)) {
            if (url != null) {
                try {
                    FutureTarget<File> future = Glide.with(context).load(getGlideUrl(dealUrl(url))).
                            downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File cacheFile = future.get();
                    bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    /**
     * If constructing the GlideUrl throws, for example for the empty string dealUrl returns for
     * unparsable input, a fixed fallback URL is used, so callers never receive null.
     */
    private static GlideUrl getGlideUrl(String url) {
        GlideUrl u = null;
        try {
            u = new GlideUrl(url, Headers.NONE);
        } catch (Exception e) {
            u = new GlideUrl("www.imagehost.example", Headers.NONE);
        }
        return u;
    }

    /**
     * Does nothing if builder or view is null. Cache strategy and cross-fade are always applied,
     * while placeholder and error are applied only when non-zero.
     */
    private static void load(DrawableRequestBuilder builder, int placeholder, int errorholder, ImageView view) {
        if (builder != null && view != null) {
            builder.diskCacheStrategy(STRATEGY);
            builder.crossFade(DURATION);
            if (placeholder != 0) {
                builder.placeholder(placeholder);
            }
            if (errorholder != 0) {
                builder.error(errorholder);
            }
            builder.into(view);
        }

    }

    private static String dealUrl(String url) {
        if (!isURL(url)) {
            return "";
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            url = url.trim();
        }
        if (url.contains(" ")) {
            url = url.replace(" ", "%20");
        }
        return url;
    }

    /**
     * Validity here means java.net.URL accepts the string. The exception message is logged and
     * false is returned on any failure.
     */
    private static boolean isURL(String url) {
        boolean isurl = false;
        try {
            URL u = new URL(url);
            u.toString();
            isurl = true;
        } catch (Exception e) {
            LogUtils.e("Exception:" + e.getMessage());
        }
        return isurl;
    }

    /**
     * Checks only for null or empty, not URL syntax. That check happens later in dealUrl.
     */
    private static boolean checkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return true;
    }

    private static boolean checkLen(String url, String whiteUrl) {
        String temp = url.substring(whiteUrl.length(), url.length());
        return !TextUtils.isEmpty(temp) && !"null".equals(temp) && !temp.startsWith("*");
    }

}
