// Stand-in for the image loader's transition type (Glide's Transition, shortened com.b.a.g.b.b); loads here arrive without one.
package com.b.a.g.b;

public interface b<R> {
}
