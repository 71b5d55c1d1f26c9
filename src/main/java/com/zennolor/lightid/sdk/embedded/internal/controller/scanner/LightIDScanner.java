/*
 * Bridges camera frames to a core module driver and relays its decode callbacks to a listener.
 * setCoreModuleDriver creates the driver by reflection from a fixed class name. setupDecode
 * initializes the driver and stores the listener. onImageAvailable passes each frame to the
 * driver, and the decode callbacks forward to the stored listener. setupDecode and tearDownDecode
 * use the driver without a null check, and the forwarding callbacks use the listener without one,
 * so setCoreModuleDriver and then setupDecode must run before them.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.scanner;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.DecodeStatus;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.DecodeScanner;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.CameraConfig;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.CoreModuleDriver;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.DecodeProgress;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.lang.reflect.Constructor;

/**
 * Judge decoding, transfer information of camera to core module driver and judge the result.
 *
 */
@Keep
public final class LightIDScanner extends DecodeScanner {

    /**
     * The tag.
     */
    private static final String TAG = LightIDScanner.class.getSimpleName();

    /**
     * Name of mLightIDCoreModuleDriverClass.
     */
    private static final String LIGHT_ID_CORE_MODULE_DRIVER_CLASS_NAME =
            "com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.IDCoreModuleDriver";

    /**
     * {@link CoreModuleDriver} class.
     */
    private CoreModuleDriver mCoreModuleDriver;

    /**
     * Subscriber for decoding.
     */
    private CoreModuleDriver.DecodeProgressListener mDecodeProgressListener;

    /**
     * Leaves both the driver and the listener null until setCoreModuleDriver and setupDecode
     * assign them.
     */
    @Keep
    protected LightIDScanner() {

        /* no operation */

    }

    @Override
    public void onDecodeFrame(CoreModuleDriver.DecodedFrame frame) {

        /* Forward a frame of decoding */
        mDecodeProgressListener.onDecodeFrame(frame);

    }

    @Override
    public void onDecodeStatusChanged(DecodeStatus decodeStatus) {

        /* The decode phase is read but not acted upon */
        decodeStatus.getDecodePhase();

        // The status object is forwarded unchanged.
        mDecodeProgressListener.onDecodeStatusChanged(decodeStatus);

    }

    @Override
    public void onImageAvailable(CameraController.Frame2 frame) {

        /* Perform decoding */
        if (mCoreModuleDriver != null) {

            // Frames that arrive before a driver has been created are dropped without any notice.
            mCoreModuleDriver.decodeFrame(frame);

        }

    }

    @Override
    public void onUpdateDecodeProgress(DecodeProgress decodeProgress) {

        /* Forward current status of decoding */
        mDecodeProgressListener.onUpdateDecodeProgress(decodeProgress);

    }

    /**
     * The decodeType argument is not consulted; the same driver class is loaded whatever type is
     * passed.
     */
    @Override
    public void setCoreModuleDriver(DecodeType decodeType) {

        try {

            /* Instantiate a core module driver instance */
            @SuppressWarnings("unchecked") Constructor<CoreModuleDriver> constructor =
                    (Constructor<CoreModuleDriver>)
                            Class.forName(LIGHT_ID_CORE_MODULE_DRIVER_CLASS_NAME)
                                 .asSubclass(CoreModuleDriver.class)
                                 .getDeclaredConstructor();
            // This allows the call even if the declared no-argument constructor is not public.
            constructor.setAccessible(true);
            mCoreModuleDriver = constructor.newInstance();

        } catch (Exception e) {

            // Any failure, such as a missing class, a class that is not a CoreModuleDriver
            // subclass or a constructor error, is only logged, and mCoreModuleDriver keeps its
            // previous value.
            SdkLogger.logException(TAG, e);

        }

    }

    @Override
    public void setupDecode(ScanRegion region, int decodeRegionWidth, int decodeRegionHeight,
            int minScanCycles, int majorityVote,
            CoreModuleDriver.DecodeProgressListener decodeProgressListener) {

        mDecodeProgressListener = decodeProgressListener;

        // Both init calls pass thirteen arguments. This overload has no camera configuration, so
        // it passes false for full-width scope, null for the model and the encryption parameters,
        // and -1.0f for the ignore-cycle seconds. It passes minScanCycles and majorityVote where
        // the other overload passes the frame width and height.
        mCoreModuleDriver.init(
                region.width,
                region.height,
                region.region,
                region.zoom,
                false,
                decodeRegionWidth,
                decodeRegionHeight,
                null,
                minScanCycles,
                majorityVote,
                null,
                -1.0f,
                decodeProgressListener);

    }

    @Override
    public void setupDecode(ScanRegion region, int decodeRegionWidth, int decodeRegionHeight,
            CameraConfig cameraConfig, float ignoreCycleSec,
            CoreModuleDriver.DecodeProgressListener decodeProgressListener) {

        // The same listener is stored here for the forwarding methods and also handed to the
        // driver by init.
        mDecodeProgressListener = decodeProgressListener;

        mCoreModuleDriver.init(
                region.width,
                region.height,
                region.region,
                region.zoom,
                cameraConfig.isFullWidthScope(),
                decodeRegionWidth,
                decodeRegionHeight,
                cameraConfig.getModel(),
                cameraConfig.getFrameWidth(),
                cameraConfig.getFrameHeight(),
                cameraConfig.getEncryptParams(),
                ignoreCycleSec,
                decodeProgressListener);

    }

    /**
     * mCoreModuleDriver and mDecodeProgressListener are not cleared afterwards.
     */
    @Override
    public void tearDownDecode() {

        /* Close Core Module Driver */
        mCoreModuleDriver.destruct();

    }

}
