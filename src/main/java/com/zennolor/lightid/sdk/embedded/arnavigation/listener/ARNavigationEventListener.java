package com.zennolor.lightid.sdk.embedded.arnavigation.listener;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;

import java.util.Map;

/**
 * ARナビゲーション終了イベント受信用リスナ
 */
@Keep
public interface ARNavigationEventListener {

    /**
     * ARナビゲーション終了イベント
     *
     * @param errorInfo SDKエラー情報
     */
    void onStopARNavigationFinished(ErrorInfo errorInfo);

    /**
     * 到着通知要求イベント
     *
     * @param errorInfo SDKエラー情報
     * @return 通知実行：true 通知不実行：false
     */
    boolean onArrived(ErrorInfo errorInfo);

    /**
     * ARナビゲーション開始イベント
     * @param errorInfo SDKエラー情報
     * @param positionData 端末座標情報
     */
    void onStartARNavigationFinished(ErrorInfo errorInfo, Map<String,Object> positionData);

}
