// Stand-in for the image loader's target callback (Glide's SimpleTarget): receives the loaded resource, or the failure, on the main thread.
package com.bumptech.glide.request.target;

/**
 * This is an interface here, while Glide's SimpleTarget is an abstract class.
 */
public interface SimpleTarget<R> {
    void onResourceReady(R resource, com.bumptech.glide.request.transition.Transition<? super R> transition);

    // The load failed (Glide's onLoadFailed); a target that does not override it keeps what it shows.
    default void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
    }
}
