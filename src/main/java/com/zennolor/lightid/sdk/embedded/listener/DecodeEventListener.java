package com.zennolor.lightid.sdk.embedded.listener;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.DecodeStatus;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;

/**
 * デコードイベント受信用リスナ
 */
@Keep
public interface DecodeEventListener {

    /**
     * デコード開始終了イベント
     *
     * @param errorInfo SDKエラー情報
     */
    void onStartDecodeFinished(ErrorInfo errorInfo);

    /**
     * デコード停止終了イベント
     *
     * @param errorInfo SDKエラー情報
     * @param retainCameraPreview プレビューを続ける：true
     */
    void onStopDecodeFinished(ErrorInfo errorInfo, boolean retainCameraPreview);

    /**
     * デコード進捗イベント
     *
     * @param progress 進捗（％）
     */
    void onUpdateDecodeProgress(int progress);

    /**
     * デコード完了イベント
     *
     * @param errorInfo SDKエラー情報
     */
    void onDecodeFinished(ErrorInfo errorInfo);

    /**
     * デコード状態変化イベント
     *
     * @param errorInfo SDKエラー情報
     * @param decodeStatus デコード状態
     */
    void onDecodeStatusChanged(ErrorInfo errorInfo, DecodeStatus decodeStatus);
}
