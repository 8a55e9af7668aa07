package com.cybedor.f.a.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.a.a.a.h;
import com.a.a.a.l;
import com.a.a.m;

public class VolleySingleton {
    private static VolleySingleton instance;
    private h imageLoader;
    private m requestQueue;
    private static Context context;

    private VolleySingleton(Context context) {
        this.context = context;
        requestQueue = getRequestQueue();

        imageLoader = new h(requestQueue,
            new h.a_2() {
                private final LruCache<String, Bitmap>
                        cache = new LruCache<>(20);

    });
    }

    /**
     * Synchronized so only one instance is built; only the first caller's context is kept and
     * later arguments are ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public m getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built on the application context, not the caller's.
            requestQueue = l.a(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(com.a.a.l<T> request, String tag) {
        request.a((Object)tag);
        getRequestQueue().a(request);
    }

    /**
     * Does nothing if the queue was never built.
     */
    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.a(tag);
        }
    }

}
