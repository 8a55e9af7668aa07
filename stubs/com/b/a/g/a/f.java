// Stand-in for the image loader's target callback (Glide's SimpleTarget, shortened com.b.a.g.a.f): receives the loaded resource, or the failure, on the main thread.
package com.b.a.g.a;

public interface f<R> {
    void a(R resource, com.b.a.g.b.b<? super R> transition);

    // The load failed (Glide's onLoadFailed); a target that does not override it keeps what it shows.
    default void c(android.graphics.drawable.Drawable errorDrawable) {
    }
}
