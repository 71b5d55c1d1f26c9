package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * Decode種別を定義します。
 */
@Keep
public enum DecodeType {

    /**
    * LightID
    */
    LightID(1),
    /**
     * FrameID
     */
    FrameID(2),
    /**
    * なし（検知失敗など）
    */
    None(0);

    /**
     * Numeric code paired with each constant, for example FrameID carries 2 and None carries 0.
     */
    private final int mValue;

    /**
     * 内部値のコンストラクタ
     * @param id 内部値
     */
    DecodeType(int id) {
        mValue = id;
    }

    /**
     * 内部値を取得
     * @return 内部値
     */
    public int getValue() {
        return this.mValue;
    }

}
