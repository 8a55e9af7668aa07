// Stand-in for the HTTP queue library's image loader (Volley's ImageLoader): the app builds one and reads nothing back.
package com.android.volley.toolbox;

import com.android.volley.RequestQueue;

public class ImageLoader {
    // The caller's bitmap cache (its anonymous subclass keeps its own store).
    public interface ImageCache {
    }

    /**
     * Keeps neither argument, while Volley's loader stores the queue and the cache it is given.
     */
    public ImageLoader(RequestQueue queue, ImageCache cache) {
    }
}
