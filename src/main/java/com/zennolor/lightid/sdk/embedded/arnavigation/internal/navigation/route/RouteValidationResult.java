package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

/**
 * {@link RouteValidationResult} enumerates the results of validating route
 * data.
 */
public enum RouteValidationResult {
	
	/** {@code RouteValidationResult} of route validation result OK. */
	OK(0),
	
	/** {@code RouteValidationResult} of no departure data. */
	NO_DEPARTURE(-1),

	/** {@code RouteValidationResult} of no departure ID data. */
	NO_DEPARTURE_ID(-2),

	/** {@code RouteValidationResult} of no departure name data. */
	NO_DEPARTURE_NAME(-3),

	/** {@code RouteValidationResult} of not including default data in the departure. */
	NO_DEPARTURE_DEFAULT_NAME(-4),

	/** {@code RouteValidationResult} of no normal vector direction data. */
	NO_NORMAL_VECTOR_DIRECTION(-5),
	
	/** {@code RouteValidationResult} of no destination data. */
	NO_DESTINATIONS(-10),

	/** {@code RouteValidationResult} of blank destination data. */
	BLANK_DESTINATIONS(-11),

	/** {@code RouteValidationResult} of no destination ID data. */
	NO_DESTINATION_ID(-12),

	/** {@code RouteValidationResult} of no destination name data. */
	NO_DESTINATION_NAME(-13),

	/** {@code RouteValidationResult} of not including default data in the destination data. */
	NO_DESTINATION_DEFAULT_NAME(-14),

	/** {@code RouteValidationResult} of unexpected destination data format. */
	UNEXPECTED_DESTINATION_FORMAT(-15);

	/**
	 * Zero means OK. Departure problems use -1 to -5 and destination problems use -10 to -15,
	 * keeping the two groups apart.
	 */
	private int code;

	/**
	 * Constructor.
	 * @param code Route validation error code
	 */
	RouteValidationResult(int code) {
		this.code = code;
	}

}
