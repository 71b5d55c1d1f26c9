package com.zennolor.lightid.sdk.embedded.internal.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.zennolor.lightid.sdk.embedded.ApiService;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.CameraConfig;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger.LogLevel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

/**
 * Base for the camera drivers. One concrete driver is chosen by reflection in createDriver, and it
 * reports each start or stop result back through the notify methods, which reset the busy state.
 */
public abstract class CameraController {

    private static final String TAG = "a";

    /** Singleton design pattern. */
    private static CameraController instance = null;
    /**
     * A camera must report every capability in this list to be returned by
     * getCameraIdsByCapability. Adding an entry narrows the set of cameras offered for LightID
     * decoding.
     */
    private static final List<Integer> requiredCapabilities = Arrays.asList(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR);

    /**
     * For lock Object.
     */
    protected static final Object LOCK = new Object();
    /** Controller state (decoding, preview) */
    protected ControllerState state;
    /** ExecutorService for camera operations. */
    protected ExecutorService executor;
    /** ExecutorService for background threads */
    protected ExecutorService backgroundExecutor;
    /** Callback (preview) to be notified of result. */
    protected PreviewListener previewListener;
    /** Callback (decode) to be notified of result. */
    protected DecodeListener decodeListener;
    /** Callback (AR) to be notified of result. */
    protected ARListener arListener;
    /** Callback to be notified of receiving Image. */
    protected CameraController.ImageListener imageListener;
    /** Target for use setting of RepeatingRequest on CaptureSession. */
    protected CameraTarget cameraTarget;
    /** TextureView to preview in. */
    protected TextureView previewView;
    /** Camera Parameters from the SDK client */
    protected Map<String, String> parameters = new HashMap<>();
    /** Now decoding or stopping decode. */
    protected boolean operating;
    /** Semaphore to control camera operation */
    protected Semaphore operationSemaphore;
    /** Context */
    protected Context context;

    protected CameraController(Context context) {
        this.context = context;
    }

