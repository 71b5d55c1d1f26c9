/*
 * Base type for route search handlers: subclasses supply searchRoute, which returns an ErrorInfo,
 * and release. The shared getters read arrays keyed by language from named sections of a route
 * info object, and each returns null at the first missing level.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

import android.app.Activity;
import android.content.Context;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RouteInfoExtractor {

	abstract public ErrorInfo searchRoute(
	        JSONObject pRoute,
	        final Map<String, Object> pParameters,
	        LanguageAttribute pLanguage,
	        Activity pActivity,
	        final RouteSearchEventListener pListener);

	abstract public void release();

	/**
	 * Returns null when pRouteInfo is null, UpDownInfo is absent or not an object, or it holds no
	 * array under pLanguage; {"UpDownInfo":{"en":[1]}} gives [1] for en and null for ja.
	 */
	public JSONArray getUpDownInfo(
	        Context pContext,
	        JSONObject pRouteInfo,
	        String pLanguage) {
		if (pRouteInfo == null) {
			return null;
		}
		JSONObject upDownInfo = pRouteInfo.optJSONObject("UpDownInfo");
		if (upDownInfo == null) {
			return null;
		}
		return upDownInfo.optJSONArray(pLanguage);
	}

	/**
	 * Follows the same null rules as getUpDownInfo, reading the MapMatchingDisabledSectionInfo
	 * section instead.
	 */
	public JSONArray getMapMatchingDisabledSectionInfo(
	        Context pContext,
	        JSONObject pRouteInfo,
	        String pLanguage) {
		if (pRouteInfo == null) {
			return null;
		}
		JSONObject mapMatchingDisabledSectionInfo = pRouteInfo
		        .optJSONObject("MapMatchingDisabledSectionInfo");
		if (mapMatchingDisabledSectionInfo == null) {
			return null;
		}
		return mapMatchingDisabledSectionInfo.optJSONArray(pLanguage);
	}

	/**
	 * Same lookup again for the NotificationInfo section, so callers must handle null whenever any
	 * level is missing.
	 */
	public JSONArray getNotificationInfo(
	        Context pContext,
	        JSONObject pRouteInfo,
	        String pLanguage) {
		if (pRouteInfo == null) {
			return null;
		}
		JSONObject notificationInfo = pRouteInfo
		        .optJSONObject("NotificationInfo");
		if (notificationInfo == null) {
			return null;
		}
		return notificationInfo.optJSONArray(pLanguage);
	}
}
