// Stand-in for the HTTP queue library's image loader (Volley's ImageLoader, shortened com.a.a.a.h): the app builds one and reads nothing back.
package com.a.a.a;

import com.a.a.m;

public class h {
    // The caller's bitmap cache (its anonymous subclass keeps its own store).
    public interface a_2 {
    }

    public h(m queue, a_2 cache) {
    }
}
