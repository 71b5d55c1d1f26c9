package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

import org.json.JSONObject;

/**
 * Checks that route JSON has the fields needed before a search. Each method returns the first
 * problem found, or OK.
 */
public interface RouteValidator {

	/**
	 * validates the departure data to search.
	 * 
	 * @param route
	 *            a route data
	 * @return RouteValidationResult result of validating departure data.
	 */
	RouteValidationResult validateDeparture(JSONObject route);

	/**
	 * validates the destinations data of route to search.
	 * 
	 * @param route
	 *            a route data
	 * @param requiredNames
	 *            is destination's name data required for searching route
	 * @return RouteValidationResult result of validating of the destinations
	 *         data
	 */
	RouteValidationResult validateDestinations(
			JSONObject route,
			boolean requiredNames);

}
