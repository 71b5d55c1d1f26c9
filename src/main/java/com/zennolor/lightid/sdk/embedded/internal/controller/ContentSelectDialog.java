/*
 * Shows a single-choice list built from the items of one service's converted JSON array and
 * reports the user's pick through ContentCallback. show() first derives one label per array
 * element, then registers the item, cancel-button and cancel listeners on the builder before
 * handing over to the platform show(). A chosen item yields the service's AuthDetails, the params
 * given to the constructor and the JSON object at the same index, while both kinds of cancellation
 * yield three nulls.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zennolor.lightid.sdk.embedded.R;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ConvertResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ContentSelectDialog extends AlertDialog.Builder {

    private static final String tag = ContentSelectDialog.class.getSimpleName();
    private final ConvertResult service;
    private final ContentCallback callback;
    private Map<String, Object> params;

    /**
     * コンストラクタ
     *
     * @param activity　利用中Activityインスタンス
     * @param service　コンテンツ選択するサービスの変換結果
     * @param params　コンテンツ選択時に渡すパラメータ
     * @param callback　コンテンツ選択ListenerのCallBack
     */
    ContentSelectDialog(Activity activity, ConvertResult service, Map<String, Object> params, ContentCallback callback) {
        super(activity);
        this.service = service;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public AlertDialog show() {
        JSONArray convertedArray = service.getConvertedArray();


        String defaultTitle = getContext().getString(R.string.lightid_default_content_title);
        List<String> titles = new ArrayList<String>();

        // Counter used only for untitled items, starting at 1; for example titles "A", "", "", "B"
        // become "A", default(1), default(2), "B", where the default string is formatted with the
        // counter.
        int defaultTitleIndex = 1;
        for (int i = 0; i < convertedArray.length(); i++) {
            String s = convertedArray.optJSONObject(i).optString("title");
            if (!StringUtils.isEmpty(s)) {
                titles.add(s);
            } else {
                titles.add(String.format(defaultTitle, defaultTitleIndex));
                defaultTitleIndex++;
            }
        }

        String selectTitle = getContext().getString(R.string.lightid_sdk_title_select_contents);
        String cancelTitle = getContext().getString(R.string.lightid_sdk_button_cancel);

        this.setTitle(selectTitle);
        // The list index `which` equals the array index, because exactly one label was added per
        // element and in array order.
        this.setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the element cannot be read as a JSON object, the exception is logged and the
                // callback is not called, so the dialog closes without reporting any result.
                try {
                    callback.onContentSelected(service.getConfig(), params, convertedArray.getJSONObject(which));
                } catch (JSONException e) {
                    SdkLogger.logException(tag, e);
                }
            }
        });
        // The cancel button and a back or outside cancel both report three nulls, so the callback
        // must treat a null AuthDetails as nothing chosen.
        this.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onContentSelected(null, null, null); // cancelled
            }
        });
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onContentSelected(null, null, null); // cancelled
            }
        });
        return super.show();
    }

    interface ContentCallback {
        public void onContentSelected(AuthDetails authDetails, Map<String, Object> params, JSONObject content);
    }
}
