/*
 * Drives one Camera2 device for preview, decoding and AR. It opens the camera and builds a session
 * whose outputs are an optional preview TextureView, a 640x480 YUV reader and a full-size YUV
 * reader, then switches between repeating preview, decode or mixed burst requests as the
 * controller state changes. Most public calls record their arguments and queue the real work on
 * the single-thread operationExecutor, and most of those take operationSemaphore with tryAcquire,
 * reporting OperatingOtherRequest instead of waiting. Opening continues through callbacks on
 * dedicated HandlerThreads: onOpened calls startSession, and onConfigured starts the request
 * chosen by requestedMode. Capture results feed ISO bookkeeping, a one-time skew report and a
 * failure counter that shuts down a camera that stops delivering frames; preview frames drive
 * automatic ISO steps and AR, and decode frames are copied into a four-slot buffer ring for
 * imageListener.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.ARListener;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.CameraTarget;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.ControllerState;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.DecodeListener;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.Frame2;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.ImageListener;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.PreviewListener;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.ResultCode;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.SessionState;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.TimestampListener;
import com.zennolor.lightid.sdk.embedded.internal.controller.ar.ARWrapper;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

/**
 * Inherits the shared controller fields it uses, such as state, operationSemaphore, operating,
 * previewView, the listeners, backgroundExecutor and LOCK; these are read and written both on the
 * operation executor and on the camera, session and image reader threads.
 */
class StandardCameraDriver extends CameraController {

    /**
     * Size of the small preview ImageReader, also passed to ARWrapper.setCameraParams as the
     * preview size; the decode reader and the TextureView buffer use the configured frame size
     * instead.
     */
    private static int previewWidth = 640;
    private static int previewHeight = 480;

    /**
     * Which repeating request the new session starts once configured; startPreview and
     * configureDecoding set it in requestedMode, and the device and session callbacks read it to
     * pick both the request and which start notification to send.
     */
    enum DriverMode {
        Preview,
        Decode
    }

    private DriverMode requestedMode;
    /**
     * Camera configuration from the last startPreview or configureDecoding call; null until then,
     * and configureRequests, startSession and openCamera each stop early without it.
     */
    CameraConfig settings;
    private CameraDevice cameraDevice;
    /**
     * Builders are kept so applyPreviewIso and applyDecodeIso can change only the sensitivity and
     * rebuild; the built requests are compared by identity in the capture callbacks.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    private CaptureRequest previewRequest;
    private CaptureRequest.Builder decodeRequestBuilder;
    private CaptureRequest decodeRequest;
    private CameraCaptureSession captureSession;
    private CameraDevice.StateCallback deviceStateCallback;
    private CameraCaptureSession.StateCallback sessionStateCallback;
    private CameraCaptureSession.CaptureCallback captureCallback;
    private ImageReader previewImageReader;
    private ImageReader decodeImageReader;
    private CameraManager cameraManager;
    /**
     * Preview exposure in nanoseconds, derived from the configured shutter speed in
     * configureRequests.
     */
    private long previewExposureTime;
    /**
     * Preview ISO currently requested; tuneIsoFromImage moves it one supported step at a time and
     * compares it with capturedPreviewIso, the value the latest preview result reported.
     */
    private int previewIso;
    private int capturedPreviewIso;
    private long decodeExposureTime;
    /**
     * Decode ISO last asked for by selectCamera; startDecoding sets it to -1 so the next
     * selectCamera call always applies. capturedDecodeIso is the reported decode ISO rounded to
     * the nearest hundred.
     */
    private int requestedDecodeIso;
    private int capturedDecodeIso;
    /**
     * Nanoseconds per frame from the configured frame rate, applied to both requests as
     * SENSOR_FRAME_DURATION.
     */
    private long frameDuration;
    /**
     * Set by the capture callback for each preview result, completed or failed, and cleared by the
     * preview image listener, so ISO tuning runs at most once per preview capture result rather
     * than once per image.
     */
    private boolean previewFrameCaptured;
    /** The AR frame processing last submitted to backgroundExecutor. */
    private Future<?> arFrameTask;
    /**
     * Ascending, duplicate-free ISO steps the sensor accepts, built by loadIsoRange; null turns
     * ISO tuning off.
     */
    private int[] supportedIsoValues;

    /**
     * Device callbacks run on cameraThread, session and capture callbacks on captureSessionThread,
     * and image callbacks on imageReaderThread; each thread is started when its stage begins and
     * quit in releaseCamera.
     */
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private HandlerThread captureSessionThread;
    private Handler captureSessionHandler;
    private HandlerThread imageReaderThread;
    private Handler imageReaderHandler;

    private ImageReader.OnImageAvailableListener previewImageListener;
    private ImageReader.OnImageAvailableListener decodeImageListener;

    /**
     * AR code handed to ARWrapper.initVideo when AR processing starts.
     */
    private String codeString;

    /**
     * Receives the rolling shutter skew from the first capture result after configureDecoding;
     * cleared by stopAR.
     */
    private TimestampListener skewListener;
    private boolean skewReported = false;

    /**
     * Four reusable byte arrays cycled by the decode listener; a Frame2's data array is
     * overwritten four decode frames later, so an imageListener that keeps it longer must copy it.
     */
    private List<byte[]> imageBuffers = null;
    private int imageBufferIndex = 0;
    /**
     * Length and start time of the current run of consecutive capture failures, both guarded by
     * captureFailLock; a completed capture resets both.
     */
    private int captureFailCount = 0;
    private Date firstCaptureFailTime = null;
    private Object captureFailLock = new Object();
    private boolean closingOnHang = false;
    /**
     * True from configureDecoding until stopAR; while set, startDecodeRepeating and
     * stopDecodeRepeating treat the camera as opened for decoding, so NotInitialized can start a
     * decode-only session and stopping decode returns to NotInitialized.
     */
    private boolean decodeStarted = false;

    /**
     * cameraClosedLock is notified by the device onClosed and waited on by releaseCamera;
     * sessionReadyLock is notified by the session onReady and waited on for up to 300 ms after
     * each stopRepeating.
     */
    private final Object cameraClosedLock;
    private final Object sessionReadyLock;
    /**
     * Tracks the capture session lifecycle as the session callbacks report it: Configured,
     * ConfigureFailed or Closed.
     */
    private SessionState sessionState = SessionState.Closed;

    /**
     * Picks which list of candidate camera ids from CameraController.getCameraIds the driver
     * opens; set by startPreview and configureDecoding, 1 by default.
     */
    private int decodeTypeIndex;

    /**
     * Single thread, so every queued operation, ISO change and hang shutdown runs alone and in
     * submission order, and the long waits inside one delay the ones behind it.
     */
    private ExecutorService operationExecutor;

