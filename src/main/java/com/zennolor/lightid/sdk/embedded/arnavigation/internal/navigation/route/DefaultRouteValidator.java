/*
 * Checks route JSON for the keys that departure and destination handling need. It returns the
 * RouteValidationResult of the first missing key, or OK when every checked key is present; the
 * values under those keys are mostly not inspected.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

import org.json.JSONArray;
import org.json.JSONObject;

class DefaultRouteValidator implements RouteValidator {

	@Override
	public RouteValidationResult validateDeparture(JSONObject route) {
		// Checks run in a fixed order and stop at the first miss, so a departure lacking both
		// displayName and normalVectorDirection yields NO_DEPARTURE_NAME.
		JSONObject departure = route.optJSONObject("departure");
		if (departure == null) {
			return RouteValidationResult.NO_DEPARTURE;
		}
		if (!departure.has("departureID")) {
			return RouteValidationResult.NO_DEPARTURE_ID;
		}
		JSONObject displayName = departure.optJSONObject("displayName");
		if (displayName == null) {
			return RouteValidationResult.NO_DEPARTURE_NAME;
		}
		if (!displayName.has("default")) {
			return RouteValidationResult.NO_DEPARTURE_DEFAULT_NAME;
		}
		if (!departure.has("normalVectorDirection")) {
			return RouteValidationResult.NO_NORMAL_VECTOR_DIRECTION;
		}

		return RouteValidationResult.OK;
	}

	@Override
	public RouteValidationResult validateDestinations(
	        JSONObject route,
	        boolean requiredNames
	) {
		if (!route.has("destinations")) {
			return RouteValidationResult.NO_DESTINATIONS;
		}

		JSONArray destinations = route.optJSONArray("destinations");
		if (destinations.length() == 0) {
			return RouteValidationResult.BLANK_DESTINATIONS;
		}

		RouteValidationResult result = RouteValidationResult.OK;
		// When names are not required, any non-empty destinations array passes with no per-element
		// checks.
		if (!requiredNames) {
			return result;
		}

		// Returns at the first failing element, so later elements are never examined; element 0
		// without destinationID gives NO_DESTINATION_ID whatever the rest hold.
		for (int index = 0; index < destinations.length(); index++) {
			JSONObject destination = destinations.optJSONObject(index);
			if (!destination.has("destinationID")) {
				return RouteValidationResult.NO_DESTINATION_ID;
			}
			JSONObject displayName = destination.optJSONObject("displayName");
			if (displayName == null) {
				return RouteValidationResult.NO_DESTINATION_NAME;
			}
			if (!displayName.has("default")) {
				return RouteValidationResult.NO_DESTINATION_DEFAULT_NAME;
			}
		}
		return result;
	}
}
