/*
 * SDK run modes, each carrying a fixed int code that getEnum maps back to a mode.
 */
package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * SDK動作モードを定義します。
 */
@Keep
public enum SDKMode {
	/**
	 * オンライン動作
	 */
	Online(1),
	/**
     * オフライン動作
     */
	Offline(2),
	/**
     * 開発モード
     */
	Develop(99);

	private final int mValue;

	SDKMode(int id) {
		this.mValue = id;
	}

	/**
	 * 指定のintに対応するSDKModeを取得する
	 * @param value int
	 * @return SDKMode
	 */
	public static SDKMode getEnum(int value) {
		for (SDKMode status : values()) {
			if (status.getValue() == value) {
				return status;
			}
		}

		// Unmatched codes such as 3 give null, not a default mode.
		return null;
	}

	public int getValue() {
		return this.mValue;
	}
}
