// Stand-in for the routing library's second callback type (shortened com.d.a.c.a_2), as DirectionManager's callers receive results.
package com.d.a.c;

import com.directions.route.Route;
import com.directions.route.RouteException;

import java.util.List;

public interface a_2 {
    void a();

    void a(List<Route> routes, int routeIndex);

    void a(RouteException error);

    void b();
}
