package com.zennolor.lightid.sdk.embedded;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;
import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.internal.database.model.AuthDetails;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Base controller class of the data flow; the implementation is loaded by class name
 */
public abstract class DataFlowController extends SDKController {
    private static final String TAG = "e";
    private static final Map<String, String> convertControllerClasses;
    private static final Map<String, String> developAuthenticatorClasses;
    /**
     * Every create call looks up this key only; the "linkray" and "rawIDScan" entries are never
     * chosen by create.
     */
    private static final String DEFAULT_DECODE_TYPE = "normal";

    static {
        convertControllerClasses = new HashMap<>();
        developAuthenticatorClasses = new HashMap<>();
        // The map keys are decode-type names; each convert controller key has a matching develop
        // authenticator entry.
        convertControllerClasses.put("normal", "com.zennolor.lightid.sdk.embedded.internal.controller.IDConvertDataFlowController");
        developAuthenticatorClasses.put("normal", "com.zennolor.lightid.sdk.embedded.internal.controller.DevelopAuthenticator");
        convertControllerClasses.put("linkray", "com.zennolor.lightid.sdk.embedded.internal.controller.IDConvertDataFlowController");
        developAuthenticatorClasses.put("linkray", "com.zennolor.lightid.sdk.embedded.internal.controller.DevelopAuthenticator");
        convertControllerClasses.put("rawIDScan", "com.zennolor.lightid.sdk.embedded.internal.controller.RawIDScanDataFlowController");
        developAuthenticatorClasses.put("rawIDScan", "com.zennolor.lightid.sdk.embedded.internal.controller.DevelopAuthenticator");
    }

    protected DataFlowController(Authenticator authenticator, LightIdDatabaseHelper session, SDKMode mode) {
        super(authenticator, session, mode);
    }

    static DataFlowController create(Authenticator authenticator, LightIdDatabaseHelper session, SDKMode mode) {
        String factoryClass;
        // Develop mode loads the DevelopAuthenticator class, which must itself extend
        // DataFlowController; every other mode, including null, loads the ID convert flow
        // controller.
        if (!SDKMode.Develop.equals(mode)) {
            if (!convertControllerClasses.containsKey(DEFAULT_DECODE_TYPE)) {
                throw new UnsupportedOperationException();
            }
            factoryClass = convertControllerClasses.get(DEFAULT_DECODE_TYPE);
        } else {
            if (!developAuthenticatorClasses.containsKey(DEFAULT_DECODE_TYPE)) {
                throw new UnsupportedOperationException();
            }
            factoryClass = developAuthenticatorClasses.get(DEFAULT_DECODE_TYPE);
        }

        try {
            // The loaded class must extend DataFlowController and declare a constructor with
            // (Authenticator, LightIdDatabaseHelper, SDKMode).
            final Class<? extends DataFlowController> clazz = Class.forName(factoryClass).asSubclass(DataFlowController.class);
            final Constructor<? extends DataFlowController> constructor = clazz.getDeclaredConstructor(Authenticator.class, LightIdDatabaseHelper.class, SDKMode.class);
            constructor.setAccessible(true);
            return constructor.newInstance(authenticator, session, mode);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            // Reflection failures end as a logged RuntimeException, so create never returns null.
            throw new RuntimeException("Unsupported!!");
        }
    }

    /**
     * state listener for controller
     */
    public interface StateListener {
        void onStart();
        void onStop();
    }

    /**
     * Callback of decode operation status
     */
    public interface DecodeCallback {
        /**
         * @param status updated status of decode operation.
         */
        void onStatusChanged(DecodeStatus status);
        /**
         * @param value progress value
         */
        void onProgress(int value);
    }

    /**
     * Callback of convert result information
     */
    public interface ConvertCallback {
        /**
         * @param status the status of convert operation
         * @param details authentication details
         * @param raw raw result data
         */
        void onConvertResult(ConvertStatus status, AuthDetails details, JSONArray raw);
    }

    /**
     * Callback for controller start and stop
     */
    public interface ControllerCallback {
        /**
         * @param code result of the operation
         */
        void onControllerStarted(CameraController.ResultCode code);
        /**
         * @param code result of the operation
         * @param completed completion flag
         */
        void onControllerStopped(CameraController.ResultCode code, boolean completed);
    }

    /**
     * Creates AR controller
     * @param component surface for AR
     * @param context the application environment
     * @return ResultCode
     */
    public abstract CameraController.ResultCode createARController(GLSurfaceView component, Context context);

    /**
     * Creates ID convert flow.
     * @param context current UI context
     * @param authenticator device authenticator
     * @param cookie cookie name
     * @param callback controller callback
     * @param listener state listener
     * @return ResultCode
     */
    public abstract CameraController.ResultCode createConvertFlow(Context context, Authenticator authenticator, String cookie, ControllerCallback callback, StateListener listener);

    /**
     * Creates preview controller.
     * @param textureView surface for the preview
     * @param decodeType current decode type
     * @param callback controller callback
     * @return ResultCode
     */
    public abstract CameraController.ResultCode createPreviewController(TextureView textureView, DecodeType decodeType, ControllerCallback callback);

    /**
     * Checks if decoding is supported
     * @param context current context
     * @param startupSequence decode type to check
     * @return true if supported, false otherwise.
     */
    public abstract boolean isDecodeSupported(Context context, DecodeType startupSequence);

    /**
     * Creates decode controller.
     * @param scanMode scan mode for current operation.
     * @param previewArea area of the preview to be decoded.
     * @param decodeConfiguration decode configuration for current operation.
     * @param callback controller callback
     * @param decodeCallback decode callback
     * @param convertCallback convert callback
     * @return ResultCode
     */
    public abstract CameraController.ResultCode createDecodeController(ScanMode scanMode, RectF previewArea, DecodeConfiguration decodeConfiguration, ControllerCallback callback, DecodeCallback decodeCallback, ConvertCallback convertCallback);

    public abstract CameraController.ResultCode createSetupController();
    public abstract CameraController.ResultCode createReadController();
    public abstract CameraController.ResultCode createResetController();

    public abstract boolean isInvalidDevice();
    public abstract void startConvert(Activity activity, JSONArray data, ConvertCallback callback);
    public abstract CameraStatus getCameraStatus();

    /**
     * Possible status of convert operation
     */
    public enum ConvertStatus {
        OK,
        NoConvertResult,
        ConnectionError,
        NetworkError,
        ServerUnavailable,
        ExpiredError,
        ServerError,
        UnknownError;

        /**
         * Maps an API error to a convert status.
         * @param e API error
         * @return the matching ConvertStatus
         */
        public static ConvertStatus fromErrorState(ApiService.ApiException e) {
            // Checks run in this order and the first match wins; an exception reporting success is
            // still mapped to ConnectionError.
            if (e.isSuccess()) {
                return ConvertStatus.ConnectionError;
            }
            if (e.isTemporaryError()) {
                return ConvertStatus.NetworkError;
            }
            if (e.isServiceUnavailable()) {
                return ConvertStatus.ServerUnavailable;
            }
            // An unauthorized response is treated as an expired credential, not as a server error.
            if (e.isUnauthorized()) {
                return ConvertStatus.ExpiredError;
            }
            if (e.isNonRecoverable()) {
                return ConvertStatus.ServerError;
            }
            // Anything not matched above falls through to UnknownError.
            return ConvertStatus.UnknownError;
        }
    }
}
