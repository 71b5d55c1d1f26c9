package com.zennolor.lightid.sdk.embedded.listener;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.SDKInfo;

import org.json.JSONArray;

/**
 * SDK再開とID変換結果の受信用リスナ
 */
@Keep
public interface SDKEventListener {

    /**
     * SDK再開終了イベント
     *
     * @param errorInfo SDKエラー情報
     * @param sdkInfo SDK情報
     */
    void onResumeSDKFinished(ErrorInfo errorInfo, SDKInfo sdkInfo);

    /**
     * ID変換結果イベント
     *
     * @param errorInfo SDKエラー情報
     * @param responses 変換結果
     */
    void onResponseFromID(ErrorInfo errorInfo, JSONArray responses);
}
