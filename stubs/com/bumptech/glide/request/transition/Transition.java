// Stand-in for the image loader's transition type (Glide's Transition); loads here arrive without one.
package com.bumptech.glide.request.transition;

/**
 * Empty here, while Glide's Transition declares a transition method.
 */
public interface Transition<R> {
}
