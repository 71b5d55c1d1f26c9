/*
 * Holds an immutable snapshot of SDK state: support status, decode type, startup sequence, camera
 * status, preview flag and two prefetch timestamps. Only code in this package can build one, and
 * callers read it through getters.
 */
package com.zennolor.lightid.sdk.embedded;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.StartupSequence;
import com.zennolor.lightid.sdk.embedded.constant.SupportStatus;

import java.util.Date;

/**
 * The result object of getSDKInfo function.
 */
public class SDKInfo {
    /**
     * Every field is final and assigned once in the constructor, so an instance never changes
     * which values it refers to.
     */
    private final SupportStatus supportStatus;
    private final DecodeType decodeType;
    private final StartupSequence startupSequence;
    private final CameraStatus cameraStatus;
    private final boolean decodeWithPreview;
    private final Date prefetchServiceListTimestamp;
    private final Date prefetchConvertListTimestamp;

    /*package*/ SDKInfo(SupportStatus supportStatus, DecodeType decodeType,
                        StartupSequence startupSequence, boolean decodeWithPreview, CameraStatus cameraStatus,
                        Date prefetchServiceListTimestamp, Date prefetchConvertListTimestamp) {
        this.supportStatus = supportStatus;
        this.decodeType = decodeType;
        this.startupSequence = startupSequence;
        // The constructor takes decodeWithPreview before cameraStatus, the reverse of the field
        // order, so callers must pass arguments in the parameter order.
        this.cameraStatus = cameraStatus;
        this.decodeWithPreview = decodeWithPreview;
        this.prefetchServiceListTimestamp = prefetchServiceListTimestamp;
        this.prefetchConvertListTimestamp = prefetchConvertListTimestamp;
    }

    /**
     * @return the SupportStatus
     */
    @Keep
    public SupportStatus getSupportStatus() {
        // @Keep stops code shrinking from removing or renaming these public getters, which the app
        // calls from outside the SDK.
        return supportStatus;
    }

    /**
     * @return the DecodeType
     */
    @Keep
    public DecodeType getDecodeType() {
        return decodeType;
    }

    /**
     * @return the StartupSequence
     */
    @Keep
    public StartupSequence getStartupSequence() {
        return startupSequence;
    }

    /**
     * @return whether preview is displayed while decoding
     */
    @Keep
    public boolean isDecodeWithPreview() {
        return decodeWithPreview;
    }

    /**
     * @return the CameraStatus
     */
    @Keep
    public CameraStatus getCameraStatus() {
        return cameraStatus;
    }

    /**
     * @return the timestamp of the last prefetched service list
     */
    @Keep
    public Date getPrefetchServiceListTimestamp() {
        // The Date given to the constructor is returned here directly, with no copy made, so this
        // getter and the constructor's caller share one object.
        return prefetchServiceListTimestamp;
    }

    /**
     * @return the timestamp of the last prefetched convert list
     */
    @Keep
    public Date getPrefetchConvertListTimestamp() {
        return prefetchConvertListTimestamp;
    }
}