    /**
     * Starts NotInitialized with a one-permit operation semaphore; the executor and locks are
     * created once and reused across camera openings.
     */
    @Keep
    protected StandardCameraDriver(@NonNull Context context) {
        super(context);
        state = ControllerState.NotInitialized;
        operationSemaphore = new Semaphore(1);
        decodeTypeIndex = 1;
        cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        cameraClosedLock = new Object();
        sessionReadyLock = new Object();
        operationExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Builds the preview and decode requests with auto-exposure off, so the sensitivity, exposure
     * time and frame duration set here are applied as given while focus and white balance stay
     * automatic. Each getter used as a divisor must be non-zero; a zero throws
     * ArithmeticException, which the catch here does not cover. Must run after onOpened has stored
     * cameraDevice.
     */
    private void configureRequests(Surface textureSurface, Surface previewReaderSurface, Surface decodeReaderSurface) {

        if (settings == null) {
            return;
        }

        // Example: frame rate 30 gives 1,000,000,000 / 30 = 33,333,333 ns per frame; shutter speed
        // 1000 gives an exposure of 1,000,000 ns, or 1 ms.
        try {
            // Define frame duration
            frameDuration = 1000000000L / settings.getFrameRate();

            // Configure requests
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // The TextureView surface is optional, so a decode-only session shows nothing on
            // screen; the preview reader surface still receives every preview frame for ISO tuning
            // and AR.
            if (textureSurface != null) {
                previewRequestBuilder.addTarget(textureSurface);
            }
            if (previewReaderSurface != null) {
                previewRequestBuilder.addTarget(previewReaderSurface);
            }
            previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            previewIso = settings.getPreviewIso();
            previewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, previewIso);
            previewExposureTime = 1000000000L / settings.getPreviewShutterSpeed();
            previewRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, previewExposureTime);
            previewRequestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, frameDuration);
            // The capture callbacks tell preview from decode results by object identity, so each
            // rebuild of previewRequest changes which results count as preview.
            previewRequest = previewRequestBuilder.build();

