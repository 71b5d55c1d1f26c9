package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

import android.graphics.Rect;
import android.graphics.RectF;

import com.zennolor.lightid.sdk.embedded.DecodeStatus;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class CoreModuleDriver {

    private static final String TAG = "CoreModuleDriver";

    // Maximum number of frames waiting in the decode queue.
    protected static final int DECODE_IMAGE_INFO_QUEUE_MAX = 4;

    // Dummy values for the core module setup.
    protected static final int DUMMY_IMAGE_WIDTH = 1280;
    protected static final int DUMMY_IMAGE_HEIGHT = 720;
    protected static final int DUMMY_CAMERA_FACING = 1;
    protected static final String DUMMY_PARENT_MODEL_NAME = "DummyModel";
    protected static final int DUMMY_DEVICE_ID = 0;
    protected static final int DUMMY_ID_TYPE = 0;
    protected static final float DUMMY_SKEW = 0.0f;
    protected static final String DUMMY_ENCRYPT_PARAM = "tu3VscysKhQpCGNnP+MiewRd0DHxNvojQwcXiTT+R7w=";

    /**
     * InitStatus - The result of CoreModuleDriver.init().
     */
    public enum InitStatus {
        SucceedToSetup, // Indicates initialization was successful.
        BeforeSetup,    // Indicates initialization has not been executed yet.
        WrongParameter, // Indicates an invalid CoreModuleDriver.init argument was detected.
        DetectInvalidDevice,// Indicates an invalid device that cannot be decoded was detected.
        WrongSensorOrientation, // Indicates an incorrect sensor orientation.
        JNIError,       // Indicates some kind of malfunction occurred in JNI processing.
    }

    protected boolean mIsDecoderInitialized = false;

    /**
     * ID decoding progress processing. (ID Core module -> Callback)
     */
    public interface DecodeProgressListener {
        void onDecodeStatusChanged(DecodeStatus status);

        void onDecodeFrame(DecodedFrame decodedFrame);

        void onUpdateDecodeProgress(final DecodeProgress decodeProgress);
    }

    /**
     * Frame information to be decoded.
     */
    protected List<CameraController.Frame2> mDecodeImageInfoQueue = new ArrayList<>();
    protected int mCameraFacing;
    protected int mFrameWidth;
    protected int mFrameHeight;
    protected int mLastProgress;
    protected Rect mPixelDecodeScope;
    protected ExecutorService mDecodeExecutor;
    protected DecodeProgressListener mDecodeProgressListener;
    protected final Object EXECUTOR_LOCK_OBJECT = new Object();
    protected final Object CORE_MODULE_LOCK_OBJECT = new Object();
    protected final Object IMAGE_QUEUE_LOCK_OBJECT = new Object();

    protected CoreModuleDriver() {
    }

    /**
     * Method for moving data to previously created Executer and execute decode.
     *
     * @param frame2
     */
    public void decodeFrame(CameraController.Frame2 frame2) {
        // Frames are dropped, not queued, once DECODE_IMAGE_INFO_QUEUE_MAX (4) are waiting, but a
        // task is still submitted; the extra task finds the queue short and logs a warning instead
        // of decoding.
        if (mIsDecoderInitialized) {
            // The size check and add are made under the lock the task and the clears take, so
            // this caller and the decode thread never touch the list at the same time.
            synchronized (IMAGE_QUEUE_LOCK_OBJECT) {
                if (mDecodeImageInfoQueue.size() < DECODE_IMAGE_INFO_QUEUE_MAX) {
                    mDecodeImageInfoQueue.add(frame2);
                }
            }

            Runnable r = new Runnable() {
                public void run() {
                    final CameraController.Frame2 frame2;
                    // Only the list operations hold the lock, so adding a frame never waits for a
                    // decode.
                    synchronized (IMAGE_QUEUE_LOCK_OBJECT) {
                        if (0 < mDecodeImageInfoQueue.size()) {
                            SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "CoreModuleDriver<DecodeDebug>- IDCoreModuleDriver#decodeFrame(HandlerThread)",
                                    "mDecodeInfoQueue.size(Before remove):" + mDecodeImageInfoQueue.size());
                            // Oldest frame first.
                            frame2 = mDecodeImageInfoQueue.remove(0);
                            SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "CoreModuleDriver<DecodeDebug>- IDCoreModuleDriver#decodeFrame(HandlerThread)",
                                    "mDecodeInfoQueue.size(After remove):" + mDecodeImageInfoQueue.size());
                        } else {
                            SdkLogger.logError(SdkLogger.LogLevel.WARN, "CoreModuleDriver<DecodeDebug>- IDCoreModuleDriver#decodeFrame(HandlerThread)",
                                    "mDecodeInfoQueue is empty. ");
                            return;
                        }
                    }
                    decodeFrameAsync(frame2);
                }
            };

            // Submission is skipped once the executor is null or shut down, so frames passed after
            // teardown are queued but never decoded.
            synchronized (EXECUTOR_LOCK_OBJECT) {
                if (null != mDecodeExecutor && !mDecodeExecutor.isShutdown()) {
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "CoreModuleDriver<DecodeDebug>- IDCoreModuleDriver#decodeFrame(HandlerThread)",
                            "Submit to DecodeExecutor. ");
                    mDecodeExecutor.submit(r);
                }
            }
        }
    }

    /**
     * Internal method for analyzing the previously created thread and memory data.
     *
     * @param frame2
     */
    protected abstract void decodeFrameAsync(CameraController.Frame2 frame2);

    /**
     * Setup
     *
     * @param imageWidth           Scan region width
     * @param imageHeight          Scan region height
     * @param virtualScope         Scan region virtual scope
     * @param intermediateRatio    Scan region intermediate ratio
     * @param isFullWidthScope     CameraConfig - is full width scope
     * @param cameraFacing         Camera facing
     * @param idType               ID type
     * @param parentModelName      CameraConfig - parent model name
     * @param frameWidth           CameraConfig - frame width
     * @param frameHeight          CameraConfig - frame height
     * @param encryptParams        CameraConfig - encrypt parameters
     * @param skew                 Scanner skew
     * @param decodeProgressListener
     * @return Initialization was successful or not.
     * According to the type. see CoreModuleDriver.InitStatus
     */
    public abstract InitStatus init(int imageWidth, int imageHeight, RectF virtualScope, float intermediateRatio, boolean isFullWidthScope,
                                    int cameraFacing, int idType, String parentModelName, int frameWidth, int frameHeight,
                                    String encryptParams, float skew, DecodeProgressListener decodeProgressListener);

    public abstract void destruct();

    /**
     * Check if this module is running on unsupported device.
     */
    public abstract boolean isInvalidDevice();

    /**
     * Common initialization method for subclass.
     *
     * @param cameraFacing
     * @param frameWidth
     * @param frameHeight
     * @param decodeProgressListener
     */
    protected void commonInitialization(int cameraFacing, int frameWidth, int frameHeight, DecodeProgressListener decodeProgressListener) {
        synchronized (EXECUTOR_LOCK_OBJECT) {
            SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "CoreModuleDriver<DecodeDebug>- IDCoreModuleDriver#decodeFrame(HandlerThread)",
                    "Create DecodeExecutor. ");
            // A single thread keeps decodes strictly in arrival order and never runs two at once
            // on the core module.
            mDecodeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread th = new Thread(r);
                    // Decode runs at the highest thread priority so queued frames drain before the
                    // queue limit drops new ones.
                    th.setPriority(Thread.MAX_PRIORITY);
                    return th;
                }
            });
        }

        mDecodeProgressListener = decodeProgressListener;

        mCameraFacing = cameraFacing;
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;

        // Clearing drops frames left over from a previous setup so they are not decoded against
        // the new frame size.
        synchronized (IMAGE_QUEUE_LOCK_OBJECT) {
            mDecodeImageInfoQueue.clear();
        }

        mLastProgress = 0;
    }


    /**
     * Calculate the image area occupied by the decoding range.
     *
     * @param virtualWidth      Virtual width
     * @param virtualHeight     Virtual height
     * @param screenVirtualRect Virtual scope
     * @param intermediateRatio Intermediate ratio
     * @param frameWidth        Frame width
     * @param frameHeight       Frame height
     * @param sensorToDisplayAngle  Sensor to display angle
     * @param isFullWidthScope  Is full width scope
     * @return Calculated result
     */
    protected Rect getPixelDecodeScope(int virtualWidth, int virtualHeight, RectF screenVirtualRect, float intermediateRatio, int frameWidth,
                                       int frameHeight, int sensorToDisplayAngle, boolean isFullWidthScope) {
        // Error handling for invalid setting values.
        if ((virtualWidth == 0) ||
                (virtualHeight == 0) ||
                (screenVirtualRect == null) ||
                (intermediateRatio == 0.0) ||
                (frameWidth == 0) ||
                (frameHeight == 0) ||
                ((sensorToDisplayAngle == 0) ||
                        (sensorToDisplayAngle == 90) ||
                        (sensorToDisplayAngle == 180) ||
                        (sensorToDisplayAngle == 270))
                == false) {
            // Null means no usable decode area; any angle other than 0, 90, 180 or 270 is rejected
            // here.
            return null;
        } // end if

        // Scope is first scaled by intermediateRatio into virtual coordinates, e.g. ratio 2 and
        // top 100 gives 200.
        float recalcVirtualRectTop = intermediateRatio * screenVirtualRect.top;
        float recalcVirtualRectBottom = intermediateRatio * screenVirtualRect.bottom;
        float recalcVirtualRectRight = intermediateRatio * screenVirtualRect.right;
        float recalcVirtualRectLeft = intermediateRatio * screenVirtualRect.left;

        // Full width ignores the horizontal scope and spans 0 to virtualWidth.
        if (isFullWidthScope) {
            recalcVirtualRectRight = virtualWidth;
            recalcVirtualRectLeft = 0;
        }

        int decodeTop, decodeBottom, decodeLeft, decodeRight;

        switch (sensorToDisplayAngle) {
            case 0: {
                // Straight proportion, e.g. top 180 of virtualHeight 720 with frameHeight 1080
                // gives 270.
                decodeTop = (int) ((recalcVirtualRectTop / virtualHeight) * frameHeight);
                decodeBottom = (int) ((recalcVirtualRectBottom / virtualHeight) * frameHeight);
                decodeRight = (int) ((recalcVirtualRectRight / virtualWidth) * frameWidth);
                decodeLeft = (int) ((recalcVirtualRectLeft / virtualWidth) * frameWidth);
            }
            break;
            case 90: {
                // Width and height are swapped between the screen and the frame.
                decodeRight = (int) ((recalcVirtualRectBottom / virtualHeight) * frameWidth);
                // Measured from the right edge, so a scope left of 0 maps to the full frameHeight.
                decodeBottom = (int) (((virtualWidth - recalcVirtualRectLeft) / virtualWidth) * frameHeight);
                decodeLeft = (int) ((recalcVirtualRectTop / virtualHeight) * frameWidth);
                decodeTop = (int) (((virtualWidth - recalcVirtualRectRight) / virtualWidth) * frameHeight);
            }
            break;
            case 180: {
                // Both axes are mirrored, so the scope's left edge becomes the frame's right edge.
                decodeRight = (int) (((virtualWidth - recalcVirtualRectLeft) / virtualWidth) * frameWidth);
                decodeBottom = (int) (((virtualHeight - recalcVirtualRectTop) / virtualHeight) * frameHeight);
                decodeLeft = (int) (((virtualWidth - recalcVirtualRectRight) / virtualWidth) * frameWidth);
                decodeTop = (int) (((virtualHeight - recalcVirtualRectBottom) / virtualHeight) * frameHeight);
            }
            break;
            case 270: {
                // Width and height are swapped between the screen and the frame.
                decodeRight = (int) (frameWidth * (virtualHeight - recalcVirtualRectTop) / (float) virtualHeight);
                decodeBottom = (int) ((recalcVirtualRectRight / virtualWidth) * frameHeight);
                decodeLeft = (int) ((virtualHeight - recalcVirtualRectBottom) * frameWidth / (float) virtualHeight);
                decodeTop = (int) ((recalcVirtualRectLeft / virtualWidth) * frameHeight);
            }
            break;
            default:
                return null;
        } // end switch

        // Error correction - Fit between 0 to frameHeight or frameWidth
        if (decodeLeft < 0) {
            decodeLeft = 0;
        } else if (frameWidth < decodeLeft) {
            decodeLeft = frameWidth;
        } // end if

        if (decodeRight < 0) {
            decodeRight = 0;
        } else if (frameWidth < decodeRight) {
            decodeRight = frameWidth;
        } // end if

        if (decodeTop < 0) {
            decodeTop = 0;
        } else if (frameHeight < decodeTop) {
            decodeTop = frameHeight;
        } // end if

        if (decodeBottom < 0) {
            decodeBottom = 0;
        } else if (frameHeight < decodeBottom) {
            decodeBottom = frameHeight;
        } // end if

        // Error handling when the range including the size becomes invalid.
        if ((decodeLeft == decodeRight) ||
                (decodeTop == decodeBottom)) {
            return null;
        } else {
            return new Rect(decodeLeft, decodeTop, decodeRight, decodeBottom);
        } // end if
    }

    /**
     * Decode result storage class
     */
    public class DecodedFrame {
        /**
         * Count field filled by subclasses and passed through onDecodeFrame.
         */
        public int decodedCount;
    }
}
