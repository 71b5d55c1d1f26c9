package com.zennolor.lightid.sdk.embedded;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.constant.DecodePhase;

/**
 * SDK's decode status class
 */
@Keep
public class DecodeStatus {

    private DecodePhase mDecodePhase = null;

    @Keep
    public DecodeStatus(final DecodePhase phase) {
        mDecodePhase = phase;
    }

    @Keep
    public DecodePhase getDecodePhase() {
        return mDecodePhase;
    }
}
