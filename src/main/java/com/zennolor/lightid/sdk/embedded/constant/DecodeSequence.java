package com.zennolor.lightid.sdk.embedded.constant;

import androidx.annotation.Keep;

/**
 * Decodeの実行シーケンスを定義します。
 */
@Keep
public enum DecodeSequence {
    /**
     * DecodeOnlyシーケンス
     */
    DecodeOnly,
    /**
     * 認証後Decodeシーケンス
     */
    DecodeAfterAuthentication;
}
