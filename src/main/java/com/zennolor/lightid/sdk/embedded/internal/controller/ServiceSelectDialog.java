/*
 * Shows the candidate services as a titled list ordered by each service's sort key and reports the
 * choice through ServiceCallback. show() sorts the list, builds one display-name label per entry,
 * then attaches the item, cancel-button and cancel listeners before handing over to the platform
 * show(). A pick yields the chosen ConvertResult and the constructor's params, while cancelling
 * yields two nulls.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zennolor.lightid.sdk.embedded.R;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.controller.converter.ConvertResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ServiceSelectDialog extends AlertDialog.Builder {
    private final List<ConvertResult> services;
    private final ServiceCallback callback;
    private Map<String, Object> params;

    /**
     * コンストラクタ
     *
     * @param activity　利用中Activityインスタンス
     * @param list　選択候補となるサービスの変換結果のリスト
     * @param params　サービス選択時に渡すパラメータ
     * @param callback　サービス選択ListenerのCallBack
     */
    ServiceSelectDialog(Activity activity, List<ConvertResult> list, Map<String, Object> params, ServiceCallback callback) {
        super(activity);
        this.services = list;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public AlertDialog show() {
        // Sorts the list passed to the constructor in place, so the caller sees the new order too;
        // it must run before the labels are built so that `which` on click points at the same
        // service, e.g. keys 3, 1, 2 become 1, 2, 3 and item 0 is the service with key 1.
        Collections.sort(services, new Comparator<ConvertResult>() {
            @Override
            public int compare(ConvertResult a, ConvertResult b) {
                AuthDetails aConfig = a.getConfig();
                AuthDetails bConfig = b.getConfig();
                return (aConfig.getSortKey()).compareTo(bConfig.getSortKey());
            }
        });

        List<String> titles = new ArrayList<>();

        for (ConvertResult convertResult : services) {
            AuthDetails authDetails = convertResult.getConfig();
            titles.add(authDetails.getDisplayName());
        }

        String selectTitle = getContext().getString(R.string.lightid_sdk_title_select_service);
        String cancelTitle = getContext().getString(R.string.lightid_sdk_button_cancel);

        setTitle(selectTitle);
        setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onServiceSelected(services.get(which), params);
            }
        });
        // Both cancel paths report null, null, so the callback must handle a null ConvertResult as
        // no selection.
        setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onServiceSelected(null, null); // cancelled
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onServiceSelected(null, null); // cancelled
            }
        });
        return super.show();
    }

    interface ServiceCallback {
        public void onServiceSelected(ConvertResult convertResult, Map<String, Object> params);
    }
}
