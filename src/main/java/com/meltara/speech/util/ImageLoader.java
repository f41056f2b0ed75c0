/*
 * Each view-bound call records its URL for that view in wanted, fetches on POOL, then posts to the
 * main Handler, which applies the result only if the view still wants that URL. Plain loads and
 * the prefetch share the cache through fetch; blurred loads always download, and GIF loads bypass
 * the cache.
 */
package com.meltara.speech.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images (http, https or file URLs) on a background pool into ImageViews, keeping the recent
 * ones in memory. A view that was given another URL meanwhile keeps that one.
 */
public class ImageLoader {
    /**
     * Two shared worker threads; further requests wait in the pool's queue.
     */
    static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private static final ImageLoader INSTANCE = new ImageLoader();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Capacity counts entries, not bytes, since sizeOf is not overridden: the 33rd distinct bitmap
     * evicts the least recently used.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView view) {
        // Recorded before the empty check, so an empty URL still makes a pending load for this
        // view be ignored.
        wanted.put(view, url);
        if (TextUtils.isEmpty(url)) return;
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        POOL.execute(() -> {
            Bitmap bitmap = fetch(url);
            main.post(() -> {
                // A null bitmap from a failed fetch leaves the view unchanged; a stale bitmap is
                // dropped but stays cached.
                if (bitmap != null && url.equals(wanted.get(view))) view.setImageBitmap(bitmap);
            });
        });
    }

    /** The image blurred (shrunk by radius and stretched back smoothly), for a page's background. */
    public void loadBlurImage(Context context, String url, float radius, ImageView view) {
        wanted.put(view, url);
        if (TextUtils.isEmpty(url)) return;
        POOL.execute(() -> {
            Bitmap bitmap = fetch(url);
            if (bitmap == null) return;
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            // Radius divides each side: a 1000x600 image at radius 10 shrinks to 100x60; Math.max
            // keeps each side at least 1.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width / radius)), Math.max(1, (int) (height / radius)), true);
            // Only the original is cached, by fetch; the blurred copy is rebuilt on every call.
            Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
            main.post(() -> {
                if (url.equals(wanted.get(view))) view.setImageBitmap(blurred);
            });
        });
    }

    /** Fetches the image into the memory cache ahead of the view that will show it. */
    public void loadImage(Context context, String url) {
        // Leaves wanted untouched, so no view is affected.
        if (TextUtils.isEmpty(url) || cache.get(url) != null) return;
        POOL.execute(() -> fetch(url));
    }

    /** A GIF, played where the platform decodes animations (Android 9 on), else its first frame. */
    public void loadGifImage(Context context, String url, ImageView view) {
        wanted.put(view, url);
        if (TextUtils.isEmpty(url)) return;
        POOL.execute(() -> {
            Drawable drawable = fetchGif(context, url);
            main.post(() -> {
                if (drawable == null || !url.equals(wanted.get(view))) return;
                view.setImageDrawable(drawable);
                if (drawable instanceof Animatable) ((Animatable) drawable).start();
            });
        });
    }

    private Drawable fetchGif(Context context, String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole stream is buffered because both decoders below take a complete byte buffer
            // or array.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            byte[] bytes = out.toByteArray();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // For an animated GIF this yields an AnimatedImageDrawable, which is Animatable,
                // so loadGifImage starts it after setting it.
                return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
            }
            // Older releases decode only the first frame.
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (Exception e) {
            // Network and decode errors alike end in null, which the callers treat as nothing to
            // show.
            Log.w("VoiceAd", "gif " + url + ": " + e);
            return null;
        }
    }

    private Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // Undecodable data yields null and is not cached, so a later request tries again.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) cache.put(url, bitmap);
            return bitmap;
        } catch (Exception e) {
            Log.w("VoiceAd", "image " + url + ": " + e);
            return null;
        }
    }
}
