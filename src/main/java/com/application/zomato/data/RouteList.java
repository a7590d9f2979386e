/*
 * Keeps an ordered list of Route options that grows through addRoute, with getRoutes returning the
 * live list rather than a copy.
 */
package com.application.zomato.data;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteList implements Serializable {
   ArrayList<Route> routes = new ArrayList();

   public RouteList() {
   }

   public ArrayList<Route> getRoutes() {
      return this.routes;
   }

   public void addRoute(Route r) {
      this.routes.add(r);
   }
}
