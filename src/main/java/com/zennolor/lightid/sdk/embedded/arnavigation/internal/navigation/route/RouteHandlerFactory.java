package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

/**
 * The Class RouteHandlerFactory.
 */
public final class RouteHandlerFactory {

	/**
	 * creates the handler for the specified dialog mode.
	 * 
	 * @param pMode
	 *            dialog mode for this handler.
	 * @return instance of the RouteInfoExtractor.
	 */
	public static RouteInfoExtractor createHandler(DialogMode pMode) {
		// ServerDownload gets its own handler. Every other value, including null, falls back to
		// SimpleRouteSearch.
		if (pMode == DialogMode.ServerDownload)
			return new ServerDownloadRouteSearch();
		return new SimpleRouteSearch();
	}

}
