/*
 * Picks a destination and then a route from a JSON destination list and reports the result
 * asynchronously to a listener. It uses IDs preset in the params map when present and selection
 * dialogs otherwise. searchRoute saves its arguments into fields and takes the by-ID or dialog
 * path; both end in selectRoutes, which loads a matching or single route, opens a route dialog, or
 * falls back to the destination's unreachable notice. searchRoute itself always returns
 * LID-00000000, because every outcome, a malformed list included, is delivered by a task on the
 * single-thread executor. The params map is shared and filled step by step with the chosen IDs,
 * route file data and any notice.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.ErrorMessages;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flow as the server-download search, but with no upfront validation. It handles only lists
 * whose "destinationType" is 1 and reports any other type as ANV-30011105.
 */
public class SimpleRouteSearch extends RouteInfoExtractor {

	private static final String logTag = "l";

	/**
	 * One worker thread: listener callbacks never overlap and arrive in submission order, off the
	 * caller's thread.
	 */
	private ExecutorService executor;
	private LanguageAttribute language;
	/**
	 * Overwritten by each searchRoute call and read afterwards by dialog callbacks and executor
	 * tasks, so a newer search changes what a pending one uses.
	 */
	private Activity activity;
	/**
	 * Set on the UI thread by showDialog to the last dialog shown, and cleared by release.
	 */
	private AlertDialog dialog;
	private RouteSearchEventListener listener;
	private Map<String,Object> params;

