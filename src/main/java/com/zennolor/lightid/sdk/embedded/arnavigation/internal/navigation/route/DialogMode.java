package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

/**
 * {@link DialogMode} enumerates the modes of route and destination handling.
 */
public enum DialogMode {

	/** {@code DialogMode} of simple mode. */
	Simple,

	/** {@code DialogMode} of ServerDownload mode. */
	ServerDownload
}
