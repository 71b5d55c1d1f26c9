/*
 * Routes camera frames and decode callbacks between the caller's listener, a ZebraChecker and a
 * CoreModuleDriver subclass loaded by reflection. Under
 * FRAME_ID_DECODE_AFTER_AUTHENTICATIN_CONFIGURATION, frames go to the checker until it reports
 * Completed, and to the driver after that; under any other configuration they go straight to the
 * driver. Checker statuses are mapped to DecodePhase values and passed through a repeat-count
 * filter, while frame and progress callbacks are forwarded unchanged. setCoreModuleDriver has to
 * succeed before setupDecode, which resets the gate and the filter state.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.scanner;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.DecodeConfiguration;
import com.zennolor.lightid.sdk.embedded.DecodeStatus;
import com.zennolor.lightid.sdk.embedded.constant.DecodePhase;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.DecodeScanner;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.CameraConfig;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.CoreModuleDriver;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.DecodeProgress;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.ZebraChecker;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.lang.reflect.Constructor;

/**
 * FrameIDScanner
 */
@Keep
public final class FrameIDScanner extends DecodeScanner implements ZebraChecker.AuthenticationListener {
    private static final String TAG = "FrameIDScanner";

    /**
     * Loaded by name in setCoreModuleDriver. The class must extend CoreModuleDriver and declare a
     * no-argument constructor, which is made accessible before use.
     */
    private static final String WM_ID_CORE_MODULE_DRIVER_CLASS_NAME =
            "com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.WMIDCoreModuleDriver";

    private static final String ZEBRA_DETECTOR_CLASS_NAME =
            "com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver.ZebraChecker";

    private CoreModuleDriver mCoreModuleDriver;

    /**
     * Created once in the constructor and reused; each setupDecode re-inits it with that session's
     * frame size and this scanner as its callback.
     */
    private ZebraChecker mZebraChecker;

    /**
     * Authentication completed
     */
    private boolean mIsFrameIDScanAllowed = false;

    /**
     * ID status update notification
     */
    private CoreModuleDriver.DecodeProgressListener mDecodeProgressListener;

    /**
     * Previous IDStatus
     */
    private DecodePhase mPreviousDecodePhase = DecodePhase.Stopped;

    /**
     * These are the repeat counts a new phase must reach before it is passed on: 10 for
     * ExecutingAuthentication to AuthenticationImageRequired, and 3 for the reverse. The count is
     * 0 on the first arrival, so these take 11 and 4 consecutive arrivals.
     */
    private final int NOTIFY_COUNT_REQUIRED = 10;
    private final int NOTIFY_COUNT_EXECUTING = 3;

    /**
     * Same IDStatus continuation count
     */
    private int mSameNotifyCount = 0;

    /**
     * Previous notification IDStatus
     */
    private DecodePhase mPreviousChangeDecodePhase = DecodePhase.Stopped;

    @Keep
    protected FrameIDScanner() {
        mZebraChecker = new ZebraChecker();
    }

    @Override
    public void onDecodeAuthenticationFrame(ZebraChecker.ProcessStatus processStatus) {
        // The gate opens even when no driver is set, so later frames skip the checker; only
        // setupDecode closes it again.
        if (processStatus == ZebraChecker.ProcessStatus.Completed) {
            mIsFrameIDScanAllowed = true;
        }
        // Completed maps to Decoding, which is always passed on, and any status not listed becomes
        // AuthenticationFailed.
        if (mCoreModuleDriver != null) {
            DecodePhase decodeStatus = DecodePhase.Stopped;
            switch (processStatus) {
                case ImageRequired:
                    decodeStatus = DecodePhase.AuthenticationImageRequired;
                    break;
                case Checking:
                    decodeStatus = DecodePhase.ExecutingAuthentication;
                    break;
                case Completed:
                    decodeStatus = DecodePhase.Decoding;
                    break;
                default:
                    decodeStatus = DecodePhase.AuthenticationFailed;
                    break;
            }
            onDecodeStatusChanged(new DecodeStatus(decodeStatus));
        }
    }

    @Override
    public void onDecodeFrame(CoreModuleDriver.DecodedFrame decodedFrame) {
        // mDecodeProgressListener is set by setupDecode, so this and the other forwarding
        // callbacks need a prior setup.
        mDecodeProgressListener.onDecodeFrame(decodedFrame);
    }

