package com.zennolor.lightid.sdk.embedded.arnavigation.listener;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;

import java.util.Map;

/**
 * ルート検索終了イベント受信用リスナ
 */
@Keep
public interface RouteSearchEventListener {

    /**
     * ルート結果通知イベント
     *
     * @param errorInfo SDKエラー情報
     * @param routeSearchResult ルート結果通知情報
     */
    void onSearchRouteFinished(ErrorInfo errorInfo, Map<String,Object> routeSearchResult);

    /**
     * 到達不可通知閉じた通知イベント
     *
     * @param errorInfo SDKエラー情報
     */
    void onUnreachableNoticeClosed(ErrorInfo errorInfo);

}
