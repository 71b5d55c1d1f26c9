/*
 * Drives a device camera through the android.hardware.Camera API: it opens camera 0, picks a
 * preview size, applies exposure, white balance and focus settings, and streams NV21 preview
 * frames through a ring of four reusable buffers. Each start and stop request and release is
 * queued on a single-thread executor and first tries to take the one-permit operationSemaphore, so
 * a request arriving while the permit is held gets OperatingOtherRequest. The state field, moved
 * by these requests, decides what each preview frame does: in decoding states a copy goes to
 * imageListener, and in ARProcessing a copy is converted to RGB by native code on
 * backgroundExecutor and handed to ARWrapper. Decoding and AR processing need the camera opened by
 * startPreview.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.controller.ar.ARWrapper;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

class LegacyCameraDriver extends CameraController {

    static {
        // Loaded once when the class is initialised; setUpConverter, cleanUpConverter and
        // convertToRGB are implemented in this native library, so calling them before it loads
        // fails.
        System.loadLibrary("NV21toRGB");
    }

    private static final String TAG = "LegacyCameraDriver";

    /**
     * Always set to 0 by startPreview; it is used both to open the camera and, as a string, to
     * look up the sensor orientation.
     */
    private int cameraId;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private Camera.PreviewCallback previewCallback;
    private Camera.Parameters cameraParameters;
    private Camera.Size previewSize;

    /**
     * Target size of the RGB conversion and of the AR input, fixed at 640x480 in startPreview; it
     * is separate from previewSize, which is the camera's own frame size.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Four NV21 buffers of width*height*3/2 bytes each, allocated on the first startPreview and
     * kept afterwards; queueCallbackBuffer locks on this list.
     */
    private List<byte[]> callbackBuffers = null;
    /**
     * Index of the next buffer to hand to the camera; it cycles 0, 1, 2, 3, 0 so the buffers are
     * reused in ring order.
     */
    private int bufferIndex = 0;

    /**
     * Time of the last finished autofocus; reset to 0 at each preview start, so the first frame
     * that checks it always starts a focus.
     */
    private long lastAutoFocusTime;
    private boolean autoFocusEnabled;
    /**
     * True while an autofocus call is outstanding, so the preview callback starts no overlapping
     * autoFocus.
     */
    private boolean autoFocusBusy;
    private boolean lastFocusSuccess;

    /** The AR frame conversion last submitted to backgroundExecutor. */
    private Future<?> arFrameTask;

    @Keep
    protected LegacyCameraDriver(Context context) {
        // One permit means at most one operation runs at a time, and the single-thread executor
        // runs the queued requests in the order they were submitted.
        super(context);
        this.state = ControllerState.NotInitialized;
        this.operationSemaphore = new Semaphore(1);
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void startPreview(int cameraType, CameraConfig contextConfig, TextureView previewView, PreviewListener previewListener, CameraTarget target) {

        // Stored before the task is queued; the task reads these fields later on the executor
        // thread.
        this.previewView = previewView;
        this.previewListener = previewListener;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Checked before the semaphore, so a missing permission is reported without taking
                // the operation permit.
                if (!hasCameraPermission()) {
                    // Camera permission not granted
                    notifyPreviewStartResult(ResultCode.CameraAccessNotPermitted, parameters);
                    return;
                }
                if (!operationSemaphore.tryAcquire()) {
                    // The other request(except "isPreviewing"/"get") is currently operating,
                    // "start preview" request cannot be accepted.
                    notifyPreviewStartResult(ResultCode.OperatingOtherRequest, parameters);
                    return;
                }
                // The autofocus fields are reset on every start so nothing from an earlier session
                // carries over into the new one.
                operating = true;
                lastAutoFocusTime = 0;
                autoFocusBusy = false;
                lastFocusSuccess = false;
                autoFocusEnabled = false;
                if (null == previewView || !previewView.isAvailable()) {
                    // The preview view is not ready
                    notifyPreviewStartResult(ResultCode.PreviewViewIsNotAvailable, parameters);
                    return;
                }
                // Camera.open throws on failure instead of returning null; the catch leaves camera
                // as it was, and the null check below turns that into
                // FailToGetCameraDeviceResource.
                cameraId = 0;
                try {
                    camera = Camera.open(cameraId);
                } catch (RuntimeException e) {
                    // In use by another app, or the camera service refused
                    SdkLogger.logException(TAG, e);
                }
                if (null == camera) {
                    // Camera not found or not opened
                    notifyPreviewStartResult(ResultCode.FailToGetCameraDeviceResource, parameters);
                    return;
                }
                try {
                    cameraParameters = camera.getParameters();
                    List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();
                    Camera.Size optimalSize = null;
                    // Picks the smallest size of at least 1920x1080 if there is one, else the
                    // largest area; e.g. with 1280x720, 2560x1440, 1920x1080, 800x600 the first
                    // becomes optimal, 2560x1440 overrides it, 1920x1080 replaces it as smaller,
                    // and 800x600 is skipped, leaving 1920x1080.
                    for (Camera.Size size : sizes) {
                        // Skip sizes whose width is not a multiple of 16
                        if (0 != (size.width & 0x000F)) {
                            continue;
                        }
                        if (null == optimalSize) {
                            optimalSize = size;
                        }
                        // The first accepted size is compared with itself here, which leaves it
                        // unchanged in every branch.
                        if (optimalSize.width >= 1920 && optimalSize.height >= 1080) {
                            if (size.width >= 1920 && size.height >= 1080) {
                                // Both are at least 1920x1080
                                if (size.width * size.height < optimalSize.width * optimalSize.height) {
                                    // Replace with a smaller size
                                    optimalSize = size;
                                }
                            } else {
                                // Only the current optimal size is at least 1920x1080
                                continue;
                            }
                        } else if (size.width >= 1920 && size.height >= 1080) {
                            // Override because this size is at least 1920x1080
                            optimalSize = size;
                        } else {
                            if (size.width * size.height > optimalSize.width * optimalSize.height) {
                                // Replace with a larger size
                                optimalSize = size;
                            }
                        }
                    }
                    // Only reached when no supported size has a width that is a multiple of 16;
                    // the exception carries the result code to its own catch below.
                    if (null == optimalSize) {
                        CameraDriverException exception = new CameraDriverException();
                        exception.errorType = ResultCode.FailToConfigureCaptureSession;
                        throw exception;
                    }
                    previewSize = optimalSize;
                    cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
                    // FRAME_WIDTH and FRAME_HEIGHT are reported in the parameters map passed to
                    // notifyPreviewStartResult.
                    parameters.put("FRAME_WIDTH", String.valueOf(previewSize.width));
                    parameters.put("FRAME_HEIGHT", String.valueOf(previewSize.height));

                    // NV21 is what the buffer sizes, the native RGB converter and the decoder
                    // frames below all assume.
                    cameraParameters.setPreviewFormat(ImageFormat.NV21);

                    // 0.0F divided by any step is 0, and a zero step gives NaN, which casts to 0,
                    // so the requested compensation is zero, clamped into the supported range.
                    int exposureCompensation = (int) (0.0F / cameraParameters.getExposureCompensationStep());
                    // To prevent the value below the minimum or above the maximum
                    exposureCompensation = Math.max(Math.min(exposureCompensation, cameraParameters.getMaxExposureCompensation()), cameraParameters.getMinExposureCompensation());
                    cameraParameters.setExposureCompensation(exposureCompensation);

                    // Auto white balance is preferred, fluorescent is the fallback, and if neither
                    // is supported the current mode is left as it is; a mode is only set when it
                    // differs from the current one.
                    List<String> whiteBalanceModes = cameraParameters.getSupportedWhiteBalance();
                    String whiteBalance = cameraParameters.getWhiteBalance();
                    if (whiteBalanceModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                        if (!Camera.Parameters.WHITE_BALANCE_AUTO.equals(whiteBalance)) {
                            cameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                        }
                    } else if (whiteBalanceModes.contains(Camera.Parameters.WHITE_BALANCE_FLUORESCENT)) {
                        if (!Camera.Parameters.WHITE_BALANCE_FLUORESCENT.equals(whiteBalance)) {
                            cameraParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                        }
                    }

                    // Apply settings
                    camera.setParameters(cameraParameters);

                    // trySetFocusMode reads the settings just applied and applies them again with
                    // the focus mode, so nothing applied later writes back the earlier focus mode.
                    if (trySetFocusMode(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        autoFocusEnabled = true;
                    } else {
                        autoFocusEnabled = false;
                        // Fall back to continuous video focus
                        trySetFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }

                    // The preview is drawn onto the view's own surface texture, which is why the
                    // view had to be available above.
                    surfaceTexture = previewView.getSurfaceTexture();
                    camera.setPreviewTexture(surfaceTexture);

                    // The same orientation value is used for the on-screen preview and passed to
                    // ARWrapper.setCameraParams below.
                    int sensorOrientation = CameraController.getCameraOrientation(context, String.valueOf(cameraId));
                    camera.setDisplayOrientation(sensorOrientation);

                    previewCallback = new Camera.PreviewCallback() {
                        @Override
                        public void onPreviewFrame(byte[] data, Camera camera) {
                            // Autofocus is retried on frames only while the controller is
                            // initialised; the wait is 3000 ms after a successful focus and 500 ms
                            // after a failed one.
                            if (state != ControllerState.NotInitialized) {
                                if (autoFocusEnabled && !autoFocusBusy) {
                                    // Refocus less often after a successful focus
                                    long interval = lastFocusSuccess ? 3000 : 500;
                                    if (System.currentTimeMillis() - lastAutoFocusTime > interval) {
                                        try {
                                            // Set before the call so a frame arriving before the
                                            // callback fires skips autofocus; the callback clears
                                            // it and records when focus ended and whether it
                                            // succeeded.
                                            autoFocusBusy = true;
                                            camera.autoFocus(new Camera.AutoFocusCallback() {
                                                @Override
                                                public void onAutoFocus(boolean success, Camera camera) {
                                                    lastAutoFocusTime = System.currentTimeMillis();
                                                    lastFocusSuccess = success;
                                                    autoFocusBusy = false;
                                                }
                                            });

                                        } catch (Exception ex) {
                                            // A throwing autoFocus turns autofocus off for the
                                            // rest of this preview session; the next startPreview
                                            // resets it.
                                            autoFocusBusy = false;
                                            autoFocusEnabled = false;
                                        }
                                    }
                                }
                            }
                            // In decoding states the NV21 buffer goes to imageListener as a copy.
                            // The buffer is handed back to the camera at the end of this callback,
                            // and the camera refills it while the decoder may still queue the frame.
                            if (state == ControllerState.PreviewingAndDecoding || state == ControllerState.Decoding) {
                                Frame2 frame = new Frame2();
                                frame.data = data.clone();
                                // The frame fields are filled from the preview size; e.g.
                                // 1920x1080 gives width 2073600, rowStride 1036799, cropWidth
                                // 1036800, height 1920, offsetX 1920 and offsetY 2.
                                frame.width = previewSize.width * previewSize.height;
                                frame.rowStride = previewSize.width * previewSize.height / 2 - 1;
                                frame.cropWidth = previewSize.width * previewSize.height / 2;
                                frame.height = previewSize.width;
                                frame.offsetX = previewSize.width;
                                frame.offsetY = 2;
                                if (null != imageListener) {
                                    imageListener.onImageAvailable(frame);
                                }
                            } else if (state == ControllerState.ARProcessing && ARWrapper.isStarted()) {
                                // LOCK guards backgroundExecutor, which startARProcessing creates
                                // and release shuts down and clears from other threads.
                                synchronized (LOCK) {
                                    // A frame that comes while the last one is still converted is
                                    // skipped, so conversion lagging behind queues no frames.
                                    if (null != backgroundExecutor && !backgroundExecutor.isShutdown()
                                            && (null == arFrameTask || arFrameTask.isDone())) {
                                        // Copied, because the camera refills data once it is queued again.
                                        final byte[] frameData = data.clone();
                                        arFrameTask = backgroundExecutor.submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Conversion runs on backgroundExecutor rather than
                                                // the camera callback thread, so the callback
                                                // returns and re-queues its buffer without waiting
                                                // for it.
                                                byte[] rgb = convertToRGB(frameData);
                                                Frame2 frame = new Frame2();
                                                frame.data = rgb;
                                                // Same derivation as the decoding frame, but from
                                                // the 640x480 AR size: width 307200, rowStride
                                                // 153599, cropWidth 153600, height 640, offsetX 640,
                                                // offsetY 2.
                                                frame.width = previewWidth * previewHeight;
                                                frame.rowStride = previewWidth * previewHeight / 2 - 1;
                                                frame.cropWidth = previewWidth * previewHeight / 2;
                                                frame.height = previewWidth;
                                                frame.offsetX = previewWidth;
                                                frame.offsetY = 2;
                                                ARWrapper.processVideoFrame(rgb, previewWidth, previewHeight, frame.width, frame.rowStride, frame.cropWidth, frame.height, frame.offsetX, frame.offsetY);
                                            }
                                        });
                                    }
                                }
                            }
                            // Each frame hands the next ring buffer back to the camera, keeping
                            // buffers queued; without it the camera would run out of buffers and
                            // stop delivering frames.
                            queueCallbackBuffer(camera);
                        }
                    };
                    if (null == callbackBuffers) {
                        // Allocate four NV21 frame buffers
                        callbackBuffers = new ArrayList<>();
                        for (int i = 0; i < 4; i++) {
                            // NV21 uses 12 bits per pixel, so 1920x1080 needs 1920*1080*3/2 =
                            // 3110400 bytes per buffer.
                            callbackBuffers.add(new byte[previewSize.width * previewSize.height * 3 / 2]);
                        }
                    }
                    // Two buffers are queued before the callback is installed, so the camera can
                    // fill one while the callback still holds another.
                    queueCallbackBuffer(camera);
                    queueCallbackBuffer(camera);
                    camera.setPreviewCallbackWithBuffer(previewCallback);
                    // These are set after the callback is installed but before startPreview, so no
                    // AR frame is built before they hold 640x480.
                    previewWidth = 640;
                    previewHeight = 480;

                    // Gives ARWrapper both the 640x480 AR size and the camera frame size, plus the
                    // orientation; setUpConverter in startARProcessing later uses the same pair of
                    // sizes.
                    ARWrapper.setCameraParams(previewWidth, previewHeight, previewSize.width, previewSize.height, sensorOrientation, 1);
                    camera.startPreview();
                    // State moves to Previewing only after startPreview returns without throwing,
                    // so a failed start leaves the earlier state.
                    state = ControllerState.Previewing;
                    notifyPreviewStartResult(ResultCode.OK, parameters);
                } catch (IOException | RuntimeException e) {
                    // RuntimeException: a setting or startPreview that the camera refused
                    SdkLogger.logException(TAG, e);
                    // The camera is released on failure so the next startPreview can open it
                    // again; the buffers and other fields keep their values.
                    if (null != camera) {
                        camera.release();
                        camera = null;
                    }
                    notifyPreviewStartResult(ResultCode.FailToSetupCaptureSession, parameters);
                } catch (CameraDriverException e) {
                    SdkLogger.logException(TAG, e);
                    if (null != camera) {
                        camera.release();
                        camera = null;
                    }
                    notifyPreviewStartResult(e.errorType, parameters);
                }
            }
        });
    }

    /**
     * Called from the start task and from the preview callback, which can run on different
     * threads, so the ring index is advanced under the list's lock.
     */
    private void queueCallbackBuffer(Camera camera) {
        synchronized (callbackBuffers) {
            camera.addCallbackBuffer(callbackBuffers.get(bufferIndex++));
            if (bufferIndex >= 4) {
                bufferIndex = 0;
            }
        }
    }

    /**
     * No camera selection is done; startPreview always opens camera 0.
     */
    @Override
    public void selectCamera(int cameraType) {
    }

    @Override
    public void configureDecoding(int cameraType, CameraConfig cameraConfig, DecodeListener decodeListener, TimestampListener timestampListener) {
    }

    @Override
    public void setState(ControllerState state) {
        // Assigned directly, without the semaphore or the executor, so it can change state while a
        // queued request is running.
        this.state = state;
    }

    @Override
    public void startDecoding(DecodeListener decodeListener, ImageListener imageListener) {
        this.decodeListener = decodeListener;
        this.imageListener = imageListener;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The permit taken here is not released within this task on any path.
                ResultCode resultCode = ResultCode.OK;
                if (!operationSemaphore.tryAcquire()) {
                    // The other request(except "isPreviewing"/"get") is currently operating,
                    // "start decoding" request cannot be accepted.
                    resultCode = ResultCode.OperatingOtherRequest;
                    notifyDecodeStarted(resultCode);
                    return;
                }
                operating = true;
                // From Previewing or ARProcessing the state becomes PreviewingAndDecoding;
                // NotInitialized gives PreviewAlreadyStopped and any other state
                // DecodeAlreadyStarted.
                if (camera == null) {
                    // When there is no available camera in the system or
                    // when the camera is not preview.
                    resultCode = ResultCode.NoCameraResource;
                } else if (state == ControllerState.Previewing || state == ControllerState.ARProcessing) {
                    state = ControllerState.PreviewingAndDecoding;
                } else if (state == ControllerState.NotInitialized) {
                    resultCode = ResultCode.PreviewAlreadyStopped;
                } else {
                    resultCode = ResultCode.DecodeAlreadyStarted;
                }
                notifyDecodeStarted(resultCode);
            }
        });
    }

    @Override
    public void startARProcessing(String arConfigDir, ARListener listener) {
        this.arListener = listener;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (!operationSemaphore.tryAcquire()) {
                    resultCode = ResultCode.OperatingOtherRequest;
                } else {
                    operating = true;
                    if (null == camera) {
                        // There is no available camera in the system or
                        // the camera is not preview
                        resultCode = ResultCode.NoCameraResource;
                    } else if (state == ControllerState.Previewing || state == ControllerState.PreviewingAndDecoding || state == ControllerState.Decoding) {
                        // Memory figures are logged for debugging before the resource check.
                        Runtime runtime = Runtime.getRuntime();
                        SdkLogger.logError(SdkLogger.LogLevel.DEBUG, TAG, "<ARDebug> maxMem:" + runtime.maxMemory() + ",totalMem:" + runtime.totalMemory() + ",freeMem:" + runtime.freeMemory());
                        // Refused only when both hold: free heap under 512000 bytes and fewer than
                        // three processors.
                        if (runtime.freeMemory() < 512000L && runtime.availableProcessors() < 3) {
                            resultCode = ResultCode.NotEnoughDeviceResource;
                        } else {
                            // Created lazily and kept across AR sessions until release shuts it
                            // down; the preview callback checks it under the same lock.
                            synchronized (LOCK) {
                                if (null == backgroundExecutor) {
                                    backgroundExecutor = Executors.newSingleThreadExecutor();
                                }
                            }

                            // A return of 1 is the only value that goes on to the converter and
                            // startAR; any other value is mapped by toResultCode.
                            int result = ARWrapper.initVideo(arConfigDir);
                            if (1 == result) {
                                int width = previewSize.width;
                                int height = previewSize.height;
                                // Prepares the native converter to scale previewSize frames to the
                                // 640x480 AR size; it must run before startAR, since frames are
                                // converted once the state is ARProcessing.
                                setUpConverter(width, height, previewWidth, previewHeight);
                                result = ARWrapper.startAR();
                                resultCode = toResultCode(result);
                                if (resultCode == ResultCode.OK) {
                                    state = ControllerState.ARProcessing;
                                }
                            } else {
                                resultCode = toResultCode(result);
                            }
                        }
                    } else if (state == ControllerState.ARProcessing) {
                        resultCode = ResultCode.ARAlreadyStarted;
                    } else if (state == ControllerState.NotInitialized || state == ControllerState.DecodingForInitialization) {
                        resultCode = ResultCode.PreviewAlreadyStopped;
                    }
                }
                // On OK the permit taken above is given back here and operating cleared; any other
                // result goes to notifyArStarted without releasing it here.
                if (!resultCode.equals(ResultCode.OK)) {
                    notifyArStarted(resultCode);
                } else {
                    operationSemaphore.release();
                    operating = false;
                }
            }
        });
    }

    @Override
    public boolean isPreviewing() {
        // Returns true whenever the device reports a camera feature, after reading the info of
        // camera 0; it does not look at state or the open camera.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
            return true;
        }
        return false;
    }

    @Override
    public void stopPreview() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (!operationSemaphore.tryAcquire()) {
                    resultCode = ResultCode.OperatingOtherRequest;
                } else {
                    operating = true;
                    // Only a plain Previewing state can be stopped; ARProcessing and the decoding
                    // states get DecodeAlreadyStarted, and NotInitialized gets
                    // PreviewAlreadyStopped.
                    if (state == ControllerState.Previewing) {
                        if (null != camera) {
                            // The callback is removed after stopPreview and before release, so no
                            // frame callback runs against a released camera.
                            ARWrapper.clearCache();
                            camera.stopPreview();
                            camera.setPreviewCallbackWithBuffer(null);
                            try {
                                camera.setPreviewTexture(null);
                                surfaceTexture = null;
                            } catch (IOException e) {
                                SdkLogger.logException(TAG, e);
                            }
                            camera.release();
                            camera = null;
                            // State becomes NotInitialized only after this one-second pause
                            // following release, so the next request on this executor waits for
                            // it.
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ex) {
                                SdkLogger.logException(TAG, ex);
                            }
                            state = ControllerState.NotInitialized;
                        } else {
                            // There is no available camera or the camera is not preview in the system.
                            resultCode = ResultCode.PreviewAlreadyStopped;
                        }
                    } else if (state != ControllerState.NotInitialized) {
                        // When the decoding has not stopped
                        resultCode = ResultCode.DecodeAlreadyStarted;
                    } else {
                        // When stopPreview is already called
                        resultCode = ResultCode.PreviewAlreadyStopped;
                    }
                }
                notifyPreviewStopped(resultCode);
            }
        });
    }

    @Override
    public void stopDecoding() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (!operationSemaphore.tryAcquire()) {
                    resultCode = ResultCode.OperatingOtherRequest;
                } else {
                    operating = true;
                    // Decoding states return to Previewing; in ARProcessing the state is left
                    // unchanged and OK is reported.
                    if (state == ControllerState.PreviewingAndDecoding || state == ControllerState.Decoding || state == ControllerState.DecodingForInitialization) {
                        state = ControllerState.Previewing;
                    } else if (state == ControllerState.NotInitialized) {
                        resultCode = ResultCode.PreviewAlreadyStopped;
                    } else if (state != ControllerState.ARProcessing) {
                        resultCode = ResultCode.DecodeAlreadyStopped;
                    }
                }
                notifyDecodeStopped(resultCode);
            }
        });
    }

    @Override
    public void stopAR() {
    }

    @Override
    public void release() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ResultCode resultCode = ResultCode.OK;
                if (!operationSemaphore.tryAcquire()) {
                    resultCode = ResultCode.OperatingOtherRequest;
                } else {
                    operating = true;

                    if (null != camera) {
                        // Only acts in ARProcessing: it shuts down the converter thread, frees the
                        // native converter, stops ARWrapper and returns to Previewing, leaving the
                        // camera open; without an open camera it reports NoCameraResource.
                        if (state == ControllerState.ARProcessing) {

                            // shutdownNow interrupts a running conversion, and clearing the field
                            // under LOCK makes the preview callback skip AR frames from then on.
                            synchronized (LOCK) {
                                if (null != backgroundExecutor) {
                                    backgroundExecutor.shutdownNow();
                                    backgroundExecutor = null;
                                }
                            }

                            // The converter is freed after the executor is shut down, so no new
                            // conversion is submitted after this point.
                            LegacyCameraDriver.releaseConverter();
                            ARWrapper.stop();
                            state = ControllerState.Previewing;
                        } else {
                            resultCode = ResultCode.ARAlreadyStopped;
                        }
                    } else {
                        resultCode = ResultCode.NoCameraResource;
                    }
                }
                if (!resultCode.equals(ResultCode.OK)) {
                    // Report the failure
                    notifyArStopped(resultCode);
                } else {
                    // On success, release the operation lock here
                    operationSemaphore.release();
                    operating = false;
                }
            }
        });
    }

    @Override
    public ControllerState getState() {
        return state;
    }

    private boolean trySetFocusMode(String focusMode) {
        // Returns true only when the mode is supported and applied; a null camera or an
        // unsupported mode leaves the parameters untouched and returns false.
        if (camera == null) {
            return false;
        }
        // Fresh parameters are read so settings already applied to the camera are kept when the
        // focus mode is written back.
        Camera.Parameters localParameters = camera.getParameters();
        List<String> focusModes = localParameters.getSupportedFocusModes();
        for (String tempFocusMode : focusModes) {
            if (tempFocusMode.equals(focusMode)) {
                localParameters.setFocusMode(focusMode);
                camera.setParameters(localParameters);
                return true;
            }
        }
        return false;
    }

    /**
     * Package-level wrapper that lets release reach the private native cleanup.
     */
    static void releaseConverter() {
        cleanUpConverter();
    }

    /**
     * Source is the camera preview size and destination the AR size; it must be called before
     * convertToRGB.
     */
    private static native void setUpConverter(int srcWidth, int srcHeight, int dstWidth, int dstHeight);

    private static native void cleanUpConverter();

    /**
     * Takes one NV21 frame copied from a callback buffer and returns a new RGB array, which is
     * passed to ARWrapper.processVideoFrame.
     */
    private static native byte[] convertToRGB(byte[] yuv);

}
