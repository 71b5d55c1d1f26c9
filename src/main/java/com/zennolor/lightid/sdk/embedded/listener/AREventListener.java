package com.zennolor.lightid.sdk.embedded.listener;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;

/**
 * ARイベント受信用リスナ
 */
@Keep
public interface AREventListener {

    /**
     * AR開始終了イベント
     *
     * @param errorInfo SDKエラー情報
     */
    void onStartARFinished(ErrorInfo errorInfo);

    /**
     * AR停止終了イベント
     *
     * @param errorInfo SDKエラー情報
     * @param shutdownHook 終了処理による停止：true
     */
    void onStopARFinished(ErrorInfo errorInfo, boolean shutdownHook);

    /**
     * ARマーカー検出通知
     */
    void noticeARMarkerDetected();

    /**
     * ARマーカー消失通知
     */
    void noticeARMarkerLost();
}
