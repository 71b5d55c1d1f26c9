/*
 * Resolves a destination and then a route from a JSON destination list, using IDs already in the
 * params map or selection dialogs shown to the user, and reports the outcome asynchronously.
 * searchRoute validates the list, saves its arguments into fields, and takes the by-ID path when a
 * "destinationID" is preset or the dialog path otherwise. Both paths narrow to one route list
 * handled by selectRoutes, which loads a matching or single route, opens a route dialog, or falls
 * back to the destination's unreachable notice. Every outcome after validation reaches the
 * listener through the single-thread executor. The params map is the shared state that collects
 * the chosen IDs, route file data and any notice.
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

public class ServerDownloadRouteSearch extends RouteInfoExtractor {

	private static final String logTag = "k";

	/**
	 * Single thread, so listener callbacks run one at a time, off the calling thread, in the order
	 * they were submitted.
	 */
	private ExecutorService executor;
	private LanguageAttribute language;
	/**
	 * These fields are set again on every searchRoute call and read later by dialog callbacks and
	 * executor tasks, so a newer search also changes what a pending one sees.
	 */
	private Activity activity;
	/**
	 * Assigned on the UI thread by showDialog and cleared by release; holds whichever selection
	 * dialog was shown last.
	 */
	private AlertDialog dialog;
	private RouteSearchEventListener listener;
	private Map<String,Object> params;

	ServerDownloadRouteSearch() {
		executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public ErrorInfo searchRoute(JSONObject location, Map<String,Object> params, LanguageAttribute language, Activity activity, RouteSearchEventListener listener) {
		ErrorInfo errorInfo;
		// A failed validation returns ANV-30011105 directly and never calls the listener. Every
		// other outcome, errors included, goes to the listener, and this method then returns
		// LID-00000000.
		if (RouteValidatorFactory.createValidator(RouteVersion.V1_0.toString()).validateDestinations(location, true) == RouteValidationResult.OK) {
			this.activity = activity;
			// A null map is replaced by a new one. A caller's map is kept by reference, so IDs and
			// paths written later show up in that same map.
			if (params == null) {
				params = new HashMap<>();
			}
			this.params = params;
			this.language = language;
			this.listener = listener;
			// A preset destinationID skips the destination dialog; the cast expects a String
			// value.
			String destinationId = (String)this.params.get("destinationID");
			if (destinationId != null) {
				errorInfo = searchDestinationById(location, destinationId);
			} else {
				errorInfo = searchDestinations(location);
			}
		} else {
			errorInfo = new ErrorInfo("ANV-30011105", ErrorMessages.getMessage("ANV-30011105"));
		}
		return errorInfo;
	}

	@Override
	public void release() {
		// new Handler() binds to the looper of the thread calling release, so that thread needs
		// one, and the dismiss runs later on it rather than immediately.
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
			// A missing "destinations" array throws and is reported as ANV-30011105; an empty
			// array is reported as ANV-30011102.
			JSONArray destList = destRouteList.getJSONArray("destinations");
			if (destList.length() > 0) {
				DestinationSelectionDialog dialog = new DestinationSelectionDialog(activity, destList, language, DialogMode.ServerDownload, new DestinationSelectionDialog.DestinationCallback() {
					@Override
					public void onResult(JSONException exception, final JSONObject result) {
						if (exception == null) {
							if (result != null) {
								try {
									String destinationId = result.getString("destinationID");
									JSONArray routeList = result.getJSONArray("routeList");
									// Recorded here so the params later passed to the listener
									// carry the chosen destination.
									params.put("destinationID", destinationId);
									// false means no route was loaded and no route dialog was
									// shown, for example an empty list or a preset routeID that is
									// not in it. The destination's "unreachableNotice" is then
									// returned as success with params, or ANV-30011105 with null
									// params if it has none.
									if (!selectRoutes(routeList)) {
										executor.submit(new Runnable() {
											@Override
											public void run() {
												String errorCode;
												Map<String,Object> params = null;
												try {
													String unreachableNotice = result.getString("unreachableNotice");
													errorCode = "LID-00000000";
													params = ServerDownloadRouteSearch.this.params;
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
								// A null result without an exception is reported as ANV-30011104.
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
				// Only shows the dialog; the choice arrives later through the callback above.
				showDialog(activity, dialog);
			} else {
				executor.submit(new Runnable() {
					@Override
					public void run() {
						ErrorInfo errorInfo = new ErrorInfo("ANV-30011102", ErrorMessages.getMessage("ANV-30011102"));
						listener.onSearchRouteFinished(errorInfo, null);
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

		return errorInfo;
	}

	private ErrorInfo searchDestinationById(JSONObject destRouteList, final String destinationId) {
		ErrorInfo errorInfo = new ErrorInfo("LID-00000000", "");
		try {
			// Matching uses exact String.equals on "destinationID" and stops at the first hit, so
			// later duplicates are ignored. An entry without "destinationID" throws and ends the
			// whole search with ANV-30011105, even if a later entry would match.
			JSONArray destList = destRouteList.getJSONArray("destinations");
			boolean found = false;
			for (int i = 0; i < destList.length(); i++) {
				final JSONObject destination = destList.getJSONObject(i);
				String id = destination.getString("destinationID");
				if (id.equals(destinationId)) {
					found = true;
					// A destination without "routeList" goes straight to the unreachable-notice
					// outcome, as an empty or unmatched route list does.
					if (destination.has("routeList")) {
						JSONArray routeList = destination.getJSONArray("routeList");
						if (!selectRoutes(routeList)) {
							executor.submit(new Runnable() {
								@Override
								public void run() {
									String errorCode;
									Map<String, Object> params = null;
									try {
										String unreachableNotice = destination.getString("unreachableNotice");
										errorCode = "LID-00000000";
										params = ServerDownloadRouteSearch.this.params;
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
									params = ServerDownloadRouteSearch.this.params;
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
			// An unknown destinationID is reported as ANV-30011106 with null params.
			if (!found) {
				executor.submit(new Runnable() {
					@Override
					public void run() {
						ErrorInfo errorInfo = new ErrorInfo("ANV-30011106", ErrorMessages.getMessage("ANV-30011106"));
						listener.onSearchRouteFinished(errorInfo, null);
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

		return errorInfo;
	}

	/**
	 * builder.show() must run on the UI thread; the dialog it returns is kept so release can
	 * dismiss it.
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
	 * A preset "routeID" selects that route without a dialog; otherwise the list length decides.
	 * true means this step has already arranged a report to the listener.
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
	 * A route lacking "routeID" throws, which reports ANV-30011203 and still returns false.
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
		// Example: one route is loaded from index 0 with no dialog, three routes open a
		// RouteSelectionDialog, and zero routes return false so the caller uses the unreachable
		// notice.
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
			RouteSelectionDialog dialog = new RouteSelectionDialog(activity, routeList, language, DialogMode.ServerDownload, new RouteSelectionDialog.RouteCallback() {
				@Override
				public void onResult(JSONException exception, JSONObject result) {
					// A dialog exception reports ANV-30011203, as the other route errors do.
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
	 * Copies the route fields into params and reports success on the executor. "routeType"
	 * defaults to 1. A missing "routeFilePath" or "routeID" is logged and ANV-30011203 is
	 * reported.
	 */
	private void loadRoute(final JSONObject routeFile) {
		// Entries put before a failing getString stay in params. For example, a missing "routeID"
		// leaves "routeFilePath" and "routeType" set while the listener gets ANV-30011203 and
		// null.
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