    @Override
    public void onDecodeStatusChanged(DecodeStatus decodeStatus) {
        // A Stopped status resets the repeat tracking but leaves mPreviousChangeDecodePhase as it
        // is.
        if (decodeStatus.getDecodePhase() == DecodePhase.Stopped) {
            // The state is reset without notification.
            mSameNotifyCount = 0;
            mPreviousDecodePhase = decodeStatus.getDecodePhase();
        } else if (decodeStatus.getDecodePhase() == DecodePhase.AuthenticationFailed ||
                decodeStatus.getDecodePhase() == DecodePhase.Decoding) {
            // Authentication failure and decoding are always notified.
            mSameNotifyCount = 0;
            mPreviousDecodePhase = decodeStatus.getDecodePhase();
            mDecodeProgressListener.onDecodeStatusChanged(decodeStatus);
        } else {
            // mPreviousDecodePhase holds the last phase received, whether passed on or not, so the
            // count measures consecutive arrivals of the same phase.
            if (decodeStatus.getDecodePhase() == mPreviousDecodePhase) {
                mSameNotifyCount++;
            } else {
                mSameNotifyCount = 0;
            }

            mPreviousDecodePhase = decodeStatus.getDecodePhase();

            boolean notifyFlag = false;

            // mPreviousChangeDecodePhase holds the last phase passed on. A phase equal to it is
            // not passed on again, so steady repeats stay silent.
            if (mPreviousChangeDecodePhase != decodeStatus.getDecodePhase()) {
                // This is Stopped only after construction or setupDecode, because a Stopped status
                // never reaches this branch; so the first filtered phase after setup is passed on
                // at once.
                if (mPreviousChangeDecodePhase == DecodePhase.Stopped) {
                    // The first change after a reset is always notified.
                    notifyFlag = true;
                } else if ((decodeStatus.getDecodePhase() == DecodePhase.Decoding) ||
                        (decodeStatus.getDecodePhase() == DecodePhase.AuthenticationFailed)) {
                    // Decoding or authentication results always notify
                    notifyFlag = true;
                } else if ((mPreviousChangeDecodePhase == DecodePhase.ExecutingAuthentication) &&
                        (decodeStatus.getDecodePhase() == DecodePhase.AuthenticationImageRequired)) {
                    // When notifying a status with a change of Executing -> AuthenticationImageRequired,
                    // notify only when mSameNotifyCount has reached NOTIFY_COUNT_REQUIRED.
                    if (NOTIFY_COUNT_REQUIRED <= mSameNotifyCount) {
                        // For example, after ExecutingAuthentication was passed on,
                        // AuthenticationImageRequired arriving 11 times in a row reaches count 10
                        // here; one different phase in between restarts the count at 0.
                        notifyFlag = true;
                    } // end if
                } else if ((mPreviousChangeDecodePhase == DecodePhase.AuthenticationImageRequired) &&
                        (decodeStatus.getDecodePhase() == DecodePhase.ExecutingAuthentication)) {
                    // When notifying a status with a change of AuthenticationImageRequired -> Executing,
                    // notify only when mSameNotifyCount has reached NOTIFY_COUNT_EXECUTING.
                    if (NOTIFY_COUNT_EXECUTING <= mSameNotifyCount) {
                        notifyFlag = true;
                    } // end if
                } // end if
            } // end if

            if (notifyFlag) {
                // Clear the same notification count and hold the notification status
                mSameNotifyCount = 0;
                mPreviousChangeDecodePhase = decodeStatus.getDecodePhase();
                mDecodeProgressListener.onDecodeStatusChanged(decodeStatus);
            } // end if
        } // end if
    } // end onDecodeStatusChanged()

    @Override
    public void onImageAvailable(CameraController.Frame2 frame) {
        // Only this configuration puts the checker in front of the driver; a null configuration
        // sends frames straight to the driver.
        if ((mDecodeConfiguration != null) && (mDecodeConfiguration.equals(DecodeConfiguration.FRAME_ID_DECODE_AFTER_AUTHENTICATIN_CONFIGURATION))) {
            if (mIsFrameIDScanAllowed) {
                if (mCoreModuleDriver != null) {
                    mCoreModuleDriver.decodeFrame(frame);
                } // end if
            } else {
                // Frames keep going to the checker until it reports Completed through
                // onDecodeAuthenticationFrame.
                mZebraChecker.checkFrame(frame);
            } // end if
        } else {
            if (mCoreModuleDriver != null) {
                mCoreModuleDriver.decodeFrame(frame);
            } // end if
        } // end if
    }

