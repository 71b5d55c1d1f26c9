/*
 * Scan modes with a fixed int code; LinkConvert, code 1, is the only one.
 */
package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * ScanMode定義クラス
 */
@Keep
public enum ScanMode {
	/**
	 * Link変換スキャン
	 */
	LinkConvert(1);

	private final int mValue;

	ScanMode(int id) {
		this.mValue = id;
	}

	public int getValue() {
		return this.mValue;
	}

}
