// Stand-in for the image loader's entry point and request (Glide): loads a path, Uri, bytes, http(s) URL or storage download URL off the main thread and sets the bitmap on the main thread.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    /**
     * There is no memory or disk cache, so every into() reads and decodes the source again, where
     * Glide caches both.
     */
    private static final ExecutorService workers = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "image-loader");
        t.setDaemon(true);
        return t;
    });
    // The latest request per view: an older one finishing later does not overwrite it.
    private static final Map<ImageView, Glide> latest = new WeakHashMap<>();

    private final Context context;
    private Object source;
    private float thumbnail = 1f;

    private Glide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Glide with(Activity activity) { return new Glide(activity); }

    public static Glide with(Context context) { return new Glide(context); }

    // As a bitmap (every load here decodes to one).
    public Glide asBitmap() { return this; }

    public Glide load(String pathOrUrl) { source = pathOrUrl; return this; }

    public Glide load(Uri uri) { source = uri; return this; }

    public Glide load(byte[] bytes) { source = bytes; return this; }

    // A preview at this fraction of the size is shown before the full image.
    public Glide thumbnail(float sizeMultiplier) { thumbnail = sizeMultiplier; return this; }

    public void into(final ImageView view) {
        synchronized (latest) { latest.put(view, this); }
        fetch(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // An older request for the same view still runs to its end and its bitmap is only
                // dropped here, whereas Glide cancels the earlier load when into() is called
                // again.
                synchronized (latest) { if (latest.get(view) != Glide.this) return; }
                view.setImageBitmap(bitmap);
            }
        }, true);
    }

    public void into(com.bumptech.glide.request.target.SimpleTarget<Bitmap> target) {
        fetch(target, false);
    }

    private void fetch(final com.bumptech.glide.request.target.SimpleTarget<Bitmap> target, final boolean preview) {
        final Handler main = new Handler(Looper.getMainLooper());
        workers.execute(() -> {
            Bitmap bitmap;
            try {
                byte[] data = source instanceof byte[] ? (byte[]) source : read();
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap == null) { // a failed load is told to the target, a view's target keeps what it shows
                main.post(() -> target.onLoadFailed(null));
                return;
            }
            // The scaled preview is made only for ImageView targets, while Glide delivers a
            // thumbnail to any target.
            if (preview && thumbnail > 0 && thumbnail < 1) {
                final Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * thumbnail)), Math.max(1, (int) (bitmap.getHeight() * thumbnail)), true);
                main.post(() -> target.onResourceReady(small, null));
            }
            final Bitmap full = bitmap;
            main.post(() -> target.onResourceReady(full, null));
        });
    }

    private byte[] read() throws Exception {
        String s = source.toString();
        InputStream in;
        if (s.matches("https?://[^/]+/v0/b/[^/]+/o/.+")) {
            in = com.google.firebase.storage.FirebaseStorage.open(s); // a storage download URL
        } else if (s.startsWith("http://") || s.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(s).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            in = c.getInputStream();
        } else if (source instanceof Uri || s.contains("://")) {
            in = context.getContentResolver().openInputStream(Uri.parse(s));
        } else {
            in = new FileInputStream(s);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }
}
