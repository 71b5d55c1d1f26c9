package com.zennolor.lightid.sdk.embedded.arnavigation.listener;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;

import org.json.JSONObject;

/**
 * ARナビゲーション退避通知イベント受信用リスナ
 */
@Keep
public interface ARNavigationInformationEventListener {

    /**
     * 退避通知取得イベント
     *
     * @param errorInfo SDKエラー情報
     * @param informationJsonObject 退避通知情報（Json形式）
     */
    void onResponseDepartureInfo(ErrorInfo errorInfo, JSONObject informationJsonObject);
}
