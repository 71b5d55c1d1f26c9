package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * Decode処理フェーズを定義します。
 */
@Keep
public enum DecodePhase {
	/**
	 * 停止中
	 */
	Stopped,
	/**
	 * 認証用画像待ち
	 */
	AuthenticationImageRequired,
	/**
	 * 認証実行中
	 */
	ExecutingAuthentication,
	/**
	 * 認証失敗
	 */
	AuthenticationFailed,
	/**
     * Decode実行中
     */
    Decoding;
}
