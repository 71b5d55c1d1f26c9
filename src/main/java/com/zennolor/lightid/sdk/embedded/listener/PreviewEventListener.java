package com.zennolor.lightid.sdk.embedded.listener;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;

/**
 * プレビューイベント受信用リスナ
 */
@Keep
public interface PreviewEventListener {

    /**
     * プレビュー開始終了イベント
     *
     * @param errorInfo SDKエラー情報
     */
    void onStartPreviewFinished(ErrorInfo errorInfo);

    /**
     * プレビュー停止終了イベント
     *
     * @param errorInfo SDKエラー情報
     */
    void onStopPreviewFinished(ErrorInfo errorInfo);
}
