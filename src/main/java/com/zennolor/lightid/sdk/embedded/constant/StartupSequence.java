/*
 * Startup sequences with fixed int codes; getEnum maps a code back to a sequence.
 */
package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * SDKの起動シーケンスを定義します。
 */
@Keep
public enum StartupSequence {
	/**
	 * スタンドアローン起動シーケンス
	 */
	Standalone(1);

	private final int mValue;

	StartupSequence(int id) {
		this.mValue = id;
	}

	/**
	 * 指定のintに対応するStartupSequenceを取得する
	 * @param value int
	 * @return StartupSequence
	 */
	public static StartupSequence getEnum(int value) {
		for (StartupSequence status : values()) {
			if (status.getValue() == value) {
				return status;
			}
		}

		// Any unmatched code, such as 0 or 5, falls back to Standalone, so this never returns
		// null.
		return Standalone;
	}

	public int getValue() {
		return this.mValue;
	}
}
