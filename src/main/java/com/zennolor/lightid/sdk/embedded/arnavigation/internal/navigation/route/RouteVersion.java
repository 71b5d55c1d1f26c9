package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

/**
 * {@link RouteVersion} enumerates versions of route data.
 */
public enum RouteVersion {
	
	/**
	 * Route version 1.0 enumeration.
	 */
	V1_0("1.0"),
	
	/**
	 * Route version 0.2 enumeration.
	 */
	V0_2("0.2");
	
	/**
	 * The text form used in route data, for example "1.0" for V1_0.
	 */
	private String versionName;
	
	/**
	 * Constructor.
	 * @param versionName the string representation of the version.
	 */
	RouteVersion(String versionName) {
	    this.versionName = versionName;
	}
	
	/**
	 * Returns the version text rather than the constant name, so V0_2 prints as "0.2".
	 */
	@Override
	public String toString() {
	    return versionName;
	}

}