    @Override
    public void onUpdateDecodeProgress(final DecodeProgress decodeProgress) {
        mDecodeProgressListener.onUpdateDecodeProgress(decodeProgress);
    }

    @Override
    public void setCoreModuleDriver(DecodeType decodeType) {
        try {
            // decodeType is not consulted, so the same class is loaded every time. Any reflection
            // or constructor failure is only logged and leaves mCoreModuleDriver as it was, which
            // is null if it was never set.
            final Constructor<? extends CoreModuleDriver> constructor = Class.forName(WM_ID_CORE_MODULE_DRIVER_CLASS_NAME)
                    .asSubclass(CoreModuleDriver.class)
                    .getDeclaredConstructor();
            constructor.setAccessible(true);
            mCoreModuleDriver = constructor.newInstance();
        } catch (Exception exception) {
            SdkLogger.logException(TAG, exception);
        }
    }

    @Override
    public void setupDecode(final ScanRegion scanRegion, final int cameraFacing,
                            final int parentDeviceIdType, int imageWidth, int imageHeight,
                            final CoreModuleDriver.DecodeProgressListener decodeProgressListener) {
        // Closing the gate makes each new session pass through the checker again under the
        // checking configuration.
        mIsFrameIDScanAllowed = false;
        mDecodeProgressListener = decodeProgressListener;
        mZebraChecker.init(imageWidth, imageHeight, this);
        // Without a CameraConfig, the driver gets the image size as its frame size, false for full
        // width scope, a null model name and null encrypt params, and -1.0f as skew. The caller's
        // listener, not this scanner, is handed over, and the returned InitStatus is not checked.
        mCoreModuleDriver.init(
                scanRegion.width,
                scanRegion.height,
                scanRegion.region, scanRegion.zoom,
                false,
                cameraFacing,
                parentDeviceIdType,
                null,
                imageWidth,
                imageHeight,
                null,
                -1.0f,
                decodeProgressListener);

        // The filter state is reset after both inits, so the next filtered phase is passed on as a
        // first change.
        mPreviousDecodePhase = DecodePhase.Stopped;
        mSameNotifyCount = 0;
        mPreviousChangeDecodePhase = DecodePhase.Stopped;
    }

    @Override
    public void setupDecode(final ScanRegion scanRegion, final int cameraFacing,
                            final int parentDeviceIdType, final CameraConfig parentDeviceCameraConfig,
                            final float scannerSkew, final CoreModuleDriver.DecodeProgressListener decodeProgressListener) {
        mIsFrameIDScanAllowed = false;
        mDecodeProgressListener = decodeProgressListener;
        // Here the checker and the driver both take their frame width and height from the
        // CameraConfig.
        mZebraChecker.init(parentDeviceCameraConfig.getFrameWidth(), parentDeviceCameraConfig.getFrameHeight(), this);
        mCoreModuleDriver.init(
                scanRegion.width,
                scanRegion.height,
                scanRegion.region, scanRegion.zoom,
                parentDeviceCameraConfig.isFullWidthScope(),
                cameraFacing,
                parentDeviceIdType,
                parentDeviceCameraConfig.getModel(),
                parentDeviceCameraConfig.getFrameWidth(),
                parentDeviceCameraConfig.getFrameHeight(),
                parentDeviceCameraConfig.getEncryptParams(),
                scannerSkew,
                decodeProgressListener);

        mPreviousDecodePhase = DecodePhase.Stopped;
        mSameNotifyCount = 0;
        mPreviousChangeDecodePhase = DecodePhase.Stopped;
    }

    /**
     * Destructs the checker before the driver; the gate and filter state stay as they are until
     * the next setupDecode resets them.
     */
    @Override
    public void tearDownDecode() {
        // The reference to ZebraChecker is removed.
        mZebraChecker.destruct();

        // Destruct the internal library.
        mCoreModuleDriver.destruct();
    }

}
