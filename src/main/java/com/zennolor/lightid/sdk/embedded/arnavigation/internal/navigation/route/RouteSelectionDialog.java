/*
 * Shows a list dialog of route names from a JSON array and reports the picked route through
 * RouteCallback. show() collects the labels plus a parallel list of array indexes, and the click
 * listener uses that list to return the matching route object. Both the cancel button and
 * dismissal report (null, null).
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.ResourceUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSelectionDialog extends AlertDialog.Builder {

	private String tag = RouteSelectionDialog.class.getSimpleName();

	interface RouteCallback {
		void onResult(JSONException e, JSONObject routeInfo);
	}

	private JSONArray routes;
	private LanguageAttribute language;
	private Context localizedContext;
	private DialogMode mode;
	private RouteCallback callback;

	RouteSelectionDialog(
	        Activity aActivity,
	        JSONArray aList,
	        LanguageAttribute aLanguage,
	        DialogMode aMode,
	        RouteCallback aCallback) {
		super(aActivity);
		this.routes = aList;
		this.language = aLanguage;
		// The title and cancel caption come from this wrapped context, not from the activity's
		// own.
		this.localizedContext = ResourceUtil.wrapLocale(this.getContext(),
		        this.language);
		this.mode = aMode;
		this.callback = aCallback;
	}

	@Override
	public AlertDialog show() {
		List<String> list = new ArrayList<String>();
		final List<Integer> indexes = new ArrayList<Integer>();
		for (int index = 0; index < this.routes.length(); index++) {
			try {
				JSONObject route = this.routes.getJSONObject(index);
				// ServerDownload mode reads names from displayName, any other mode from routeName;
				// a missing key throws into the catch and the route is skipped.
				JSONObject jsonObject = route
				        .getJSONObject(this.mode == DialogMode.ServerDownload ? "displayName"
				                : "routeName");
				// A key equal to the language string is read directly; otherwise the value of
				// default names the key to read, so {"default":"en","en":"Route 1"} with language
				// ja shows Route 1.
				String nameKey;
				if (jsonObject.has(this.language.toString())) {
					nameKey = this.language.toString();
				} else if (jsonObject.has("default")) {
					nameKey = jsonObject.getString("default");
				} else {
					// Routes without either key are left out, so indexes records which array entry
					// each row stands for; with routes 1 and 3 shown, row 0 selects route 1.
					continue;
				}
				list.add(jsonObject.getString(nameKey));
				indexes.add(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.setTitle(this.localizedContext
		        .getString(R.string.lid_arnavi_sdk_route_selection_dialog_title));
		this.setItems(list.toArray(new String[0]),
		        new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface di, int idx) {
				        // A failed lookup passes the exception with a null route; a successful one
				        // passes a null exception.
				        JSONException exception = null;
				        JSONObject route = null;
				        try {
					        // The clicked position is mapped back to its index in the routes array.
					        route = RouteSelectionDialog.this.routes
					                .getJSONObject(indexes.get(idx));
				        } catch (JSONException e) {
					        LightIdLog.logException(tag, e);
					        exception = e;
				        }
				        RouteSelectionDialog.this.callback.onResult(exception,
				                route);
			        }
		        });
		// Cancel and dismissal both report two nulls, which a caller tells apart from a choice by
		// the null route with no exception.
		this.setNegativeButton(this.localizedContext
		        .getString(R.string.lid_arnavi_sdk_cancel_button_caption),
		        new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface di, int idx) {
				        RouteSelectionDialog.this.callback.onResult(null, null);
			        }
		        });
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				RouteSelectionDialog.this.callback.onResult(null, null);
			}
		});
		return super.show();
	}
}
