// Stand-in for the routing library's RoutingListener: start, failure, routes (with the index of the shortest), cancelled.
package com.directions.route;

import java.util.List;

public interface RoutingListener {
    void onRoutingStart();

    void onRoutingFailure(RouteException error);

    void onRoutingSuccess(List<Route> routes, int shortestRouteIndex);

    void onRoutingCancelled();
}
