// Stand-in for the HTTP queue library's factory (Volley's toolbox entry Volley): builds a request queue.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // The context is not used here, while Volley's factory uses it to place the disk cache.
        return new RequestQueue();
    }
}
