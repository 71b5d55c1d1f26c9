package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * カメラのステータス定義クラス
 */
@Keep
public enum CameraStatus {
    /**
     * カメラ停止中ステータス
     */
    Stopped,
    /**
     * プレビュー中ステータス
     */
    Previewing,
    /**
     * Decode中ステータス
     */
    Decoding,
    /**
     * AR併用中ステータス。
     */
    ARProcessing,

}
