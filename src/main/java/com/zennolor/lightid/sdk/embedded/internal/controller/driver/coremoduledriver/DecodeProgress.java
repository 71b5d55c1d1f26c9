/*
 * Read-only view of a decode that may still be running; its fields are protected so code in this
 * package or a subclass fills them, and callers read them through the getters.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

/**
 * IDCoreModule decoding progress: the state of a decode that may not be complete yet.
 */
public class DecodeProgress {

    protected byte[] idBytes;
    protected int packetDatapartLength;
    protected int packetDivisionSize;
    /** Bits of the ID body, without the error correction bits. */
    protected int payloadSize;
    /**
     * Check this before treating the other values as final; until then they describe a partial
     * decode.
     */
    protected boolean completed;
    /** Progress in percent; 100 only when completed. */
    protected int progress;

    public int getProgress() {
        return progress;
    }

    public int getBodyBitLength() {
        return payloadSize;
    }

    public int getPacketDataBitLength() {
        return packetDatapartLength;
    }

    public int getPacketDivisionSize() {
        return packetDivisionSize;
    }

    public boolean isDecodeComplete() {
        return completed;
    }
}
