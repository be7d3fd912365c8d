/*
 * Holds a route's id, from and to values as strings, read from route elements.
 */
package com.elmedor.ivisit3d;

class RouteInfo {
	
	public RouteInfo() {
	
	}
	
	@Override
	public void finalize() {
	
	}
	
	String routeId, routeFrom, routeTo;
	
}