            // Decode frames go only to the full-size reader; a decode result never updates the
            // screen.
            decodeRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            if (decodeReaderSurface != null) {
                decodeRequestBuilder.addTarget(decodeReaderSurface);
            }
            decodeRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            decodeRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            decodeRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            decodeRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            // The decode ISO from settings is only written into the request; requestedDecodeIso is
            // left alone and changes only through selectCamera and startDecoding.
            int decodeIso = settings.getDecodeIso();
            decodeRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, decodeIso);
            decodeExposureTime = 1000000000L / settings.getDecodeShutterSpeed();
            decodeRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, decodeExposureTime);
            decodeRequestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, frameDuration);
            decodeRequest = decodeRequestBuilder.build();
        } catch (CameraAccessException e) {
            // When building fails midway, fields assigned before the failure keep their new values
            // and the later ones keep their old values or null.
            SdkLogger.logException("StandardCameraDriver", e);
        }
    }

    /**
     * Runs on the camera thread from onOpened. After the guards it builds the image readers, the
     * ISO list, the output surfaces and both requests, then asks the device for a session; the
     * outcome arrives later in sessionStateCallback, which starts the repeating request for mode.
     * Each failure is reported through the start notification that matches mode.
     */
    private void startSession(DriverMode mode) {

        // Camera resource guard
        ResultCode result = ResultCode.OK;
        if (settings == null) {
            result = ResultCode.WrongParameter;
        } else if (cameraDevice == null) {
            result = ResultCode.NoCameraResource;
        } else if (mode == DriverMode.Preview) {
            if (previewView == null) {
                result = ResultCode.FailToSetupCaptureSession;
            }
        }
        // A failed guard reports and returns with the camera still open; nothing is released here.
        if (result != ResultCode.OK) {
            if (mode == DriverMode.Preview) {
                notifyPreviewStartResult(result, parameters);
            } else {
                notifyDecodeStarted(result);
            }
            return;
        }

        // Setup ImageReader
        setupImageReaders();

        // Load supported ISO values
        loadIsoRange();

        // Prepare surface targets
        Surface textureSurface = null;
        List<Surface> surfaces = new ArrayList<>();
        // The texture buffer gets the full configured frame size, while the preview reader stays
        // at 640x480.
        if (previewView != null) {
            SurfaceTexture texture = previewView.getSurfaceTexture();
            texture.setDefaultBufferSize(settings.getFrameWidth(), settings.getFrameHeight());
            textureSurface = new Surface(texture);
        }
        if (textureSurface != null) {
            surfaces.add(textureSurface);
        }
        // Both readers are always session outputs, so switching between preview, decode and burst
        // requests needs no new session.
        surfaces.add(previewImageReader.getSurface());
        surfaces.add(decodeImageReader.getSurface());

        // Configure CaptureRequests
        configureRequests(textureSurface, previewImageReader.getSurface(), decodeImageReader.getSurface());

        // Create HandlerThread for CaptureSession
        captureSessionThread = new HandlerThread("CaptureSessionThread");
        // A fresh session thread for each session; releaseCamera quits it.
        captureSessionThread.start();
        captureSessionHandler = new Handler(captureSessionThread.getLooper());

        // Create CaptureCallback
        captureCallback = new CameraCaptureSession.CaptureCallback() {
            // A completed capture ends any failure run, classifies the request by identity,
            // reports skew once, logs the result and records the reported ISO.
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {

                synchronized (captureFailLock) {
                    firstCaptureFailTime = null;
                    captureFailCount = 0;
                }

                int requestedIso;
                String infoPrefix;
                // Burst lists reuse the same request objects, so burst results match too; results
                // for a request object since replaced by applyPreviewIso or applyDecodeIso fall
                // into Unknown and are treated like decode.
                if (request == previewRequest) {
                    requestedIso = previewIso;
                    previewFrameCaptured = true;
                    infoPrefix = "CaptureRequest...Preview";
                } else if (request == decodeRequest) {
                    requestedIso = requestedDecodeIso;
                    infoPrefix = "CaptureRequest...Decode";
                } else {
                    requestedIso = requestedDecodeIso;
                    infoPrefix = "CaptureRequest...Unknown";
                }

                // A result missing one of these keys yields null, and unboxing it into long or int
                // throws NullPointerException; the catch skips logging and ISO recording for that
                // frame only.
                try {
                    // Notify skew
                    long skew = result.get(CaptureResult.SENSOR_ROLLING_SHUTTER_SKEW);
                    // Example: after configureDecoding, the first completed capture of any kind
                    // calls onTimestamp; later results only log their skew.
                    if (skewListener != null) {
                        // Rolling shutter skew is reported once per configureDecoding call. The flag is
                        // reset there.
                        if (!skewReported) {
                            skewReported = true;
                            skewListener.onTimestamp(skew);
                        }
                    }

                    // Logging
                    long exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                    // This local shadows the frameDuration field, which keeps the requested value.
                    long frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
                    int iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
                    // Both values are printed as reciprocals of nanoseconds: an exposure of
                    // 1,000,000 ns prints 1000 and a frame duration of 33,333,333 ns prints 30; a
                    // zero is replaced by -1 to avoid dividing by zero, printing -1000000000.
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>",
                            infoPrefix
                                    + ", CaptureResult...ExposureDuration:" + (1000000000L / (exposureTime == 0 ? -1 : exposureTime))
                                    + ", FPS:" + (1000000000L / (frameDuration == 0 ? -1 : frameDuration))
                                    + ", ISO:" + iso
                                    + "(Requested:" + requestedIso + ")"
                                    + ", Skew:" + skew
                    );

                    // Record captured ISO
                    if (request == previewRequest) {
                        // Compared against previewIso in tuneIsoFromImage to see whether the last
                        // ISO step has taken effect.
                        capturedPreviewIso = iso;
                        SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "<ISODebug> CapturedPreviewISO:" + capturedPreviewIso);
                    } else {
                        // Rounded to the nearest hundred so selectCamera can compare it with round
                        // requested values: 149 gives 100, 150 gives 200, 362 gives 400. Unknown
                        // results land here too.
                        capturedDecodeIso = Math.round(iso / 100.0f) * 100;
                        SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "<ISODebug> CapturedDecodeISO:" + capturedDecodeIso);
                    }

                } catch (NullPointerException e) {
                    SdkLogger.logException("StandardCameraDriver", e);
                }
            }

            // Each failure extends the current run; when the run passes 90 failures or has lasted
            // 3000 ms, a shutdown task is queued that stops AR and repeating, releases the camera
            // and reports the stop for the current state.
            @Override
            public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "Enter CaptureCallback#onCaptureFailed. ");
                String infoPrefix;
                if (request == previewRequest) {
                    // A failed preview still arms the preview listener's one-shot ISO check, which
                    // then compares against the ISO of the last completed preview.
                    previewFrameCaptured = true;
                    infoPrefix = "CaptureRequest...Preview";
                } else if (request == decodeRequest) {
                    infoPrefix = "CaptureRequest...Decode";
                } else {
                    infoPrefix = "CaptureRequest...Unknown";
                }
                String infoSuffix = "...FrameNumber:" + failure.getFrameNumber() +
                        ", Reason:" + failure.getReason() +
                        ", ImageCaptured:" + failure.wasImageCaptured();
                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "<OnCaptureFailed>" + infoPrefix + infoSuffix);

                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "Enter CaptureCallback#onCaptureFailed. ");

                synchronized (captureFailLock) {
                    if (captureFailCount == 0) {
                        firstCaptureFailTime = new Date();
                    }
                    captureFailCount++;
                    Date now = new Date();
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CaptureCallback#onCaptureFailed. mCaptureFailCount:" + captureFailCount);
                    // Example: at 30 failed frames per second both limits are reached after about
                    // 3 s; at 10 per second the time limit fires first, after about 30 failures.
                    // Time is only measured when a failure arrives, so a run that simply stops
                    // sending failures never trips it.
                    if (captureFailCount > 90 || (firstCaptureFailTime != null && now.getTime() - firstCaptureFailTime.getTime() >= 3000)) {
                        // closingOnHang keeps a burst of failures from queueing more than one
                        // shutdown task. It is cleared when the task has released the camera or
                        // cannot take the operation semaphore, so a later failure run can try again.
                        if (closingOnHang) return;
                        SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver", "Capture fail count or fail time is over than threshold. Close camera. ");
                        closingOnHang = true;
                        // Queued behind any earlier operation on the single-thread executor rather
                        // than run on the session thread, which keeps the blocking waits below off
                        // the callback thread.
                        operationExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // If another operation holds the semaphore, the shutdown is
                                // dropped; closingOnHang is cleared so the next failure over the
                                // limit queues another try.
                                if (operationSemaphore.tryAcquire()) {
                                    operating = true;
                                    try {
                                        if (state == ControllerState.ARProcessing) {
                                            ARWrapper.stop();
                                        }
                                        SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver", "[Camera Hang] Step.1 - Stop repeating. ");
                                        if (captureSession != null) {
                                            captureSession.stopRepeating();
                                        }
                                        synchronized (sessionReadyLock) {
                                            // Returns as soon as onReady signals, or after 300 ms.
                                            sessionReadyLock.wait(300);
                                        }
                                        // Waits at least 500 ms: a configured 200 ms becomes 500,
                                        // while 800 ms is used as is.
                                        Thread.sleep(Math.max(settings.getWaitTimeMsAfterCameraStop(), 500));
                                    } catch (CameraAccessException | InterruptedException e) {
                                        SdkLogger.logException("StandardCameraDriver", e);
                                    }
                                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver", "[Camera Hang] Step.2 - Release camera. ");
                                    releaseCamera();
                                    closingOnHang = false;

                                    // Decoding and PreviewingAndDecoding fall through into
                                    // Previewing, so they report both decode-stopped and
                                    // preview-stopped. A state not listed releases the semaphore
                                    // and returns, leaving state as it is even though the camera
                                    // was released.
                                    switch (state) {
                                        case DecodingForInitialization:
                                            notifyDecodeStopped(ResultCode.RuntimeErrorIsOccurred);
                                            break;
                                        case PreviewingAndDecoding:
                                        case Decoding:
                                            notifyDecodeStopped(ResultCode.RuntimeErrorIsOccurred);
                                        case Previewing:
                                            notifyPreviewStopped(ResultCode.RuntimeErrorIsOccurred);
                                            break;
                                        case ARProcessing:
                                            notifyArStopped(ResultCode.RuntimeErrorIsOccurred);
                                            notifyPreviewStopped(ResultCode.RuntimeErrorIsOccurred);
                                            break;
                                        default:
                                            operationSemaphore.release();
                                            return;
                                    }
                                    // Reached after any listed state, so the next start must
                                    // reopen the camera.
                                    state = ControllerState.NotInitialized;
                                } else {
                                    closingOnHang = false;
                                }
                            }
                        });
                    }
                }
            }
        };

        // Create CaptureSession callback
        sessionStateCallback = new CameraCaptureSession.StateCallback() {
            // Session callbacks run on captureSessionThread and keep sessionState in step with the
            // session's life.
            @Override
            public void onClosed(@NonNull CameraCaptureSession session) {
                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraCaptureSession.StateCallback#onClosed is called. ");
                synchronized (sessionState) {
                    sessionState = SessionState.Closed;
                }
            }

            // Unwinds whatever repeating the current state implies, releases the camera once the
            // state reaches NotInitialized, then reports FailToConfigureCaptureSession by
            // requestedMode. While captureSession is still null, as on a first open, both stop
            // helpers return the state unchanged, so only a driver already NotInitialized releases
            // the camera here.
            @Override
            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraCaptureSession.StateCallback#onConfigureFailed is called. ");

                if (state == ControllerState.PreviewingAndDecoding || state == ControllerState.Decoding) {
                    state = stopDecodeRepeating();
                    state = stopPreviewRepeating();
                } else if (state == ControllerState.DecodingForInitialization) {
                    state = stopDecodeRepeating();
                } else if (state == ControllerState.Previewing) {
                    state = stopPreviewRepeating();
                }

                if (state == ControllerState.NotInitialized) {
                    synchronized (sessionState) {
                        sessionState = SessionState.ConfigureFailed;
                        releaseCamera();
                    }
                }

                if (requestedMode == DriverMode.Preview) {
                    notifyPreviewStartResult(ResultCode.FailToConfigureCaptureSession, parameters);
                } else {
                    notifyDecodeStarted(ResultCode.FailToConfigureCaptureSession);
                }
            }

            // Stores the session, starts the request for requestedMode from the current state and
            // reports OK whatever state the helper returns. Example: after configureDecoding the
            // state is NotInitialized with decodeStarted set, so startDecodeRepeating moves it to
            // DecodingForInitialization.
            @Override
            public void onConfigured(@NonNull CameraCaptureSession session) {
                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraCaptureSession.StateCallback#onConfigure is called. ");
                synchronized (sessionState) {
                    captureSession = session;
                    sessionState = SessionState.Configured;
                }
                if (requestedMode == DriverMode.Preview) {
                    state = startPreviewRepeating();
                    notifyPreviewStartResult(ResultCode.OK, parameters);
                } else {
                    state = startDecodeRepeating();
                    notifyDecodeStarted(ResultCode.OK);
                }
            }

            // Wakes a thread blocked in sessionReadyLock.wait after stopRepeating. A notify with
            // no waiter has no effect, so a waiter that arrives after onReady sits out its full
            // 300 ms.
            @Override
            public void onReady(@NonNull CameraCaptureSession session) {
                SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraCaptureSession.StateCallback#onReady is called. ");
                synchronized (sessionReadyLock) {
                    sessionReadyLock.notify();
                }
            }
        };

        // Create CaptureSession
        try {
            // Asynchronous: returns at once, and the outcome arrives in sessionStateCallback on
            // captureSessionHandler.
            cameraDevice.createCaptureSession(surfaces, sessionStateCallback, captureSessionHandler);
        } catch (CameraAccessException e) {
            // Only the failure is reported; the device, readers and their threads remain until a
            // later releaseCamera.
            SdkLogger.logException("StandardCameraDriver", e);
            if (mode == DriverMode.Preview) {
                notifyPreviewStartResult(ResultCode.FailToConfigureCaptureSession, parameters);
            } else {
                notifyDecodeStarted(ResultCode.FailToConfigureCaptureSession);
            }
        }
    }

    /**
     * Steps the preview ISO to the neighbouring supported value when the sampled mean luma of a
     * preview frame is above 200 or below 60, and returns whether a change was queued. It declines
     * when the ISO list is missing or when the last reported preview ISO is still off the
     * requested one by more than 30 (requested below 100) or 100 (otherwise), meaning the previous
     * step has not taken effect. Example: requested 200 with 250 reported proceeds; with 320
     * reported it returns false.
     */
    private boolean tuneIsoFromImage(Image image) {

        if (supportedIsoValues == null) {
            return false;
        }

        if (previewIso < 100) {
            if (capturedPreviewIso < previewIso - 30 || previewIso + 30 < capturedPreviewIso) {
                return false;
            }
        } else {
            if (capturedPreviewIso < previewIso - 100 || previewIso + 100 < capturedPreviewIso) {
                return false;
            }
        }

        // Samples every 16th column of every 16th row of the Y plane at index i * width + j: a
        // 640x480 frame gives 40 x 30 = 1200 samples, and the int sum stays at most 1200 x 255 =
        // 306000.
        int stride = 16;

        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        // Frames smaller than one stride are skipped, which also keeps pixelCount above zero for
        // the division.
        if (width < stride || height < stride) {
            return false;
        }
        int idx = 0;
        int pixelCount = 0;
        int lum = 0;
        for (int i = 0; i < height; i = i + stride) {
            for (int j = 0; j < width; j = j + stride) {
                idx = i * width + j;
                lum += buffer.get(idx) & 0xFF;
                pixelCount++;
            }
        }
        lum = lum / pixelCount;
        int targetIso = previewIso;
        // Too bright: scans down from the highest supported value for the first one below
        // previewIso. Example with steps {64, 100, 200, 400, 800, 1600}: previewIso 400 and lum
        // 220 give 200; lum 40 gives 800 through the loop below. At the lowest or highest step no
        // target is found and nothing changes.
        if (lum > 200) {
            for (int i = supportedIsoValues.length - 1; i >= 0; i--) {
                if (previewIso > supportedIsoValues[i]) {
                    targetIso = supportedIsoValues[i];
                    break;
                }
            }
        }
        if (lum < 60) {
            for (int i = 0; i < supportedIsoValues.length; i++) {
                if (previewIso < supportedIsoValues[i]) {
                    targetIso = supportedIsoValues[i];
                    break;
                }
            }
        }
        if (targetIso == previewIso) {
            return false;
        }
        // previewIso changes at once while capturedPreviewIso follows only when results report the
        // new value, so the tolerance check above blocks further steps until the change is
        // visible.
        applyPreviewIso(targetIso);
        previewIso = targetIso;
        return true;
    }

    /**
     * Queued so the change runs under the operation semaphore; if another operation holds it, the
     * request keeps its old ISO. Only preview states are changed, and in PreviewingAndDecoding the
     * new request is resubmitted only under REPEATING_BURST, through startPreviewRepeating.
     */
    private void applyPreviewIso(final int iso) {
        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (operationSemaphore.tryAcquire()) {
                    if (state == ControllerState.PreviewingAndDecoding || state == ControllerState.Previewing) {
                        previewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
                        previewRequest = previewRequestBuilder.build();
                        state = startPreviewRepeating();
                    }
                    operationSemaphore.release();
                }
            }
        });
    }

    /**
     * Same pattern for decode: only decode states are changed, and the restart goes through
     * startDecodeRepeating, which under any capture method other than REPEATING_BURST stops
     * repeating and waits before submitting the new request, and may change the state, for example
     * Decoding to DecodingForInitialization while decodeStarted is set.
     */
    private void applyDecodeIso(final int iso) {
        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (operationSemaphore.tryAcquire()) {
                    if (state == ControllerState.PreviewingAndDecoding || state == ControllerState.Decoding || state == ControllerState.DecodingForInitialization) {
                        decodeRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, iso);
                        decodeRequest = decodeRequestBuilder.build();
                        state = startDecodeRepeating();
                    }
                    operationSemaphore.release();
                }
            }
        });
    }

    /**
     * Runs on the operation executor. Checks, in order, the permission, the operation semaphore,
     * settings and view availability, then picks the camera id, sets the AR camera parameters and
     * starts an asynchronous open whose result arrives in deviceStateCallback. Every failure is
     * thrown as a CameraDriverException carrying its ResultCode, which the caller passes to the
     * start notification.
     */
    @SuppressLint("MissingPermission")
    private void openCamera() throws CameraDriverException {
        if (!hasCameraPermission()) {
            CameraDriverException e = new CameraDriverException();
            e.errorType = ResultCode.CameraAccessNotPermitted;
            throw e;
        }
        if (!operationSemaphore.tryAcquire()) {
            CameraDriverException e = new CameraDriverException();
            e.errorType = ResultCode.OperatingOtherRequest;
            throw e;
        }
        // From here the permit is held and the camera thread is started before the remaining
        // checks run.
        operating = true;

        // Create HandlerThread for Camera
        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        // Resource guard
        if (settings == null) {
            CameraDriverException e = new CameraDriverException();
            e.errorType = ResultCode.WrongParameter;
            throw e;
        }
        if (previewView != null) {
            // An unavailable TextureView has no SurfaceTexture yet, which startSession needs.
            if (!previewView.isAvailable()) {
                CameraDriverException e = new CameraDriverException();
                e.errorType = ResultCode.PreviewViewIsNotAvailable;
                throw e;
            }
        }

        // getCameraIds returns one list per index; the first id in the list at decodeTypeIndex is
        // used, and an empty list stops the open.
        List<String> cameraIds = CameraController.getCameraIds(context, DecodeType.LightID).get(decodeTypeIndex);
        if (cameraIds.size() == 0) {
            CameraDriverException e = new CameraDriverException();
            e.errorType = ResultCode.FailToSetupCaptureSession;
            throw e;
        }
        String targetCameraId = cameraIds.get(0);
        // A configured primary camera id overrides the candidate list, without checking that it
        // appears there.
        if (settings.getPrimaryCameraId() != null) {
            targetCameraId = settings.getPrimaryCameraId();
        }

        try {

            // Create camera device callback
            deviceStateCallback = new CameraDevice.StateCallback() {

                // Wakes releaseCamera, which waits on cameraClosedLock after closing the device.
                @Override
                public void onClosed(@NonNull CameraDevice camera) {
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraDevice.StateCallback#onClosed is called. ");
                    synchronized (cameraClosedLock) {
                        cameraClosedLock.notify();
                    }
                }

                // Stores the disconnected device so releaseCamera closes it along with the
                // session, readers and threads.
                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraDevice.StateCallback#onDisconnected is called. " );
                    cameraDevice = camera;
                    releaseCamera();
                }

                // Closes the device without touching the state or cameraDevice, and reports
                // FailToGetCameraDeviceResource by requestedMode.
                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraDevice.StateCallback#onError is called. " );
                    camera.close();
                    if (requestedMode == DriverMode.Preview) {
                        notifyPreviewStartResult(ResultCode.FailToGetCameraDeviceResource, parameters);
                    } else {
                        notifyDecodeStarted(ResultCode.FailToGetCameraDeviceResource);
                    }
                }

                // Continues the open on the camera thread: the session is built for whichever mode
                // was requested last.
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    SdkLogger.logError(SdkLogger.LogLevel.DEBUG, "StandardCameraDriver<CameraDebug>", "CameraDevice.StateCallback#onOpened is called. " );
                    cameraDevice = camera;
                    startSession(requestedMode);
                }
            };

            int frameWidth = settings.getFrameWidth();
            int frameHeight = settings.getFrameHeight();
            // Sensor orientation in degrees, given to ARWrapper with the 640x480 preview size and
            // the configured frame size before the camera opens.
            int cameraOrientation = cameraManager.getCameraCharacteristics(targetCameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
            ARWrapper.setCameraParams(previewWidth, previewHeight, frameWidth, frameHeight, cameraOrientation);
            cameraManager.openCamera(targetCameraId, deviceStateCallback, cameraHandler);

        } catch (CameraAccessException e) {
            // Any CameraAccessException from reading characteristics or opening is reported as
            // CameraAccessNotPermitted.
            SdkLogger.logException("StandardCameraDriver", e);
            CameraDriverException ex = new CameraDriverException();
            ex.errorType = ResultCode.CameraAccessNotPermitted;
            throw ex;
        }
    }

    /**
     * Creates the reader thread and two YUV_420_888 readers holding at most two images each; both
     * listeners run on that one thread, so a slow listener delays the other reader too.
     */
    private void setupImageReaders() {

        // Create HandlerThread for ImageReader
        imageReaderThread = new HandlerThread("ImageReaderThread");
        imageReaderThread.start();
        imageReaderHandler = new Handler(imageReaderThread.getLooper());

        // Preview
        previewImageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888, 2);
        // For each preview image: runs the one-shot ISO check, copies the three planes into a
        // fresh array for AR while AR is running, and always closes the image so the two-image
        // queue keeps flowing.
        previewImageListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireNextImage();
                if (previewFrameCaptured) {
                    previewFrameCaptured = false;
                    tuneIsoFromImage(image);
                }
                // The Y, U and V planes are copied back to back; their lengths and strides travel
                // with the array so ARWrapper can find each plane.
                if (ARWrapper.isStarted()) {
                    final Image.Plane[] planes = image.getPlanes();
                    final ByteBuffer bbufY = planes[0].getBuffer();
                    final ByteBuffer bbufU = planes[1].getBuffer();
                    final ByteBuffer bbufV = planes[2].getBuffer();
                    final int width = image.getWidth();
                    final int height = image.getHeight();
                    final int lenY = bbufY.remaining();
                    final int lenU = bbufU.remaining();
                    final int lenV = bbufV.remaining();
                    final int rowStrideY = image.getPlanes()[0].getRowStride();
                    final int rowStrideUV = image.getPlanes()[1].getRowStride();
                    final int pixelStrideUV = image.getPlanes()[1].getPixelStride();
                    int totalLen = lenY + lenU + lenV;
                    // Each frame gets its own buffer, so the next frame cannot overwrite the data
                    // the background task is still reading.
                    final byte[] frameData = new byte[totalLen];
                    bbufY.get(frameData, 0, lenY);
                    bbufU.get(frameData, lenY, lenU);
                    bbufV.get(frameData, lenY + lenU, lenV);
                    synchronized (CameraController.LOCK) {
                        // A frame that comes while the last one is still processed is skipped, so
                        // processing lagging behind queues no frames.
                        if (backgroundExecutor != null && !backgroundExecutor.isShutdown()
                                && (arFrameTask == null || arFrameTask.isDone())) {
                            // arFrameTask is read and written under the same lock as
                            // backgroundExecutor, so release shutting down the executor and this
                            // submit do not interleave.
                            arFrameTask = backgroundExecutor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ARWrapper.processVideoFrame(frameData, width, height, lenY, lenU, lenV, rowStrideY, rowStrideUV, pixelStrideUV);
                                    } catch (Exception e) {
                                        SdkLogger.logException("StandardCameraDriver", e);
                                    }
                                }
                            });
                        }
                    }
                }
                // Closing returns the image to the reader; with at most two images open, an
                // unclosed image would stall preview delivery.
                image.close();
            }
        };
        previewImageReader.setOnImageAvailableListener(previewImageListener, imageReaderHandler);

        // Decode
        decodeImageReader = ImageReader.newInstance(settings.getFrameWidth(), settings.getFrameHeight(), ImageFormat.YUV_420_888, 2);
        // Decode reader at the configured frame size. Each image is either dropped or copied into
        // the buffer ring and handed to imageListener as a Frame2.
        decodeImageListener = new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {

                // Every available image is acquired, and unused ones are closed at once, so the
                // 2-image queue does not fill.
                Image image = reader.acquireNextImage();
                if (imageListener == null) {
                    image.close();
                    return;
                }
                // Decode images that arrive while the driver is idle or only previewing are
                // dropped.
                if (state == ControllerState.NotInitialized || state == ControllerState.Previewing) {
                    image.close();
                    return;
                }

                ByteBuffer planeY = image.getPlanes()[0].getBuffer();
                ByteBuffer planeU = image.getPlanes()[1].getBuffer();
                ByteBuffer planeV = image.getPlanes()[2].getBuffer();

                // Create frame
                Frame2 frame = new Frame2();
                // The Frame2 fields carry packing data under their own names: width, rowStride and
                // cropWidth hold the Y, U and V byte counts, height holds the Y row stride,
                // offsetX the U row stride and offsetY the U pixel stride; cropHeight is set below
                // to the captured decode ISO. Consumers must read them in this sense.
                frame.width = planeY.remaining();
                frame.rowStride = planeU.remaining();
                frame.cropWidth = planeV.remaining();
                frame.height = image.getPlanes()[0].getRowStride();
                frame.offsetX = image.getPlanes()[1].getRowStride();
                frame.offsetY = image.getPlanes()[1].getPixelStride();

                int totalLen = frame.width + frame.rowStride + frame.cropWidth;
                // The first frame allocates four arrays of its total length.
                if (imageBuffers == null) {
                    imageBuffers = new ArrayList<>();
                    for (int i = 0; i < 4; i++) {
                        byte[] b = new byte[totalLen];
                        imageBuffers.add(b);
                        imageBufferIndex = 0;
                    }
                } else {
                    byte[] b = imageBuffers.get(imageBufferIndex);
                    // Only growth reallocates: if the next slot is too small all four are
                    // replaced, while a smaller frame reuses larger arrays, so data can be longer
                    // than the three byte counts added together.
                    if (b.length < totalLen) {
                        imageBuffers.clear();
                        for (int i = 0; i < 4; i++) {
                            byte[] newB = new byte[totalLen];
                            imageBuffers.add(newB);
                            imageBufferIndex = 0;
                        }
                    }
                }
                byte[] b = imageBuffers.get(imageBufferIndex);
                // Slots cycle 0, 1, 2, 3, 0.
                imageBufferIndex = (imageBufferIndex + 1) % 4;

                planeY.get(b, 0, frame.width);
                planeU.get(b, frame.width, frame.rowStride);
                planeV.get(b, frame.width + frame.rowStride, frame.cropWidth);
                // Closed after copying and before the listener runs, so the reader can refill its
                // queue while the frame is processed.
                image.close();

                frame.data = b;

                // The latest decode ISO from any capture result, not necessarily the result of
                // this image.
                frame.cropHeight = capturedDecodeIso;

                if (imageListener != null) {
                    imageListener.onImageAvailable(frame);
                }
            }
        };
        decodeImageReader.setOnImageAvailableListener(decodeImageListener, imageReaderHandler);
    }

    /**
     * Builds supportedIsoValues from the sensor's sensitivity range: both bounds plus each
     * standard step from 50 to 3200 that lies inside it, sorted and deduplicated by the TreeSet.
     * Example: a range of 64 to 1600 gives [64, 100, 200, 400, 800, 1600]. Any failure, including
     * a missing range, leaves null, which turns ISO tuning off.
     */
    private void loadIsoRange() {
        if (cameraManager != null) {
            try {
                // sensitivity range
                TreeSet<Integer> set = new TreeSet<Integer>();
                // Reads the opened device's id, so this must run after onOpened has set
                // cameraDevice.
                Range<Integer> nativeRange = cameraManager.getCameraCharacteristics(cameraDevice.getId()).get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                set.add(nativeRange.getLower());
                set.add(nativeRange.getUpper());
                int[] tryingValues = new int[]{50, 100, 200, 400, 800, 1600, 3200};
                for (int i = 0; i < tryingValues.length; i++) {
                    if (nativeRange.contains(tryingValues[i])) {
                        set.add(tryingValues[i]);
                    }
                }
                // pollFirst drains the set in ascending order, which the up and down searches in
                // tuneIsoFromImage rely on.
                supportedIsoValues = new int[set.size()];
                for (int i = 0; i < supportedIsoValues.length; i++) {
                    supportedIsoValues[i] = set.pollFirst();
                }
            } catch (Exception e) {
                SdkLogger.logException("StandardCameraDriver", e);
                supportedIsoValues = null;
            }
        }
    }

    /**
     * Returns the state the session is now in without storing it; callers assign it. From
     * NotInitialized or Previewing it repeats the preview request alone and returns Previewing; in
     * PreviewingAndDecoding under REPEATING_BURST it resubmits the mixed burst. Any other case, a
     * null session or an exception leaves the state as it was.
     */
    private ControllerState startPreviewRepeating() {
        ControllerState newState = state;
        if (captureSession == null) {
            return newState;
        }
        try {
            if (state == ControllerState.NotInitialized || state == ControllerState.Previewing) {
                // setRepeatingRequest replaces whatever was repeating, so no stop is needed first.
                captureSession.setRepeatingRequest(previewRequest, captureCallback, captureSessionHandler);
                newState = ControllerState.Previewing;
            } else if ("REPEATING_BURST".equals(settings.getCaptureMethod())) {
                if (state == ControllerState.PreviewingAndDecoding) {
                    List<CaptureRequest> burst = buildBurstRequests();
                    captureSession.setRepeatingBurst(burst, captureCallback, captureSessionHandler);
                    newState = ControllerState.PreviewingAndDecoding;
                }
            }
        } catch (CameraAccessException | IllegalStateException e) {
            SdkLogger.logException("StandardCameraDriver", e);
        }
        return newState;
    }

    /**
     * Only Previewing is stopped: after stopRepeating it waits up to 300 ms for onReady, sleeps
     * the configured settle time if positive and returns NotInitialized. Other states, or an
     * exception, return the state unchanged.
     */
    private ControllerState stopPreviewRepeating() {
        ControllerState newState = state;
        if (captureSession == null) {
            return newState;
        }
        if (newState == ControllerState.Previewing) {
            try {
                captureSession.stopRepeating();
                synchronized (sessionReadyLock) {
                    sessionReadyLock.wait(300);
                }
                if (settings.getWaitTimeMsAfterCameraStop() > 0) {
                    Thread.sleep(settings.getWaitTimeMsAfterCameraStop());
                }
                newState = ControllerState.NotInitialized;
            } catch (CameraAccessException | InterruptedException | IllegalStateException e) {
                SdkLogger.logException("StandardCameraDriver", e);
            }
        }
        return newState;
    }

    /**
     * Returns the state after switching the session to decoding. Under REPEATING_BURST, preview
     * and AR states move to a mixed burst returning PreviewingAndDecoding, and a decode-only start
     * repeats the decode request returning DecodingForInitialization. Other capture methods stop
     * repeating, wait and settle first, then repeat the decode request alone.
     */
    private ControllerState startDecodeRepeating() {
        ControllerState newState = state;
        if (captureSession == null) {
            return newState;
        }
        try {
            if ("REPEATING_BURST".equals(settings.getCaptureMethod())) {
                if (state == ControllerState.PreviewingAndDecoding || state == ControllerState.Previewing) {
                    List<CaptureRequest> burst = buildBurstRequests();
                    captureSession.setRepeatingBurst(burst, captureCallback, captureSessionHandler);
                    newState = ControllerState.PreviewingAndDecoding;
                } else if ((state == ControllerState.NotInitialized && decodeStarted) || state == ControllerState.Decoding) {
                    captureSession.setRepeatingRequest(decodeRequest, captureCallback, captureSessionHandler);
                    newState = ControllerState.DecodingForInitialization;
                } else if (state == ControllerState.ARProcessing) {
                    // AR stops before its preview frames are shared with decoding.
                    ARWrapper.stop();
                    List<CaptureRequest> burst = buildBurstRequests();
                    captureSession.setRepeatingBurst(burst, captureCallback, captureSessionHandler);
                    newState = ControllerState.PreviewingAndDecoding;
                }
            } else {
                // The stop runs before the state checks, so a state that matches none of them ends
                // with nothing repeating and the state unchanged.
                captureSession.stopRepeating();
                synchronized (sessionReadyLock) {
                    sessionReadyLock.wait(300);
                }
                if (settings.getWaitTimeMsAfterCameraStop() > 0) {
                    Thread.sleep(settings.getWaitTimeMsAfterCameraStop());
                }
                if (state == ControllerState.Previewing) {
                    captureSession.setRepeatingRequest(decodeRequest, captureCallback, captureSessionHandler);
                    newState = ControllerState.Decoding;
                } else if ((state == ControllerState.NotInitialized && decodeStarted) || state == ControllerState.Decoding || state == ControllerState.DecodingForInitialization) {
                    captureSession.setRepeatingRequest(decodeRequest, captureCallback, captureSessionHandler);
                    // The result depends on decodeStarted, not on the incoming state: with it set,
                    // even Decoding becomes DecodingForInitialization.
                    if (decodeStarted) {
                        newState = ControllerState.DecodingForInitialization;
                    } else {
                        newState = ControllerState.Decoding;
                    }
                } else if (state == ControllerState.ARProcessing) {
                    ARWrapper.stop();
                    captureSession.setRepeatingRequest(decodeRequest, captureCallback, captureSessionHandler);
                    newState = ControllerState.Decoding;
                }
            }
        } catch (CameraAccessException | IllegalStateException | InterruptedException e) {
            SdkLogger.logException("StandardCameraDriver", e);
        }
        return newState;
    }

    /**
     * Always stops repeating, waits up to 300 ms for onReady and sleeps the settle time, then
     * decides what comes back. Preview resumes, returning Previewing, from PreviewingAndDecoding
     * under REPEATING_BURST or from Decoding under REPEATING_REQUEST; otherwise a session opened
     * by configureDecoding returns NotInitialized, and any other leaves the state unchanged with
     * nothing repeating.
     */
    private ControllerState stopDecodeRepeating() {
        ControllerState newState = state;
        if (captureSession == null) {
            return newState;
        }
        try {
            captureSession.stopRepeating();
            synchronized (sessionReadyLock) {
                sessionReadyLock.wait(300);
            }
            if (settings.getWaitTimeMsAfterCameraStop() > 0) {
                Thread.sleep(settings.getWaitTimeMsAfterCameraStop());
            }
            if ("REPEATING_BURST".equals(settings.getCaptureMethod())) {
                if (state == ControllerState.PreviewingAndDecoding) {
                    captureSession.setRepeatingRequest(previewRequest, captureCallback, captureSessionHandler);
                    newState = ControllerState.Previewing;
                } else if (decodeStarted) {
                    newState = ControllerState.NotInitialized;
                }
            } else {
                if ("REPEATING_REQUEST".equals(settings.getCaptureMethod())) {
                    if (state == ControllerState.Decoding) {
                        captureSession.setRepeatingRequest(previewRequest, captureCallback, captureSessionHandler);
                        newState = ControllerState.Previewing;
                    } else if (decodeStarted) {
                        newState = ControllerState.NotInitialized;
                    }
                } else {
                    if (decodeStarted) {
                        newState = ControllerState.NotInitialized;
                    }
                }
            }
        } catch (CameraAccessException | InterruptedException | IllegalStateException e) {
            SdkLogger.logException("StandardCameraDriver", e);
        }
        return newState;
    }

    /**
     * The close order is session, then device, then readers, then the handler threads. The final
     * wait of up to 3000 ms returns early when the device onClosed fires.
     */
    private void releaseCamera() {

        // AR state is cleared before its camera goes away.
        ARWrapper.clearCache();

        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (previewImageReader != null) {
            previewImageReader.close();
            previewImageReader = null;
        }
        if (decodeImageReader != null) {
            decodeImageReader.close();
            decodeImageReader = null;
        }
        // The requests belong to the closed device, so they are dropped; the next session builds
        // new ones in configureRequests.
        previewRequestBuilder = null;
        previewRequest = null;
        decodeRequestBuilder = null;
        decodeRequest = null;
        // The handler threads are quit last, after every object that posts to them has been
        // closed.
        if (cameraThread != null) {
            cameraThread.quit();
            cameraThread = null;
        }
        if (captureSessionThread != null) {
            captureSessionThread.quit();
            captureSessionThread = null;
        }
        if (imageReaderThread != null) {
            imageReaderThread.quit();
            imageReaderThread = null;
        }
        synchronized (cameraClosedLock) {
            try {
                cameraClosedLock.wait(3000);
            } catch (InterruptedException e) {
                SdkLogger.logException("StandardCameraDriver", e);
            }
        }
    }

    /**
     * One repeating cycle: getDecodeFrameRate copies of the decode request followed by
     * getPreviewFrameRate copies of the preview request. Example: 3 and 1 give [decode, decode,
     * decode, preview], so three of every four frames reach the decode reader.
     */
    private List<CaptureRequest> buildBurstRequests() {
        List<CaptureRequest> burst = new ArrayList();
        for (int i = 0; i < settings.getDecodeFrameRate(); i++) {
            burst.add(decodeRequest);
        }
        for (int i = 0; i < settings.getPreviewFrameRate(); i++) {
            burst.add(previewRequest);
        }
        return burst;
    }

    /**
     * Example: after startDecoding sets -1, selectCamera(400) applies and stores 400; while
     * results still report 200 every call returns; once 400 is reported, selectCamera(400) returns
     * and selectCamera(800) applies.
     */
    @Override
    public void selectCamera(int iso) {
        // A new ISO is applied only when no change is pending, meaning the captured ISO already
        // matches the requested one, and the new ISO differs from the captured one. -1 from
        // startDecoding makes the first call always apply.
        if (requestedDecodeIso >= 0 && (requestedDecodeIso != capturedDecodeIso || capturedDecodeIso == iso)) {
            return;
        }
        requestedDecodeIso = iso;
        applyDecodeIso(iso);
    }

    /**
     * Stores the request on the caller's thread, then opens the camera on the executor in Preview
     * mode; success is reported from onConfigured, and open failures are reported here through
     * notifyPreviewStartResult.
     */
    @Override
    public void startPreview(int decodeTypeIndex, @NonNull CameraConfig settings, @NonNull TextureView view, @NonNull PreviewListener listener, CameraTarget target) {

        this.decodeTypeIndex = decodeTypeIndex;
        this.settings = settings;
        previewView = view;
        previewListener = listener;
        cameraTarget = target;
        requestedMode = DriverMode.Preview;

        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {

                // Open camera
                try {

                    openCamera();

                } catch (CameraDriverException e) {

                    SdkLogger.logException("StandardCameraDriver", e);
                    notifyPreviewStartResult(e.errorType, parameters);
                }
            }
        });
    }

    /**
     * Opens the camera for decoding: marks decodeStarted, arms a fresh skew report and records
     * Decode mode, so onConfigured starts the decode-only request; the outcome goes to
     * notifyDecodeStarted.
     */
    @Override
    public void configureDecoding(int decodeTypeIndex, @NonNull CameraConfig settings, @NonNull DecodeListener listener, TimestampListener timestampListener) {

        decodeStarted = true;
        skewListener = timestampListener;
        skewReported = false;
        this.decodeTypeIndex = decodeTypeIndex;
        this.decodeTypeIndex = decodeTypeIndex;
        this.settings = settings;
        decodeListener = listener;
        requestedMode = DriverMode.Decode;

        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {

                // Open camera
                try {

                    openCamera();

                } catch (CameraDriverException e) {

                    SdkLogger.logException("StandardCameraDriver", e);
                    notifyDecodeStarted(e.errorType);
                }
            }
        });
    }

    /**
     * Overwrites the controller state directly, with no check and no lock.
     */
    @Override
    public void setState(ControllerState state) {
        this.state = state;
    }

    /**
     * Adds decoding to a running preview or AR session. It needs the camera open and the state
     * Previewing or ARProcessing; NotInitialized reports PreviewAlreadyStopped and any other state
     * DecodeAlreadyStarted. A result is always reported, and OK is reported even when
     * startDecodeRepeating leaves the state unchanged.
     */
    @Override
    public void startDecoding(@NonNull DecodeListener listener, @Nullable ImageListener imageCallback) {

        decodeListener = listener;
        imageListener = imageCallback;
        // Resets the selectCamera gate so the first ISO request after this call is applied.
        requestedDecodeIso = -1;

        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (operationSemaphore.tryAcquire()) {
                    operating = true;
                    if (cameraDevice != null) {
                        if (state == ControllerState.Previewing || state == ControllerState.ARProcessing) {
                            state = startDecodeRepeating();
                        } else if (state == ControllerState.NotInitialized) {
                            resultCode = ResultCode.PreviewAlreadyStopped;
                        } else {
                            resultCode = ResultCode.DecodeAlreadyStarted;
                        }
                    } else {
                        resultCode = ResultCode.NoCameraResource;
                    }
                } else {
                    resultCode = ResultCode.OperatingOtherRequest;
                }
                notifyDecodeStarted(resultCode);
            }
        });
    }

    /**
     * Starts AR on the executor without taking the operation semaphore. It needs the camera open
     * and a preview or decode state; it creates backgroundExecutor under LOCK if missing,
     * initialises AR with codeString and starts it only when initVideo returns 1. Only a non-OK
     * result is reported here.
     */
    @Override
    public void startARProcessing(@NonNull String codeString, @NonNull ARListener listener) {

        this.codeString = codeString;
        arListener = listener;

        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (cameraDevice != null) {
                    if (state == ControllerState.Previewing || state == ControllerState.PreviewingAndDecoding || state == ControllerState.DecodingForInitialization || state == ControllerState.Decoding) {
                        // Created under LOCK because the preview listener checks the same field
                        // under that lock before submitting frames.
                        synchronized (LOCK) {
                            if (backgroundExecutor == null) {
                                backgroundExecutor = Executors.newSingleThreadExecutor();
                            }
                        }
                        int ret = ARWrapper.initVideo(StandardCameraDriver.this.codeString);
                        if (1 == ret) {
                            ret = ARWrapper.startAR();
                        }
                        resultCode = toResultCode(ret);
                    } else {
                        if (state == ControllerState.NotInitialized) {
                            resultCode = ResultCode.PreviewAlreadyStopped;
                        } else {
                            resultCode = ResultCode.ARAlreadyStarted;
                        }
                    }
                } else {
                    resultCode = ResultCode.NoCameraResource;
                }
                if (!resultCode.equals(ResultCode.OK)) {
                    notifyArStarted(resultCode);
                }
            }
        });
    }

    /**
     * Reports whether any camera on the device both offers the MANUAL_SENSOR capability and lists
     * a YUV_420_888 output at least 1000 pixels tall; the driver's own state is not consulted.
     * Example: a camera listing 1920x1080 qualifies, one topping out at 1280x720 does not. An
     * exception on any camera ends the scan and returns false.
     */
    @Override
    public boolean isPreviewing() {
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (org.apache.commons.lang3.ArrayUtils.isEmpty(cameraIds)) {
                return false;
            }
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

                // (1) Supports manual sensor control ?
                int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                if (org.apache.commons.lang3.ArrayUtils.isEmpty(capabilities)) {
                    continue;
                }
                boolean isManualSensorSupported = false;
                for (int c : capabilities) {
                    if (c == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) {
                        isManualSensorSupported = true;
                        break;
                    }
                }
                if (!isManualSensorSupported) {
                    continue;
                }

                // (2) Support large resolution ?
                StreamConfigurationMap configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size[] resolutions = configMap.getOutputSizes(ImageFormat.YUV_420_888);
                if (org.apache.commons.lang3.ArrayUtils.isEmpty(resolutions)) {
                    continue;
                }
                boolean hasLargeResolution = false;
                for (Size res : resolutions) {
                    if (res.getHeight() >= 1000) {
                        hasLargeResolution = true;
                        break;
                    }
                }
                if (hasLargeResolution) {
                    return true;
                }
            }
        } catch (Exception e) {
            SdkLogger.logException("StandardCameraDriver", e);
        }
        return false;
    }

    /**
     * Stops a preview-only session and releases the camera once the stop reaches NotInitialized;
     * NotInitialized reports PreviewAlreadyStopped and every other state DecodeAlreadyStarted. A
     * result is always reported.
     */
    @Override
    public void stopPreview() {
        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (operationSemaphore.tryAcquire()) {
                    operating = true;
                    if (state == ControllerState.Previewing) {
                        state = stopPreviewRepeating();
                        if (state == ControllerState.NotInitialized) {
                            releaseCamera();
                        }
                    } else if (state == ControllerState.NotInitialized) {
                        resultCode = ResultCode.PreviewAlreadyStopped;
                    } else {
                        resultCode = ResultCode.DecodeAlreadyStarted;
                    }
                } else {
                    resultCode = ResultCode.OperatingOtherRequest;
                }
                notifyPreviewStopped(resultCode);
            }
        });
    }

    /**
     * From PreviewingAndDecoding or Decoding it stops decoding and may resume preview; from
     * DecodingForInitialization it also releases the camera. NotInitialized reports
     * PreviewAlreadyStopped and other states DecodeAlreadyStopped; a result is always reported.
     */
    @Override
    public void stopDecoding() {
        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (operationSemaphore.tryAcquire()) {
                    operating = true;
                    if (state == ControllerState.PreviewingAndDecoding || state == ControllerState.Decoding) {
                        state = stopDecodeRepeating();
                    } else if (state == ControllerState.DecodingForInitialization) {
                        state = stopDecodeRepeating();
                        releaseCamera();
                    } else if (state == ControllerState.NotInitialized) {
                        resultCode = ResultCode.PreviewAlreadyStopped;
                    } else {
                        resultCode = ResultCode.DecodeAlreadyStopped;
                    }
                } else {
                    resultCode = ResultCode.OperatingOtherRequest;
                }
                notifyDecodeStopped(resultCode);
            }
        });
    }

    /**
     * Ends a session opened by configureDecoding: only DecodingForInitialization is stopped, and
     * the camera is released when that reaches NotInitialized; every other state reports
     * DecodeAlreadyStopped through notifyDecodeStopped.
     */
    @Override
    public void stopAR() {
        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (operationSemaphore.tryAcquire()) {
                    operating = true;
                    if (state == ControllerState.DecodingForInitialization) {
                        state = stopDecodeRepeating();
                        if (state == ControllerState.NotInitialized) {
                            releaseCamera();
                        }
                    } else {
                        resultCode = ResultCode.DecodeAlreadyStopped;
                    }
                } else {
                    resultCode = ResultCode.OperatingOtherRequest;
                }
                // These are cleared even when the stop did not happen, so the next configureDecoding
                // begins fresh.
                decodeStarted = false;
                skewListener = null;
                notifyDecodeStopped(resultCode);
            }
        });
    }

    /**
     * Ends AR processing but keeps the camera: in ARProcessing it shuts down backgroundExecutor
     * with shutdownNow, which interrupts the running frame task, stops ARWrapper and sets
     * Previewing. NotInitialized reports PreviewAlreadyStopped and other states ARAlreadyStopped;
     * only non-OK results are reported.
     */
    @Override
    public void release() {
        operationExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (state == ControllerState.ARProcessing) {
                    synchronized (LOCK) {
                        if (backgroundExecutor != null) {
                            // Nulled so the next startARProcessing creates a new executor; the
                            // preview listener stops submitting frames once it sees null.
                            backgroundExecutor.shutdownNow();
                            backgroundExecutor = null;
                        }
                    }
                    ARWrapper.stop();
                    state = ControllerState.Previewing;
                } else if (state == ControllerState.NotInitialized) {
                    resultCode = ResultCode.PreviewAlreadyStopped;
                } else {
                    resultCode = ResultCode.ARAlreadyStopped;
                }
                if (!resultCode.equals(ResultCode.OK)) {
                    notifyArStopped(resultCode);
                }
            }
        });
    }

    /**
     * Returns the state field as last written by any thread.
     */
    @Override
    public ControllerState getState() {
        return state;
    }

}