    /**
     * Returns the raw sensor orientation on API 21 and above. On older devices it returns a
     * display orientation computed from the current screen rotation, so the two branches do not
     * return the same quantity.
     */
    protected static int getCameraOrientation(Context context, String cameraId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getSensorOrientation(context, cameraId);
        }
        else {
            return calculateDisplayOrientation(context, cameraId);
        }
    }

    /**
     * Builds a map from LENS_FACING_FRONT and LENS_FACING_BACK to the ids of cameras that have
     * every required capability. Both keys are always present, and a list may be empty. If camera
     * access fails partway, the exception is logged and only the ids gathered so far are returned.
     */
    private static Map<Integer, List<String>> getCameraIdsByCapability(Context context) {
        List<String> facingFront = new ArrayList<>();
        List<String> facingBack = new ArrayList<>();
        Map<Integer, List<String>> cameraIds = new HashMap<>();

        CameraManager cameraManager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);

        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics info = cameraManager.getCameraCharacteristics(cameraId);
                int[] infoArray = info.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                List<Integer> intList = new ArrayList<>();
                for (int value : infoArray) {
                    intList.add(value);
                }

                // Any facing other than front, such as an external camera, is put in the back
                // list.
                if (intList.containsAll(requiredCapabilities)) {
                    int len = info.get(CameraCharacteristics.LENS_FACING);
                    if (len == CameraCharacteristics.LENS_FACING_FRONT) {
                        facingFront.add(cameraId);
                    } else {
                        facingBack.add(cameraId);
                    }
                }
            }
        } catch (CameraAccessException e) {
            SdkLogger.logException(TAG, e);
        }
        // Both keys are put even when nothing matched, so callers can look up either facing
        // without a null check on the map entry.
        cameraIds.put(CameraCharacteristics.LENS_FACING_FRONT, facingFront);
        cameraIds.put(CameraCharacteristics.LENS_FACING_BACK, facingBack);

        return cameraIds;
    }

    /**
     * The Camera2 enumeration is only reached behind the SDK_INT check on the next line, which is
     * why the lint warning is suppressed here.
     */
    @SuppressLint("NewApi")
    protected static Map<Integer, List<String>> getCameraIds(Context context, DecodeType type) {
        Map<Integer, List<String>> result;

        // Only LightID decoding on API 21 or later filters cameras by capability. Every other case
        // falls back to the fixed legacy indices.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && type == DecodeType.LightID) { // API Level 21 or later
            result = getCameraIdsByCapability(context);
        } else {
            result = getDefaultCameraIds(context);
        }

        return result;
    }

    /**
     * Returns -1 when the characteristics cannot be read because of a CameraAccessException.
     */
    private static int getSensorOrientation(Context context, String cameraId) {
        CameraManager cameraManager = (CameraManager) context
                .getSystemService(Context.CAMERA_SERVICE);

        int sensorOrientation = -1;

        try {
            CameraCharacteristics info = cameraManager.getCameraCharacteristics(cameraId);
            sensorOrientation = info.get(CameraCharacteristics.SENSOR_ORIENTATION);

        } catch (CameraAccessException e) {
            SdkLogger.logException(TAG, e);
        }

        return sensorOrientation;
    }

    /**
     * Loads the legacy driver for FrameID and the standard driver for every other type. The chosen
     * class is looked up by name and must have a constructor taking a Context. The new driver
     * replaces the stored singleton each time this runs. Any reflection failure is logged and
     * rethrown as a RuntimeException.
     */
    static CameraController createDriver(Context context, DecodeType type) {
        try {
            String className = type.equals(DecodeType.FrameID)
                    ? "com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.LegacyCameraDriver"
                    : "com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.StandardCameraDriver";
            Constructor<? extends CameraController> controller =
                    Class.forName(className)
                            .asSubclass(CameraController.class)
                            .getDeclaredConstructor(Context.class);
            controller.setAccessible(true);
            instance = controller.newInstance(context);
            return instance;
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            throw new RuntimeException("Unsupported!!");
        }
    }

    /**
     * Maps each facing to its legacy Camera index rendered as a string, so the ids can be parsed
     * back with Integer.parseInt. Whether a camera at that index exists is not checked here.
     */
    private static Map<Integer, List<String>> getDefaultCameraIds(Context context) {
        List<String> facingFront = new ArrayList<>();
        facingFront.add(String.valueOf(Camera.CameraInfo.CAMERA_FACING_FRONT));

        List<String> facingBack = new ArrayList<>();
        facingBack.add(String.valueOf(Camera.CameraInfo.CAMERA_FACING_BACK));

        Map<Integer, List<String>> cameraIds = new HashMap<>();
        cameraIds.put(CameraCharacteristics.LENS_FACING_FRONT, facingFront);
        cameraIds.put(CameraCharacteristics.LENS_FACING_BACK, facingBack);

        return cameraIds;
    }

    // for the legacy Camera API
    private static int calculateDisplayOrientation(Context context, String cameraId) {
        // The cameraId must be a decimal legacy camera index, otherwise parseInt throws
        // NumberFormatException.
        int cameraIndex = Integer.parseInt(cameraId);
        int displayOrientation = 0;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, info);
        Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0; break;
            case Surface.ROTATION_90:
                degrees = 90; break;
            case Surface.ROTATION_180:
                degrees = 180; break;
            case Surface.ROTATION_270:
                degrees = 270; break;
        }

        // Front camera example: orientation 270 with rotation 90 gives (270+90)%360=0, and the
        // mirror compensation gives (360-0)%360=0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;  // compensate the mirror
        }
        else {  // back-facing
            // Back camera example: orientation 90 with rotation 270 gives (90-270+360)%360=180.
            // The +360 keeps the operand non-negative before the modulo.
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }

        return displayOrientation;
    }

    /**
     * Select camera for use in preview and/or decode.
     *
     * @param cameraFacing CameraInfo.CAMERA_FACING_BACK or
     *                     CameraInfo.CAMERA_FACING_FRONT
     */
    public abstract void selectCamera(int cameraFacing);

    /**
     * Start preview and decode, then try to start preview.<br>
     * ResultCode can display preview when it is OK.
     *
     * @param height    for TextureView
     * @param cameraConfig  parameters for streaming
     * @param textureView the preview view to use
     * @param callback      the callback for Preview
     * @param target        the callback Surface to get image from camera
     */
    public abstract void startPreview(int height,
                                      CameraConfig cameraConfig,
                                      TextureView textureView,
                                      PreviewListener callback,
                                      CameraTarget target);

    /**
     * Configure parameters of decoding.
     *
     * @param heightPixel height of image
     * @param cameraConfig  parameters for streaming
     * @param decodeCallback      to be notified of receiving a decoded data.
     * @param timestampCallback     to be notified of receiving a timestamp.
     */
    public abstract void configureDecoding(int heightPixel,
                                           CameraConfig cameraConfig,
                                           DecodeListener decodeCallback,
                                           TimestampListener timestampCallback);

    /**
     * Notify "stop Preview finished" to listeners.
     *
     * @param resultCode the result of preview.
     */
    protected void notifyPreviewStopped(ResultCode resultCode) {
        // Every notify method follows the same order. It clears operating, returns the single
        // operation permit if it is held, and only then calls the listener. Because the permit is
        // already released, a listener may start a new operation from inside its callback.
        SdkLogger.logError(LogLevel.DEBUG, TAG,
                "notifyStopPreviewFinished..."
                        + "ErrorCode:" + resultCode
                        + ", CameraStatus:" + state
                        + ", SemaphoreAvailablePermits:" + operationSemaphore
                        .availablePermits());
        operating = false;
        // Releasing only at zero permits stops repeated notifications from pushing the permit
        // count above one. This relies on the semaphore being created with a single permit.
        if (operationSemaphore.availablePermits() == 0) {
            operationSemaphore.release();
        }

        if (previewListener != null) {
            previewListener.onStopped(resultCode);
        }
    }

    /**
     * Notify "start Preview finished" to listeners.
     *
     * @param resultCode the result of preview.
     * @param param the preview result parameter set
     */
    protected void notifyPreviewStartResult(ResultCode resultCode, Map<String, String> param) {
        SdkLogger.logError(LogLevel.DEBUG, TAG,
                "notifyStartPreviewFinished..."
                        + "ErrorCode:" + resultCode
                        + ", CameraStatus:" + state
                        + ", SemaphoreAvailablePermits:" + operationSemaphore
                        .availablePermits());
        operating = false;
        if (operationSemaphore.availablePermits() == 0) {
            operationSemaphore.release();
        }

        if (previewListener != null) {
            previewListener.onStarted(resultCode, param);
        }
    }

    public abstract void setState(ControllerState state);

    /**
     * Start preview and decode, then try to start decode.<br>
     * Decode result displays to decodeCallBack, and a image displays to displayCallBack.<br>
     * You should call setDecodeParameter before calling this method.
     *
     * @param decodeListener to be notified of receiving a decoded data.
     * @param imageListener to be notified of receiving a Image data.
     */
    public abstract void startDecoding(DecodeListener decodeListener,
                                       ImageListener imageListener);

    /**
     * Start AR processing with JSON config file
     * @param jsonPath  AR config json path
     * @param arListener the AR state listener
     */
    public abstract void startARProcessing(String jsonPath, ARListener arListener);


    public abstract boolean isPreviewing();

    /**
     * Start stopping preview.
     */
    public abstract void stopPreview();

    /**
     * Notify "stop Decode finished" to listeners.
     *
     * @param resultCode the result of Decode.
     */
    protected void notifyDecodeStopped(ResultCode resultCode) {
        SdkLogger.logError(LogLevel.DEBUG, TAG,
                "notifyStopDecodeFinished..."
                        + "ErrorCode:" + resultCode
                        + ", CameraStatus:" + state
                        + ", SemaphoreAvailablePermits:" + operationSemaphore
                        .availablePermits());
        operating = false;
        if (operationSemaphore.availablePermits() == 0) {
            operationSemaphore.release();
        }

        if (decodeListener != null) {
            decodeListener.onStopped(resultCode);
        }
    }

    /**
     * Stop Camera Decode.
     */
    public abstract void stopDecoding();

    /**
     * Notify "start Decode finished" to listeners.
     *
     * @param resultCode the result of Decode.
     */
    protected void notifyDecodeStarted(ResultCode resultCode) {
        SdkLogger.logError(LogLevel.DEBUG, TAG,
                "notifyStartDecodeFinished..."
                        + "ErrorCode:" + resultCode
                        + ", CameraStatus:" + state
                        + ", SemaphoreAvailablePermits:" + operationSemaphore
                        .availablePermits());
        operating = false;
        if (operationSemaphore.availablePermits() == 0) {
            operationSemaphore.release();
        }

        if (decodeListener != null) {
            decodeListener.onStarted(resultCode);
        }
    }

    /**
     * Notify "start AR finished" to listeners.
     *
     * @param resultCode the result of AR processing.
     */
    protected void notifyArStarted(ResultCode resultCode) {
        // Unlike the other notify methods, the AR variants leave the semaphore permit count out of
        // the log message.
        SdkLogger.logError(LogLevel.DEBUG, TAG,
                "notifyStartARFinished..."
                        + "ErrorCode:" + resultCode
                        + ", CameraStatus:" + state
        );
        operating = false;
        if (operationSemaphore.availablePermits() == 0) {
            operationSemaphore.release();
        }

        if (arListener != null) {
            arListener.onArStart(resultCode);
        }
    }

    /**
     *  Stop AR processing.
     */
    public abstract void stopAR();

    /**
     * Notify "stop AR finished" to listeners.
     *
     * @param resultCode the result of AR processing.
     */
    protected void notifyArStopped(ResultCode resultCode) {
        SdkLogger.logError(LogLevel.DEBUG, TAG,
                "notifyStopARFinished..."
                        + "ErrorCode:" + resultCode
                        + ", CameraStatus:" + state
        );
        operating = false;
        if (operationSemaphore.availablePermits() == 0) {
            operationSemaphore.release();
        }

        if (arListener != null) {
            arListener.onArStop(resultCode);
        }
    }

    public abstract void release();

    public abstract ControllerState getState();

    /**
     * Check Camera access is permitted.
     *
     * @return permit or not permit
     */
    protected boolean hasCameraPermission() {
        String packageName = context.getPackageName();
        return PackageManager.PERMISSION_GRANTED ==
                context.getPackageManager()
                        .checkPermission(Manifest.permission.CAMERA, packageName);
    }

    /**
     * Maps a native status code to a ResultCode. Any code of 0 or above is OK. Codes from -1 to
     * -9998 are composite errors, and codes from -9999 to -19998 are SDK errors; unlisted codes in
     * either band give UnknownError. Exactly -9999 falls into the SDK band, because the first test
     * is strict. Codes of -19999 and below also return OK.
     */
    public ResultCode toResultCode(int result) {
        // Occurs no error
        if (result >= 0) {
            return ResultCode.OK;

        // Occurs Composite Error
        } else if (-9999 < result) {
            switch (result) {
                // Composite: error of Loading Camera Parameters
                case -902:
                    return ResultCode.FailedLoadCameraParameters;

                // Composite: error of Loading Marker Dataset
                case -701:
                    // The -701 code maps to the Fset3 marker-data result, and -704 maps to the
                    // plain Fset result.
                    return ResultCode.FailedLoadMarkerDataFset3;
                case -704:
                    return ResultCode.FailedLoadMarkerDataFset;

                // Composite: error of Loading Marker Configuration
                case -106:
                    return ResultCode.FailedLoadMarkerConfigurationType;
                case -104:
                    return ResultCode.FailedLoadMarkerConfigurationNum;
                case -105:
                    return ResultCode.FailedLoadMarkerConfigurationName;
                case -103:
                    return ResultCode.FailedLoadMarkerConfigurationFile;
                case -108:
                    return ResultCode.FailedUnknownMarkerConfigurationType;

                // Composite: error of Loading AR Model Config
                case -502:
                    return ResultCode.FailedLoadARModelConfigurationFile;
                case -503:
                    return ResultCode.FailedLoadARModelConfigurationNum;
                case -504:
                    return ResultCode.FailedInvalidARModelConfigurationNum;
                case -506:
                    return ResultCode.FailedLoadARModelConfigurationFileName;
                case -507:
                    return ResultCode.FailedLoadARModelConfigurationFilePath;
                case -508:
                    return ResultCode.FailedLoadARModelConfigurationTranslation;
                case -509:
                    return ResultCode.FailedLoadARModelConfigurationRotation;
                case -510:
                    return ResultCode.FailedLoadARModelConfigurationScale;
                case -511:
                    return ResultCode.FailedLoadARModelConfigurationMultiMovie;

                // Composite: error of Loading AR Model Data
                case -513:
                    return ResultCode.FailedUnSupportedModelType;
                case -512:
                    return ResultCode.FailedLoadARModelFile;

                default:
                    return ResultCode.UnknownError;
            }

        // Occurs SDK Error
        } else if (-19999 < result) {
            switch (result) {
                case -11002:
                    return ResultCode.FailedDownloadARConfigurationFile;
                case -11003:
                    return ResultCode.FailedGetARContentsURL;
                case -11005:
                    return ResultCode.FailedDownloadARContents;
                case -11006:
                    return ResultCode.FailedUnZipARContents;
                case -11008:
                    return ResultCode.FailedInvalidARContents;

                default:
                    return ResultCode.UnknownError;
            }

        // Others
        } else {
            return ResultCode.OK;
        }
    }

    public enum ControllerState {
        NotInitialized,
        Previewing,
        Decoding,
        PreviewingAndDecoding,
        DecodingForInitialization,
        ARProcessing
    }

    public enum SessionState {
        Configured,
        ConfigureFailed,
        Closed
    }

    /**
     * The class for recording results of preview and/or decode.
     */
    public enum ResultCode {
        /**
         * Preview and/or decode success
         */
        OK("OK"),
        /**
         * Camera access is not permitted from OS
         */
        CameraAccessNotPermitted(
                "Camera access is not permitted. "),
        /**
         * Invalid camera is specified
         */
        InvalidCameraSpecified(
                "Invalid camera is specified. "),
        /**
         * Now operating other request
         */
        OperatingOtherRequest(
                "Operating other request now. "),
        /**
         * Camera session can't be setup
         */
        FailToSetupCaptureSession(
                "Fail to setup capture session. "),
        /**
         * Camera session can't be setup (with legacy decoder)
         */
        FailToSetupCaptureSessionFrame(
                "Fail to setup capture session. "),
        /**
         * Preview is already started
         */
        PreviewAlreadyStarted(
                "Preview is already started. "),
        /**
         * Preview is already stopped
         */
        PreviewAlreadyStopped(
                "Preview is already stopped. "),
        /**
         * Decode is already started
         */
        DecodeAlreadyStarted(
                "Decode is already started. "),
        /**
         * Decode is already stopped
         */
        DecodeAlreadyStopped(
                "Decode is already stopped. "),
        /**
         * AR process is already started
         */
        ARAlreadyStarted(
                "AR process is already started. "),
        /**
         * AR process is already stopped
         */
        ARAlreadyStopped(
                "AR process is already stopped. "),
        /**
         * Camera device can't be got
         */
        FailToGetCameraDeviceResource(
                "Fail to get camera device resource. "),
        /**
         * Camera device can't be got (with legacy decoder)
         */
        FailToGetCameraDeviceResourceFrame(
                "Fail to get camera device resource. "),
        /**
         * No camera resource is available
         */
        NoCameraResource(
                "No camera resource. "),
        /**
         * Camera session can't be configured
         */
        FailToConfigureCaptureSession(
                "Fail to configure capture session. "),
        /**
         * Camera session can't be configured (with legacy decoder)
         */
        FailToConfigureCaptureSessionFrame(
                "Fail to configure capture session. "),
        /**
         * Preview request has invalid parameter (preview view, callback etc)
         */
        WrongParameter(
                "Given wrong parameter. "),
        /**
         * Preview request has invalid parameter (preview view, callback etc) (with legacy decoder)
         */
        WrongParameterFrame(
                "Given wrong parameter. "),
        /**
         * Preview view is not available
         */
        PreviewViewIsNotAvailable(
                "Preview view is not available. "),

        /**
         * Occurred a camera runtime error
         */
        RuntimeErrorIsOccurred(
                "Camera runtime error is occurred. "),


        /**
         * AR process API is not supported
         */
        UnsupportedARProcessAPI(
                "Unsupported AR process API. "),

        /**
         * Failed to download AR Configuration file because can't connect to network
         */
        ConnectionErrorDownloadARConfigurationFile(
                "Can't connect to network. "),

        /**
         * Failed to download AR Configuration file because of network error
         */
        NetworkErrorDownloadARConfigurationFile(
                "Network error. "),

        /**
         * Failed to download AR Configuration file because of Service unavailable error
         */
        ServerUnavailableDownloadARConfigurationFile(
                "Server temporally unavailable. "),

        /**
         * Failed to download AR Configuration file because of server(API) error
         */
        ServerErrorDownloadARConfigurationFile(
                "Server error. "),

        /**
         * Failed to load AR configuration file
         */
        FailedDownloadARConfigurationFile(
                "Failed to get AR Contents. "),

        /**
         * AR contents URL not exists
         */
        FailedGetARContentsURL(
                "Failed to get AR Contents. "),

        /**
         * Failed to download AR contents because can't connect to network
         */
        ConnectionErrorDownloadARContents(
                "Can't connect to network. "),

        /**
         * Failed to download AR contents because of network error
         */
        NetworkErrorDownloadARContents(
                "Network error. "),

        /**
         * Failed to download AR contents because of Service unavailable error
         */
        ServerUnavailableDownloadARContents(
                "Server temporally unavailable. "),

        /**
         * Failed to download AR Contents because of server(API) error
         */
        ServerErrorDownloadARContents(
                "Server error. "),

        /**
         * Failed to download AR Contents
         */
        FailedDownloadARContents(
                "Failed to get AR Contents. "),

        /**
         * Failed to unzip downloaded AR contents
         */
        FailedUnZipARContents(
                "Failed to get AR Contents. "),

        /**
         * Failed to load downloaded AR contents
         */
        FailedInvalidARContents(
                "Failed to get AR Contents. "),


        /**
         * Failed to load marker configuration file
         */
        FailedLoadMarkerConfigurationFile(
                "Failed to load marker configuration. "),

        /**
         * Failed to load the number of markers
         */
        FailedLoadMarkerConfigurationNum(
                "Failed to load marker configuration. "),

        /**
         * Failed to load marker name
         */
        FailedLoadMarkerConfigurationName(
                "Failed to load marker configuration. "),

        /**
         * Failed to load marker type
         */
        FailedLoadMarkerConfigurationType(
                "Failed to load marker configuration. "),

        /**
         * Loaded unknown type marker
         */
        FailedUnknownMarkerConfigurationType(
                "Failed to load marker configuration. "),

        /**
         * Failed to load AR model config file
         */
        FailedLoadARModelConfigurationFile(
                "Failed to load AR model configuration. "),

        /**
         * Failed to load the number of models
         */
        FailedLoadARModelConfigurationNum(
                "Failed to load AR model configuration. "),

        /**
         * The number of models invalid
         */
        FailedInvalidARModelConfigurationNum(
                "Failed to load AR model configuration. "),

        /**
         * Failed to load model name
         */
        FailedLoadARModelConfigurationFileName(
                "Failed to load AR model configuration. "),

        /**
         * Failed to load model path
         */
        FailedLoadARModelConfigurationFilePath(
                "Failed to load AR model configuration. "),

        /**
         * Failed to load model translation
         */
        FailedLoadARModelConfigurationTranslation(
                "Failed to load AR model configuration. "),

        /**
         * Failed to load model rotation
         */
        FailedLoadARModelConfigurationRotation(
                "Failed to load AR model configuration. "),

        /**
         * Failed to load model scale
         */
        FailedLoadARModelConfigurationScale(
                "Failed to load AR model configuration. "),

        /**
         * Failed to load multi-movie mode flag
         */
        FailedLoadARModelConfigurationMultiMovie(
                "Failed to load AR model configuration. "),


        /**
         * Failed to load unknown format model
         */
        FailedUnSupportedModelType(
                "Failed to load AR model Data. "),

        /**
         * Failed to load model data from AR model file
         */
        FailedLoadARModelFile(
                "Failed to load AR model Data. "),


        /**
         * Failed to load Fset file
         */
        FailedLoadMarkerDataFset3(
                "Failed to load marker data. "),

        /**
         * Failed to load marker data
         */
        FailedLoadMarkerDataFset(
                "Failed to load marker data. "),

        /**
         * Failed to load camera parameters
         */
        FailedLoadCameraParameters(
                "Failed to load camera parameters. "),


        /**
         * AR view is not available
         */
        ARViewIsNotAvailable(
                "AR view is not available. "),

        /**
         * Camera resource of a device is not enough to execute AR
         */
        NotEnoughDeviceResource(
                "Device doesn't have enough resource to execute AR now. "),


        /**
         * Unknown Error
         */
        UnknownError(
                "Unknown error is occurred. ");

        private final String message;

        ResultCode(String message) {
            this.message = message;
        }
        /**
         * The branches are tested in this order and the first true one wins. A success flag maps
         * to the connection-error result, and unauthorized and non-recoverable both map to the
         * server-error result.
         */
        public static ResultCode fromDownloadConfigError(
                ApiService.ApiException e) {
            if (e.isSuccess()) {
                return ConnectionErrorDownloadARConfigurationFile;
            } else if (e.isTemporaryError()) {
                return NetworkErrorDownloadARConfigurationFile;
            } else if (e.isServiceUnavailable()) {
                return ServerUnavailableDownloadARConfigurationFile;
            } else if (e.isUnauthorized()) {
                return ServerErrorDownloadARConfigurationFile;
            } else if (e.isNonRecoverable()) {
                return ServerErrorDownloadARConfigurationFile;
            } else {
                return UnknownError;
            }
        }
        /**
         * The checks follow the same order as fromDownloadConfigError but return the AR-contents
         * results.
         */
        public static ResultCode fromDownloadContentsError(ApiService.ApiException e) {
            if (e.isSuccess()) {
                return ConnectionErrorDownloadARContents;
            } else if (e.isTemporaryError()) {
                return NetworkErrorDownloadARContents;
            } else if (e.isServiceUnavailable()) {
                return ServerUnavailableDownloadARContents;
            } else if (e.isUnauthorized()) {
                return ServerErrorDownloadARContents;
            } else if (e.isNonRecoverable()) {
                return ServerErrorDownloadARContents;
            } else {
                return UnknownError;
            }
        }

        /**
         * Returns the user-facing message rather than the constant name, so several constants
         * print the same text.
         */
        @Override
        public String toString() {
            return this.message;
        }
    }

    /**
     * Image frame data received from the camera.
     */
    public class Frame2 {
        public byte[] data;
        public int width;
        public int height;
        public int rowStride;
        public int offsetX;
        public int offsetY;
        public int cropWidth;
        public int cropHeight;
    }

    /**
     * Listener interface for Preview.
     */
    public interface PreviewListener {
        /**
         * on Started
         * @param errorCode : Error Code
         * @param param : param
         */
        void onStarted(ResultCode errorCode, Map<String, String> param);
        /**
         * on Stopped
         * @param errorCode : Error Code
         */
        void onStopped(ResultCode errorCode);
    }

    /**
     * Listener interface for AR process.
     */
    public interface ARListener {
        public void onArStart(ResultCode errorCode);
        public void onArStop(ResultCode errorCode);
    }

    /**
     * Listener interface for Decode.
     */
    public interface DecodeListener {
        /**
         * called when Decode start result returned
         * @param error Decode Error
         */
        void onStarted(ResultCode error);
        void onStopped(ResultCode error);
    }

    /**
     * Listener interface for getting image.
     */
    public interface ImageListener {
        /**
         * @param frame image frame data
         */
        void onImageAvailable(Frame2 frame);
    }

    public interface TimestampListener {
        /**
         * @param timestamp timestamp
         */
        void onTimestamp(long timestamp);
    }

    /**
     * Target Interface for use setRepeatingRequest on capture session.
     */
    public interface CameraTarget {}
}
