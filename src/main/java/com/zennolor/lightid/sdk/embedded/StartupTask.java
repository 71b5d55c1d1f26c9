/*
 * Runs the SDK startup checks in order and reports one outcome through a ResultCallback. The
 * stages are a device check that picks a decode type, a license authentication, a camera
 * permission check, and a match of the decode type against what the license allows. For LightID a
 * calibration follows, and its result arrives in a listener. The decode type, support status and
 * authenticator live in fields that each stage reads and may change, and deliverResult passes them
 * on only when the result is a success.
 */
package com.zennolor.lightid.sdk.embedded;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.constant.SupportStatus;
import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class StartupTask implements Runnable {
    private static final String tag = StartupTask.class.getSimpleName();

    private final Activity activity;
    private final Intent intent;
    private final LightIdDatabaseHelper config;
    private final String key;
    private final SDKMode sdkMode;
    private final ResultCallback resultCallback;

    /**
     * Stays null until run creates one. runAuthenticated and the calibration listener dereference
     * it, so they depend on run having set it first.
     */
    private Authenticator authenticator = null;
    private SupportStatus supportStatus = SupportStatus.Unsupported;
    /**
     * None until checkDevice chooses LightID or FrameID; later stages may lower LightID to
     * FrameID.
     */
    private DecodeType decodeType = DecodeType.None;

    public StartupTask(Activity activity, Intent intent, LightIdDatabaseHelper config, String key, SDKMode sdkMode, ResultCallback resultCallback) {
        this.activity = activity;
        this.intent = intent;
        this.config = config;
        this.key = key;
        this.sdkMode = sdkMode;
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        ErrorInfo errorInfo;

        errorInfo = checkDevice();
        if (!errorInfo.isSucceeded()) {
            deliverResult(errorInfo);
            return;
        }

        // Stored in the field before authenticating so that later stages and the calibration
        // listener can reach it.
        Authenticator authenticator = Authenticator.createAuthenticator(config, sdkMode);
        this.authenticator = authenticator;
        Authenticator.ResultCode authenticationResult;

        try {
            authenticationResult = authenticator.authenticate(activity, key, intent);
            if (!Authenticator.ResultCode.OK.equals(authenticationResult)) {
            }
        }
        catch (Exception e) {
            SdkLogger.logException(tag, e);
            authenticationResult = Authenticator.ResultCode.UnknownError;
        }
        if (!Authenticator.ResultCode.OK.equals(authenticationResult)) {
            errorInfo = ErrorCatalog.errorForAuthenticator(authenticationResult);
            deliverResult(errorInfo);
            return;
        }
        runAuthenticated();
    }

    /**
     * The stages after a passed licence check, run with the authenticator field holding the
     * authenticated one: camera permission, the license's decode types, then calibration.
     */
    void runAuthenticated() {
        ErrorInfo errorInfo;
        Authenticator.ResultCode authenticationResult;

        // Computed on every Android version but only acted on from Lollipop on. On older versions
        // a missing camera permission does not stop startup here.
        String missingPermissions[] = missingPermissions(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!ArrayUtils.isEmpty(missingPermissions)) {
                errorInfo = ErrorCatalog.noPermission;
                deliverResult(errorInfo);
                return;
            }
        }

        // Decode types are compared by their integer values. For example, decodeType LightID with
        // a license set holding only FrameID's value lowers decodeType to FrameID, while a set
        // holding neither value gives the unsupported-device error.
        Set<Integer> decodeTypes = this.authenticator.getSupportedDecodeTypes();
        if (decodeType.equals(DecodeType.LightID) && !decodeTypes.contains(DecodeType.LightID.getValue())) {
            if(!decodeTypes.contains(DecodeType.FrameID.getValue())) {
                authenticationResult = Authenticator.ResultCode.UnsupportedDeviceError;
                errorInfo = ErrorCatalog.errorForAuthenticator(authenticationResult);
                deliverResult(errorInfo);
                return;
            }
            else {
                decodeType = DecodeType.FrameID;
            }
        }
        else if (decodeType.equals(DecodeType.FrameID) && !decodeTypes.contains(DecodeType.FrameID.getValue())) {
            authenticationResult = Authenticator.ResultCode.UnsupportedDeviceError;
            errorInfo = ErrorCatalog.errorForAuthenticator(authenticationResult);
            deliverResult(errorInfo);
            return;
        }

        // FrameID needs no calibration and succeeds at once. Otherwise the result is delivered
        // later by statusListener.
        if (decodeType.equals(DecodeType.FrameID)) {
            supportStatus = SupportStatus.Supported;
            deliverResult(ErrorCatalog.noError);
        }
        else {
            Calibrator calibrator = Calibrator.create(this.authenticator, config, sdkMode);
            calibrator.calibrate(activity, statusListener);
        }
    }

    /**
     * On failure the callback always gets a null authenticator, Unsupported and None, whatever the
     * fields hold.
     */
    private void deliverResult(ErrorInfo errorInfo) {
        if(errorInfo.isSucceeded()) {
            resultCallback.onResult(errorInfo, authenticator, supportStatus, decodeType);
        }
        else {
            resultCallback.onResult(errorInfo, null, SupportStatus.Unsupported, DecodeType.None);
        }
    }

    /**
     * Versions from Jelly Bean up to before Lollipop skip the rooted check and try FrameID only,
     * failing with unsupportedCameraApi if it is not supported. Lollipop and later try LightID
     * first and fall back to FrameID without checking FrameID support here. On success it returns
     * noError with decodeType set.
     */
    private ErrorInfo checkDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return ErrorCatalog.oldAndroidVersion;
        }

        DataFlowController controller = DataFlowController.create(null, config, sdkMode);
        // A positive check here means a rooted device or USB debugging mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && controller.isInvalidDevice()) {
            return ErrorCatalog.rootedDevice;
        }

        decodeType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? DecodeType.LightID : DecodeType.FrameID;
        if (!controller.isDecodeSupported(activity, decodeType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                decodeType = DecodeType.FrameID;
            }
            else {
                return ErrorCatalog.unsupportedCameraApi;
            }
        }
        return ErrorCatalog.noError;
    }

    /**
     * Returns an empty array when every required permission, here only CAMERA, is granted to this
     * process's pid and uid; ArrayUtils.isEmpty treats that array as empty.
     */
    private String[] missingPermissions(Context context) {
        List<String> missingPermissions = new ArrayList<>();
        final String requiredPermissions[] = { Manifest.permission.CAMERA };
        for(String perm : requiredPermissions) {
            if(context.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(perm);
            }
        }
        return missingPermissions.toArray(new String[0]);
    }

    /**
     * Non-OK calibration results are not mapped through the catalog. They become a FrameID success
     * when the license allows FrameID, and the unsupported-device error otherwise.
     */
    private Calibrator.CalibrationCallback statusListener = new Calibrator.CalibrationCallback() {
        @Override
        public void onCalibrated(Calibrator.CalibrationStatus status) {
            if(!Calibrator.CalibrationStatus.OK.equals(status)) {
                if(authenticator.getSupportedDecodeTypes().contains(DecodeType.FrameID.getValue())) {
                    supportStatus = SupportStatus.Supported;
                    decodeType = DecodeType.FrameID;
                    deliverResult(ErrorCatalog.noError);
                }
                else {
                    supportStatus = SupportStatus.Unsupported;
                    decodeType = DecodeType.None;
                    deliverResult(ErrorCatalog.errorForAuthenticator(Authenticator.ResultCode.UnsupportedDeviceError));
                }
            }
            else {
                // In this branch the status is OK, so support becomes Supported and decodeType
                // keeps the value it had when calibration began.
                supportStatus = (status == Calibrator.CalibrationStatus.OK) ? SupportStatus.Supported : SupportStatus.Unsupported;
                deliverResult(ErrorCatalog.noError);
            }
        }
    };

    /**
     * On failure the last three arguments are null, Unsupported and None.
     */
    interface ResultCallback {
        void onResult(ErrorInfo errorInfo, Authenticator authenticator, SupportStatus supportStatus, DecodeType decodeType);
    }
}
