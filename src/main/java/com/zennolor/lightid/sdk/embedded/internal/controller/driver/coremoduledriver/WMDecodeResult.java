/*
 * Adapts a WMResult to DecodeResult, scaling its fractional progress by 100 with truncation (0.427
 * gives 42) and keeping id2 as the secondary ID.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

/**
 * IDCoreModule detection result.
 */
public final class WMDecodeResult extends DecodeResult {
    private String secondaryId;

    protected WMDecodeResult(WMResult wmResult) {
        super(wmResult.id, wmResult.packet_length, wmResult.division_size, (int) (wmResult.progress * 100), wmResult.status);
        this.secondaryId = wmResult.id2;
    }

    public String getSecondaryId() {
        return secondaryId;
    }
}