	public SimpleRouteSearch() {
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public ErrorInfo searchRoute(JSONObject destRouteList, Map<String,Object> params, LanguageAttribute language, Activity activity, RouteSearchEventListener listener) {
		// Malformed input is only detected while parsing below, so it reaches the listener rather
		// than this method's return value.
		this.activity = activity;
		// A null map becomes a new one. A caller's map is stored by reference, and the values
		// written later land in it.
		if (params == null) {
			params = new HashMap<>();
		}
		this.params = params;
		this.language = language;
		this.listener = listener;
		// A preset destinationID bypasses the destination dialog; the cast expects a String.
		String destinationId = (String)this.params.get("destinationID");
		if (destinationId != null) {
			return searchDestinationById(destRouteList, destinationId);
		} else {
			return searchDestinations(destRouteList);
		}
	}

	@Override
	public void release() {
		// The Handler takes the looper of the thread calling release, so that thread must have
		// one; the dismiss is queued, not immediate.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	private ErrorInfo searchDestinations(JSONObject destRouteList) {
		ErrorInfo errorInfo = new ErrorInfo("LID-00000000", "");
		try {
			// getInt throws when "destinationType" is missing or cannot be read as an int, and the
			// catch below turns that into ANV-30011105.
			int destinationType = destRouteList.getInt("destinationType");
			// Only destination type 1 is handled
			if (destinationType == 1) {
				JSONArray destList = destRouteList.getJSONArray("destinations");
				if (destList.length() > 0) {
					// Destination selection screen display
					DestinationSelectionDialog dialog = new DestinationSelectionDialog(activity, destList, language, DialogMode.Simple, new DestinationSelectionDialog.DestinationCallback() {
						@Override
						public void onResult(JSONException exception, final JSONObject result) {
							if (exception == null) {
								if (result != null) {
									try {
										String destinationId = result.getString("destinationID");
										JSONArray routeList = result.getJSONArray("routeList");
										// Stored so the params handed to the listener on success
										// include the chosen destination.
										params.put("destinationID", destinationId);
										// false means no route was loaded and no route dialog was
										// opened, for example an empty route list or a preset
										// routeID that is absent. Success then depends on the
										// destination having "unreachableNotice": present gives
										// LID-00000000 with params, absent gives ANV-30011105 with
										// null.
										if (!selectRoutes(routeList)) {
											executor.submit(new Runnable() {
												@Override
												public void run() {
													String errorCode;
													Map<String,Object> params = null;
													try {
														String unreachableNotice = result.getString("unreachableNotice");
														errorCode = "LID-00000000";
														params = SimpleRouteSearch.this.params;
														params.put("unreachableNotice", unreachableNotice);
													} catch (JSONException e) {
														LightIdLog.logException(logTag, e);
														errorCode = "ANV-30011105";
													}
													ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
													listener.onSearchRouteFinished(errorInfo, params);
												}
											});
										}
									} catch (JSONException e) {
										LightIdLog.logException(logTag, e);
										executor.submit(new Runnable() {
											@Override
											public void run() {
												ErrorInfo errorInfo = new ErrorInfo("ANV-30011105", ErrorMessages.getMessage("ANV-30011105"));
												listener.onSearchRouteFinished(errorInfo, null);
											}
										});
									}
								} else {
									// No exception but no selection either: reported as
									// ANV-30011104.
									executor.submit(new Runnable() {
										@Override
										public void run() {
											ErrorInfo errorInfo = new ErrorInfo("ANV-30011104", ErrorMessages.getMessage("ANV-30011104"));
											listener.onSearchRouteFinished(errorInfo, null);
										}
									});
								}
							} else {
								executor.submit(new Runnable() {
									@Override
									public void run() {
										ErrorInfo errorInfo = new ErrorInfo("ANV-30011105", ErrorMessages.getMessage("ANV-30011105"));
										listener.onSearchRouteFinished(errorInfo, null);
									}
								});
							}
						}
					});
					// Only displays the dialog; the selection comes back later through the
					// callback above.
					showDialog(activity, dialog);
				} else {
					// An empty destinations array is reported as ANV-30011102.
					executor.submit(new Runnable() {
						@Override
						public void run() {
							ErrorInfo errorInfo = new ErrorInfo("ANV-30011102", ErrorMessages.getMessage("ANV-30011102"));
							listener.onSearchRouteFinished(errorInfo, null);
						}
					});
				}
			} else {
				// Any other type is an invalid list, reported as an unreadable one is.
				throw new JSONException("Unhandled destinationType " + destinationType);
			}
		} catch (JSONException e) {
			LightIdLog.logException(logTag, e);
			executor.submit(new Runnable() {
				@Override
				public void run() {
					ErrorInfo errorInfo = new ErrorInfo("ANV-30011105", ErrorMessages.getMessage("ANV-30011105"));
					listener.onSearchRouteFinished(errorInfo, null);
				}
			});
		}

		return errorInfo;
	}

	private ErrorInfo searchDestinationById(JSONObject destRouteList, final String destinationId) {
		ErrorInfo errorInfo = new ErrorInfo("LID-00000000", "");
		try {
			int destinationType = destRouteList.getInt("destinationType");
			// Only destination type 1 is handled
			if (destinationType == 1) {
				JSONArray destList = destRouteList.getJSONArray("destinations");
				boolean found = false;
				// Exact String.equals on "destinationID"; the first match wins and the break skips
				// any duplicates. An entry missing "destinationID" throws, ending the search with
				// ANV-30011105 even if a later entry matches.
				for (int i = 0; i < destList.length(); i++) {
					final JSONObject destination = destList.getJSONObject(i);
					String id = destination.getString("destinationID");
					if (id.equals(destinationId)) {
						found = true;
						// With no "routeList" the destination goes straight to its unreachable
						// notice, the same outcome as an empty or unmatched list.
						if (destination.has("routeList")) {
							JSONArray routeList = destination.getJSONArray("routeList");
							if (!selectRoutes(routeList)) {
								executor.submit(new Runnable() {
									@Override
									public void run() {
										String errorCode;
										Map<String,Object> params = null;
										try {
											String unreachableNotice = destination.getString("unreachableNotice");
											errorCode = "LID-00000000";
											params = SimpleRouteSearch.this.params;
											params.put("unreachableNotice", unreachableNotice);
										} catch (JSONException e) {
											LightIdLog.logException(logTag, e);
											errorCode = "ANV-30011105";
										}
										ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
										listener.onSearchRouteFinished(errorInfo, params);
									}
								});
							}
						} else {
							executor.submit(new Runnable() {
								@Override
								public void run() {
									String errorCode;
									Map<String,Object> params = null;
									try {
										String unreachableNotice = destination.getString("unreachableNotice");
										errorCode = "LID-00000000";
										params = SimpleRouteSearch.this.params;
										params.put("unreachableNotice", unreachableNotice);
									} catch (JSONException e) {
										LightIdLog.logException(logTag, e);
										errorCode = "ANV-30011105";
									}
									ErrorInfo errorInfo = new ErrorInfo(errorCode, ErrorMessages.getMessage(errorCode));
									listener.onSearchRouteFinished(errorInfo, params);
								}
							});
						}
						break;
					}
				}
				// An unknown destinationID gives ANV-30011102 here, the same code as an empty
				// list, whereas the server-download search reports ANV-30011106.
				if (!found) {
					executor.submit(new Runnable() {
						@Override
						public void run() {
							ErrorInfo errorInfo = new ErrorInfo("ANV-30011102", ErrorMessages.getMessage("ANV-30011102"));
							listener.onSearchRouteFinished(errorInfo, null);
						}
					});
				}
			} else {
				// Any other type is an invalid list, reported as an unreadable one is.
				throw new JSONException("Unhandled destinationType " + destinationType);
			}
		} catch (JSONException e) {
			LightIdLog.logException(logTag, e);
			executor.submit(new Runnable() {
				@Override
				public void run() {
					ErrorInfo errorInfo = new ErrorInfo("ANV-30011105", ErrorMessages.getMessage("ANV-30011105"));
					listener.onSearchRouteFinished(errorInfo, null);
				}
			});
		}

		return errorInfo;
	}

	/**
	 * Dialogs must be shown on the UI thread; the returned dialog is kept for release.
	 */
	private void showDialog(final Activity activity, final AlertDialog.Builder builder) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog = builder.show();
			}
		});
	}

	/**
	 * A preset "routeID" picks that route directly; otherwise the count of routes decides. true
	 * means a report to the listener is already arranged.
	 */
	private boolean selectRoutes(final JSONArray routeList) {
		String routeId = (String)params.get("routeID");
		if (routeId != null) {
			return findRouteById(routeList, routeId);
		} else {
			return handleRouteList(routeList);
		}
	}

	/**
	 * A route without "routeID" throws, which reports ANV-30011203 and still returns false.
	 */
	private boolean findRouteById(JSONArray routeList, final String routeId) {
		try {
			for (int i = 0; i < routeList.length(); i++) {
				JSONObject route = routeList.getJSONObject(i);
				String id = route.getString("routeID");
				if (id.equals(routeId)) {
					loadRoute(route);
					return true;
				}
			}
		} catch (JSONException e) {
			LightIdLog.logException(logTag, e);
			executor.submit(new Runnable() {
				@Override
				public void run() {
					ErrorInfo errorInfo = new ErrorInfo("ANV-30011203", ErrorMessages.getMessage("ANV-30011203"));
					listener.onSearchRouteFinished(errorInfo, null);
				}
			});
		}
		return false;
	}

	private boolean handleRouteList(final JSONArray routeList) {
		// Example: a single route is loaded from index 0 without a dialog, two or more open a
		// RouteSelectionDialog, and an empty list returns false.
		if (routeList.length() == 1) {
			try {
				JSONObject route = routeList.getJSONObject(0);
				loadRoute(route);
			} catch (JSONException e) {
				LightIdLog.logException(logTag, e);
				executor.submit(new Runnable() {
					@Override
					public void run() {
						ErrorInfo errorInfo = new ErrorInfo("ANV-30011203", ErrorMessages.getMessage("ANV-30011203"));
						listener.onSearchRouteFinished(errorInfo, null);
					}
				});
			}
		} else if (routeList.length() > 1) {
			RouteSelectionDialog dialog = new RouteSelectionDialog(activity, routeList, language, DialogMode.Simple, new RouteSelectionDialog.RouteCallback() {
				@Override
				public void onResult(JSONException exception, JSONObject result) {
					// A dialog exception reports ANV-30011203.
					if (exception == null) {
						if (result != null) {
							loadRoute(result);
						} else {
							executor.submit(new Runnable() {
								@Override
								public void run() {
									ErrorInfo errorInfo = new ErrorInfo("ANV-30011104", ErrorMessages.getMessage("ANV-30011104"));
									listener.onSearchRouteFinished(errorInfo, null);
								}
							});
						}
					} else {
						// The dialog's exception is logged before the error is reported.
						LightIdLog.logException(logTag, exception);
						executor.submit(new Runnable() {
							@Override
							public void run() {
								ErrorInfo errorInfo = new ErrorInfo("ANV-30011203", ErrorMessages.getMessage("ANV-30011203"));
								listener.onSearchRouteFinished(errorInfo, null);
							}
						});
					}
				}
			});
			showDialog(activity, dialog);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Runs on the executor. "routeType" defaults to 1. A missing "routeFilePath" or "routeID" is
	 * logged and reported as ANV-30011203.
	 */
	private void loadRoute(final JSONObject routeFile) {
		// Values put before a failing getString remain in params. A missing "routeID", for
		// instance, leaves "routeFilePath" and "routeType" set while the listener receives
		// ANV-30011203 and null.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					String filePath = routeFile.getString("routeFilePath");
					params.put("routeFilePath", filePath);
					int routeType = routeFile.optInt("routeType", 1);
					params.put("routeType", routeType);
					String routeId = routeFile.getString("routeID");
					params.put("routeID", routeId);
					String locationCorrectData = routeFile.optString("locationCorrectData");
					if (locationCorrectData != null) {
						params.put("locationCorrectData", locationCorrectData);
					}
					ErrorInfo errorInfo = new ErrorInfo("LID-00000000", "");
					listener.onSearchRouteFinished(errorInfo, params);
				} catch (JSONException e) {
					LightIdLog.logException(logTag, e);
					ErrorInfo errorInfo = new ErrorInfo("ANV-30011203", ErrorMessages.getMessage("ANV-30011203"));
					listener.onSearchRouteFinished(errorInfo, null);
				}
			}
		});
	}
}
