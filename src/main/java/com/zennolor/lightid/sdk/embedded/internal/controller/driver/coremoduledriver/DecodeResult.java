/*
 * Turns core module output into a result. It keeps the frame ID as hex text and, when one is
 * given, as bytes, and derives the payload size from packet length and division size. Progress is
 * set so that 100 and completion come only with the completion status bit.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

/**
 * IDCoreModule detection result.
 */
public class DecodeResult extends DecodeProgress {

    private String frameId;

    public DecodeResult() {
    }

    /**
     * Constructor
     *
     * @param result - Decoding result of the core module.
     */
    protected DecodeResult(IDCoreModuleDriver.IDCoreModuleDecodeResultInfo result) {
        this(result.id, result.packetDatapartLength, result.packetDivisionSize, result.progress, result.decodeStatus);
    }


    protected DecodeResult(final String frameId, final int packetDatapartLength, final int packetDivisionSize, int progress, long decodeStatus) {
        this.frameId = frameId;
        // A null frame ID leaves idBytes unset, and getFrameId then returns null.
        if (frameId != null) {
            idBytes = hexToBytes(frameId);
        }
        this.packetDatapartLength = packetDatapartLength;
        this.packetDivisionSize = packetDivisionSize;
        payloadSize = computePayloadSize(packetDatapartLength, packetDivisionSize);
        // Bit 2 of the decode status marks a completed decode.
        if ((decodeStatus & 4L) != 0) {
            completed = true;
            this.progress = 100;
        } else {
            completed = false;
            // Without the completion bit, a reported 100 or more is held at 99: 120 becomes 99,
            // while 57 stays 57.
            if (progress >= 100) {
                this.progress = 99;
            } else {
                this.progress = progress;
            }
        }
    }

    /**
     * Takes the packet length times the division size as total bits and subtracts an overhead
     * chosen by range, plus 2. For example, 8 × 4 = 32 bits falls in the up-to-76 band, so 14 is
     * subtracted, giving 18; above 272 bits, 26 is subtracted.
     */
    private int computePayloadSize(int packetDatapartLength, int packetDivisionSize) {
        int packetSizeInBits = packetDatapartLength * packetDivisionSize;
        int bchEncodingSize = 24;
        if (packetSizeInBits <= 24) {
            bchEncodingSize = 8;
        } else if (packetSizeInBits <= 76) {
            bchEncodingSize = 12;
        } else if (packetSizeInBits <= 272) {
            bchEncodingSize = 16;
        }
        bchEncodingSize += 2;
        return packetSizeInBits - bchEncodingSize;
    }

    /**
     * Parses each two-character pair as base 16, so "ff" gives -1 as a signed byte; a trailing odd
     * character is dropped.
     */
    private static byte[] hexToBytes(final String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; ++i) {
            result[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        return result;
    }

    /**
     * Return Frame ID detected by IDCoreModule.
     *
     * @return Frame ID as a hexadecimal string, or null if none was given.
     */

    public String getFrameId() {
        return frameId;
    }
}
