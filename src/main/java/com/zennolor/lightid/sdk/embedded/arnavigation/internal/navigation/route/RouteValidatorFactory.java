package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

/**
 * The Class RouteValidatorFactory.
 */
public class RouteValidatorFactory {

	/**
	 * creates validator of the specified route version.
	 * 
	 * @param routeVersion
	 *            is the version of route
	 * @return RouteValidator
	 */
	public static RouteValidator createValidator(String routeVersion) {
		
		//in this case, the specified route version is ignored for DefaultRouteValidator
		return new DefaultRouteValidator();
	}

}
