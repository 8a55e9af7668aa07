// Stand-in for the routing library's listener (shortened com.d.a.g): start, failure, routes (with the index of the shortest), cancelled.
package com.d.a;

import java.util.List;

public interface g {
    void a();

    void a(e error);

    void a(List<d> routes, int shortestRouteIndex);

    void b();
}
