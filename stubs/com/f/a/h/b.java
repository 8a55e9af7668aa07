// Stand-in for the image picker's result listener (shortened com.f.a.h.b).
package com.f.a.h;

public interface b {
    void a(com.f.a.b.a_2 result);
}
