package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * サポートステータス
 */
@Keep
public enum SupportStatus {
    /**
     * 未サポート
     */
	Unsupported,

    /**
     * サポート
     */
	Supported;
}
