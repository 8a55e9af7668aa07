// Stand-in for the routing library's second callback type (shortened com.d.a.c.a_2), as DirectionManager's callers receive results.
package com.d.a.c;

import com.d.a.d;
import com.d.a.e;

import java.util.List;

public interface a_2 {
    void a();

    void a(List<d> routes, int routeIndex);

    void a(e error);

    void b();
}
