/*
 * Holds one result as plain public fields, with the status, error and protocol codes as constants;
 * @Keep stops code shrinkers from removing or renaming them.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

import androidx.annotation.Keep;

@Keep
class WMResult {


    public String id;
    public String id2;
    public int id_size;
    public int id2_size;
    public float progress;
    public int division_size;
    public int packet_length; // Packet Size
    public int status;
    public int protocol;
    public boolean detected;

    // error
    public final static int DS_ERR_INVALID_ID_LENGTH = 1 << 9;
    /**
     * The error and status codes are distinct single bits (bits 8–9 and 0–3), so several can be
     * combined in one value and tested with &.
     */
    public final static int DS_ERR_CRC_CHECK_ERR = 1 << 8;

    // status
    public final static int DS_ID_ESTIMATED = 1 << 3; // Estimated

    public final static int DS_ID_RECEIVED = 1 << 2; // received ID

    public final static int DS_PACKET_COMPLETED = 1 << 1; // Packet length is set

    public final static int DS_PACKET_DETECTED = 1 << 0; // Packet header is detected

    // protocol
    public final static int PROTOCOL_LINKRAYDATA = 1;
    /**
     * The protocol values are plain numbers from 0 to 2, not bit flags.
     */
    public final static int PROTOCOL_IEC = 0;
    public final static int PROTOCOL_IEEE = 2;
}
