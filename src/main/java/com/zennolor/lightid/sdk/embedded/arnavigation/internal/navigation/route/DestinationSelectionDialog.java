/*
 * Shows a list dialog of destination names from a JSON array and reports the choice through
 * DestinationCallback. show() builds the visible labels plus a parallel list of array indexes, and
 * the click listener maps the clicked row back to its JSON object. Both the cancel button and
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

class DestinationSelectionDialog extends AlertDialog.Builder {

	private String tag = DestinationSelectionDialog.class.getSimpleName();

	interface DestinationCallback {
		void onResult(JSONException e, JSONObject destination);
	}

	private JSONArray destinations;
	private LanguageAttribute language;
	private Context localizedContext;
	private DialogMode mode;
	private DestinationCallback callback;

	DestinationSelectionDialog(
			Activity aActivity,
			JSONArray aDestinations,
			LanguageAttribute aLanguage,
			DialogMode aMode,
			DestinationCallback aCallback) {
		super(aActivity);
		this.destinations = aDestinations;
		this.language = aLanguage;
		// The title and cancel caption are read from this wrapped context, not from the activity's
		// own.
		this.localizedContext = ResourceUtil.wrapLocale(this.getContext(),
				this.language);
		this.mode = aMode;
		this.callback = aCallback;
	}

	@Override
	public AlertDialog show() {
		List<String> destinationList = new ArrayList<String>();
		final List<Integer> indexList = new ArrayList<Integer>();
		for (int index = 0; index < this.destinations.length(); index++) {
			try {
				JSONObject destination = this.destinations
						.getJSONObject(index);
				// ServerDownload mode reads names from displayName, any other mode from
				// destinationName; a missing key throws and the catch skips that entry.
				JSONObject jsonObject = destination
						.getJSONObject(this.mode == DialogMode.ServerDownload ? "displayName"
								: "destinationName");
				// A key equal to the language string is read directly; otherwise the value of
				// default is itself the key to read, so {"default":"en","en":"Gate A"} with
				// language ja shows Gate A.
				String nameKey;
				if (jsonObject.has(this.language.toString())) {
					nameKey = this.language.toString();
				} else if (jsonObject.has("default")) {
					nameKey = jsonObject.getString("default");
				} else {
					// Entries without either key are left out, so rows can differ from array
					// indexes; with entries 0 and 2 shown, indexList is [0, 2] and row 1 selects
					// entry 2.
					continue;
				}
				destinationList.add(jsonObject.getString(nameKey));
				indexList.add(index);
			} catch (JSONException e) {
				LightIdLog.logException(this.tag, e);
			}
		}
		this.setTitle(this.localizedContext
				.getString(R.string.lid_arnavi_sdk_destination_selection_dialog_title));
		this.setItems(
				destinationList.toArray(new String[0]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int idx) {
						// A failed lookup passes the exception with a null destination; a
						// successful one passes a null exception.
						JSONException exception = null;
						JSONObject destination = null;
						try {
							// The clicked position is mapped back to its index in the
							// destinations array.
							destination = DestinationSelectionDialog.this.destinations
									.getJSONObject(indexList.get(idx));
						} catch (JSONException e) {
							LightIdLog.logException(tag, e);
							exception = e;
						}
						DestinationSelectionDialog.this.callback.onResult(
								exception, destination);
					}
				});
		// Cancel and dismissal both report two nulls, which a caller tells apart from a choice by
		// the null destination with no exception.
		this.setNegativeButton(
				this.localizedContext
						.getString(R.string.lid_arnavi_sdk_cancel_button_caption),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramDialogInterface,
							int paramInt) {
						DestinationSelectionDialog.this.callback.onResult(null,
								null);
					}
				});
		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				DestinationSelectionDialog.this.callback.onResult(null, null);
			}
		});
		return super.show();
	}
}
