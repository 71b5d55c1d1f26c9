/*
 * Maps result codes from authentication, calibration, URI conversion and camera control onto
 * ErrorInfo values, each pairing an LID code string with a message. It also exposes fixed
 * ErrorInfo constants for failures that have no code enum. Static fields are initialized in
 * textual order, and the map fields are filled by builder methods that read the constants by name.
 * So every constant a builder uses must be declared above the map field that calls that builder.
 * Lookups go through the errorFor methods, which fall back to an unknown-error entry when a code
 * has no mapping.
 */
package com.zennolor.lightid.sdk.embedded;

import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members. Its maps are built once during class initialization and are only read
 * afterwards.
 */
class ErrorCatalog {
    // Must be initialized before the maps below, which reference it while being built.
    private static final ErrorInfo unsupportedDevice = new ErrorInfo("LID-30067201", "SDK doesn't support this device.");

    /**
     * Shared success value: the OK entry of every map below is this same instance, so a successful
     * lookup from any errorFor method returns it.
     */
    public static final ErrorInfo noError = new ErrorInfo("LID-00000000", "");
    public static final ErrorInfo sdkUnavailable = new ErrorInfo("LID-30067000", "SDK is unavailable.");
    /**
     * A general unknown error with its own code, separate from the UnknownError entries of the
     * maps, which carry LID-30067199, LID-30067299 and LID-30017399.
     */
    public static final ErrorInfo unknownError = new ErrorInfo("LID-30067099", "Unknown error.");

    /**
     * Has the same message as cameraOperatingOtherRequest but a different code; only the camera
     * one is placed in the camera map.
     */
    public static final ErrorInfo operatingOtherRequest = new ErrorInfo("LID-30017001", "Operating other request now.");
    public static final ErrorInfo alreadyInitialized = new ErrorInfo("LID-30017002", "SDK is already initialized.");
    public static final ErrorInfo rootedDevice = new ErrorInfo("LID-30067003", "Don't use SDK on rooted device or USB debugging mode.");
    public static final ErrorInfo oldAndroidVersion = new ErrorInfo("LID-30067004", "Android Version of this devices is older than required.");
    public static final ErrorInfo noPermission = new ErrorInfo("LID-30067005", "No permission.");
    public static final ErrorInfo unsupportedCameraApi = new ErrorInfo("LID-30067006", "Unsupported camera API.");
    public static final ErrorInfo unsupportedArProcessApi = new ErrorInfo("LID-30017015", "Unsupported AR process API.");

    /**
     * Built at this point, so only unsupportedDevice and noError need to be initialized before it,
     * and both are declared above.
     */
    private static final Map<Authenticator.ResultCode, ErrorInfo> authenticatorErrors = buildAuthenticatorErrors();
    /**
     * Keyed by calibration status. RequiredCalibration reuses unsupportedDevice, so it reports the
     * same code as the authenticator's UnsupportedDeviceError.
     */
    private static final Map<Calibrator.CalibrationStatus, ErrorInfo> skewErrors = buildCalibrationErrors();
    public static final ErrorInfo cameraOperatingOtherRequest = new ErrorInfo("LID-30017301", "Operating other request now.");
    public static final ErrorInfo calibrating = new ErrorInfo("LID-30010007", "Now calibrating.");
    public static final ErrorInfo noCameraParameter = new ErrorInfo("LID-30017008", "No camera parameter.");
    public static final ErrorInfo previewAlreadyStarted = new ErrorInfo("LID-30017009", "Previewing is already started.");
    public static final ErrorInfo previewAlreadyStopped = new ErrorInfo("LID-30017010", "Preview is already stopped.");
    public static final ErrorInfo decodeAlreadyStarted = new ErrorInfo("LID-30017011", "Decoding is already started.");
    /**
     * Shares code LID-30017013 and its message with previewStopConflictAlt but is a distinct
     * object. The camera map holds the Alt instance, so an identity comparison against this one
     * will not match what errorForCamera returns.
     */
    public static final ErrorInfo previewStopConflict = new ErrorInfo("LID-30017013", "Preview is already stopped.");
    public static final ErrorInfo arAlreadyStarted = new ErrorInfo("LID-30017016", "AR process is already started.");
    public static final ErrorInfo arAlreadyStopped = new ErrorInfo("LID-30017017", "AR process is already stopped.");

    public static final ErrorInfo decodeAlreadyStopped = new ErrorInfo("LID-30017012", "Decoding is already stopped.");
    public static final ErrorInfo previewStopConflictAlt = new ErrorInfo("LID-30017013", "Preview is already stopped.");
    public static final ErrorInfo nowDecoding = new ErrorInfo("LID-30017014", "Now decoding.");

    private static final Map<DataFlowController.ConvertStatus, ErrorInfo> uriErrors = buildConversionErrors();
    /**
     * Must stay below every constant buildCameraErrors reads, the last being
     * previewStopConflictAlt. Those reads happen inside a method, so the compiler does not reject
     * a forward reference. Moving this line higher would silently store null for the affected
     * codes.
     */
    private static final Map<CameraController.ResultCode, ErrorInfo> arCameraErrors = buildCameraErrors();

	/**
	 * Declared after all map fields and used by none of the builders. A builder that starts using
	 * it would need this declaration moved above its map field.
	 */
	public static final ErrorInfo internalAuthError = new ErrorInfo("LID-30067354", "Internal error is occurred in authentication process. ");

    /**
     * Returns the mapped entry for code, or the UnknownError entry (LID-30067199) when code has no
     * entry; for example, ExpiredError yields LID-30067111. HashMap accepts a null key, so a null
     * code fails containsKey and also gets the unknown entry.
     */
    static ErrorInfo errorForAuthenticator(Authenticator.ResultCode code) {
        if(authenticatorErrors.containsKey(code)) {
            return authenticatorErrors.get(code);
        }
        else {
            return authenticatorErrors.get(Authenticator.ResultCode.UnknownError);
        }
    }

    /**
     * Same lookup pattern over the conversion map. Unmapped statuses, including null, give the
     * UnknownError entry LID-30017399.
     */
    static ErrorInfo errorForConversion(DataFlowController.ConvertStatus status) {
        if(uriErrors.containsKey(status)) {
            return uriErrors.get(status);
        }
        else {
            return uriErrors.get(DataFlowController.ConvertStatus.UnknownError);
        }
    }

    /**
     * The fallback entry has the same code and message as the camera map's own UnknownError entry,
     * LID-30017399, but it is a different object.
     */
    static ErrorInfo errorForCamera(CameraController.ResultCode code) {
        if(arCameraErrors.containsKey(code)) {
            return arCameraErrors.get(code);
        }
        else {
            // Unmapped camera codes fall back to the conversion map's unknown error.
            return uriErrors.get(DataFlowController.ConvertStatus.UnknownError);
        }
    }

    /**
     * Called once from the authenticatorErrors initializer. Connection, network and server
     * failures appear twice, once plain and once with the SdkUpdateInfo suffix. Their messages
     * match but their codes differ, so callers must compare codes rather than text to tell them
     * apart.
     */
    private static Map<Authenticator.ResultCode, ErrorInfo> buildAuthenticatorErrors() {
        Map<Authenticator.ResultCode, ErrorInfo> result = new HashMap<>();
        result.put(Authenticator.ResultCode.OK, noError);
        result.put(Authenticator.ResultCode.InvalidSDKLicense, new ErrorInfo("LID-30067101", "Invalid SDK license."));
        result.put(Authenticator.ResultCode.ActivateError, new ErrorInfo("LID-30067102", "SDK license is not activated."));
        result.put(Authenticator.ResultCode.UnsupportedDeviceError, unsupportedDevice);
        result.put(Authenticator.ResultCode.ConnectionError, new ErrorInfo("LID-30027103", "Can't connect to network."));
        result.put(Authenticator.ResultCode.NetworkError, new ErrorInfo("LID-30027104", "Network error."));
        result.put(Authenticator.ResultCode.ServerUnavailable, new ErrorInfo("LID-30047105", "Server temporally unavailable."));
        result.put(Authenticator.ResultCode.ServerError, new ErrorInfo("LID-30057106", "Server error."));
        result.put(Authenticator.ResultCode.ConnectionErrorSdkUpdateInfo, new ErrorInfo("LID-30027113", "Can't connect to network."));
        result.put(Authenticator.ResultCode.NetworkErrorSdkUpdateInfo, new ErrorInfo("LID-30027114", "Network error."));
        result.put(Authenticator.ResultCode.ServerUnavailableSdkUpdateInfo, new ErrorInfo("LID-30047115", "Server temporally unavailable."));
        result.put(Authenticator.ResultCode.ServerErrorSdkUpdateInfo, new ErrorInfo("LID-30057116", "Server error."));
        result.put(Authenticator.ResultCode.InvalidCooperationServiceID, new ErrorInfo("LID-30077107", "Invalid cooperation service ID."));
        result.put(Authenticator.ResultCode.InvalidCooperationSDKLicense, new ErrorInfo("LID-30077108", "Cooperation SDK license is invalid."));
        result.put(Authenticator.ResultCode.ExpiredCooperationService, new ErrorInfo("LID-30077109", "Cooperation SDK license is expired."));
        result.put(Authenticator.ResultCode.InvalidApplicationType, new ErrorInfo("LID-30077110", "起動方法とアプリケーション種別が不一致"));
        // Expiry has a different code in each map: LID-30067111 here, LID-30067203 for calibration
        // and LID-30067312 for conversion, all with the same message.
        result.put(Authenticator.ResultCode.ExpiredError, new ErrorInfo("LID-30067111", "SDK license is expired."));
        result.put(Authenticator.ResultCode.NoAgreement, new ErrorInfo("LID-30067112", "Not agree SDK agreement."));
        // This entry is the fallback that errorForAuthenticator returns for unmapped codes.
        // Removing it would make that fallback return null.
        result.put(Authenticator.ResultCode.UnknownError, new ErrorInfo("LID-30067199", "Unknown error is occurred."));
        return result;
    }

    /**
     * Called once from the skewErrors initializer. RequiredCalibration shares the
     * unsupportedDevice instance with the authenticator map, which is why that constant is
     * declared first.
     */
    private static Map<Calibrator.CalibrationStatus, ErrorInfo> buildCalibrationErrors() {
        Map<Calibrator.CalibrationStatus, ErrorInfo> result = new HashMap<>();
        result.put(Calibrator.CalibrationStatus.OK, noError);
        result.put(Calibrator.CalibrationStatus.RequiredCalibration, unsupportedDevice);
        result.put(Calibrator.CalibrationStatus.FailToGetSkew, new ErrorInfo("LID-30067202", "Fail to get parameter."));
        result.put(Calibrator.CalibrationStatus.ExpiredError, new ErrorInfo("LID-30067203", "SDK license is expired."));
        result.put(Calibrator.CalibrationStatus.UnknownError, new ErrorInfo("LID-30067299", "Unknown error is occurred."));
        return result;
    }

    /**
     * Mixes shared constants declared above with new instances. Each Frame-suffixed code pairs
     * with a non-Frame one that has the same message but a separate code; for example,
     * WrongParameter gives LID-30017306 and WrongParameterFrame gives LID-30017351.
     */
    private static Map<CameraController.ResultCode, ErrorInfo> buildCameraErrors() {
        Map<CameraController.ResultCode, ErrorInfo> result = new HashMap<>();
        result.put(CameraController.ResultCode.OK, noError);
        result.put(CameraController.ResultCode.OperatingOtherRequest, cameraOperatingOtherRequest);
        result.put(CameraController.ResultCode.CameraAccessNotPermitted, new ErrorInfo("LID-30017302", "Camera access is not permitted."));
        result.put(CameraController.ResultCode.FailToSetupCaptureSession, new ErrorInfo("LID-30017303", "Fail to setup capture session."));
        result.put(CameraController.ResultCode.FailToGetCameraDeviceResource, new ErrorInfo("LID-30017304", "Fail to get camera device resource."));
        result.put(CameraController.ResultCode.FailToConfigureCaptureSession, new ErrorInfo("LID-30017305", "Fail to configure capture session."));
        result.put(CameraController.ResultCode.WrongParameter, new ErrorInfo("LID-30017306", "Given wrong parameter."));
        result.put(CameraController.ResultCode.FailToSetupCaptureSessionFrame, new ErrorInfo("LID-30017348", "Fail to setup capture session."));
        result.put(CameraController.ResultCode.FailToGetCameraDeviceResourceFrame, new ErrorInfo("LID-30017349", "Fail to get camera device resource."));
        result.put(CameraController.ResultCode.FailToConfigureCaptureSessionFrame, new ErrorInfo("LID-30017350", "Fail to configure capture session."));
        result.put(CameraController.ResultCode.WrongParameterFrame, new ErrorInfo("LID-30017351", "Given wrong parameter."));
        result.put(CameraController.ResultCode.ARAlreadyStarted, arAlreadyStarted);
        result.put(CameraController.ResultCode.ARAlreadyStopped, arAlreadyStopped);
        result.put(CameraController.ResultCode.DecodeAlreadyStarted, decodeAlreadyStarted);
        result.put(CameraController.ResultCode.DecodeAlreadyStopped, decodeAlreadyStopped);
        result.put(CameraController.ResultCode.NoCameraResource, new ErrorInfo("LID-30067307", "No camera resource."));
        result.put(CameraController.ResultCode.PreviewViewIsNotAvailable, new ErrorInfo("LID-30017314", "Preview view is not available."));
        result.put(CameraController.ResultCode.PreviewAlreadyStarted, previewAlreadyStarted);
        // PreviewAlreadyStopped maps to previewStopConflictAlt, code LID-30017013, not to
        // previewAlreadyStopped with LID-30017010.
        result.put(CameraController.ResultCode.PreviewAlreadyStopped, previewStopConflictAlt);
        result.put(CameraController.ResultCode.UnsupportedARProcessAPI, unsupportedArProcessApi);
        // The AR configuration download and the AR contents download each get their own
        // connection, network, server-unavailable and server errors, with repeated messages and
        // distinct codes.
        result.put(CameraController.ResultCode.ConnectionErrorDownloadARConfigurationFile, new ErrorInfo("LID-30027315", "Can't connect to network."));
        result.put(CameraController.ResultCode.NetworkErrorDownloadARConfigurationFile, new ErrorInfo("LID-30027316", "Network error."));
        result.put(CameraController.ResultCode.ServerUnavailableDownloadARConfigurationFile, new ErrorInfo("LID-30047317", "Server temporally unavailable."));
        result.put(CameraController.ResultCode.ServerErrorDownloadARConfigurationFile, new ErrorInfo("LID-30057318", "Server error."));
        result.put(CameraController.ResultCode.FailedDownloadARConfigurationFile, new ErrorInfo("LID-30057319", "Failed to get AR Contents."));
        result.put(CameraController.ResultCode.FailedGetARContentsURL, new ErrorInfo("LID-30057320", "Failed to get AR Contents."));
        result.put(CameraController.ResultCode.ConnectionErrorDownloadARContents, new ErrorInfo("LID-30027321", "Can't connect to network."));
        result.put(CameraController.ResultCode.NetworkErrorDownloadARContents, new ErrorInfo("LID-30027322", "Network error."));
        result.put(CameraController.ResultCode.ServerUnavailableDownloadARContents, new ErrorInfo("LID-30047323", "Server temporally unavailable."));
        result.put(CameraController.ResultCode.ServerErrorDownloadARContents, new ErrorInfo("LID-30057324", "Server error."));
        result.put(CameraController.ResultCode.FailedDownloadARContents, new ErrorInfo("LID-30057325", "Failed to get AR Contents."));
        result.put(CameraController.ResultCode.FailedUnZipARContents, new ErrorInfo("LID-30057326", "Failed to get AR Contents."));
        result.put(CameraController.ResultCode.FailedInvalidARContents, new ErrorInfo("LID-30057327", "Failed to get AR Contents."));
        result.put(CameraController.ResultCode.FailedLoadMarkerConfigurationFile, new ErrorInfo("LID-30017328", "Failed to load marker configuration."));
        result.put(CameraController.ResultCode.FailedLoadMarkerConfigurationNum, new ErrorInfo("LID-30017329", "Failed to load marker configuration."));
        result.put(CameraController.ResultCode.FailedLoadMarkerConfigurationName, new ErrorInfo("LID-30017330", "Failed to load marker configuration."));
        result.put(CameraController.ResultCode.FailedLoadMarkerConfigurationType, new ErrorInfo("LID-30017331", "Failed to load marker configuration."));
        result.put(CameraController.ResultCode.FailedUnknownMarkerConfigurationType, new ErrorInfo("LID-30017332", "Failed to load marker configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationFile, new ErrorInfo("LID-30017333", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationNum, new ErrorInfo("LID-30017334", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedInvalidARModelConfigurationNum, new ErrorInfo("LID-30017335", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationFileName, new ErrorInfo("LID-30017336", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationFilePath, new ErrorInfo("LID-30017337", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationTranslation, new ErrorInfo("LID-30017338", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationRotation, new ErrorInfo("LID-30017339", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationScale, new ErrorInfo("LID-30017340", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedLoadARModelConfigurationMultiMovie, new ErrorInfo("LID-30017341", "Failed to load AR model configuration."));
        result.put(CameraController.ResultCode.FailedUnSupportedModelType, new ErrorInfo("LID-30017343", "Failed to load AR model Data."));
        result.put(CameraController.ResultCode.FailedLoadARModelFile, new ErrorInfo("LID-30017342", "Failed to load AR model Data."));
        result.put(CameraController.ResultCode.FailedLoadMarkerDataFset3, new ErrorInfo("LID-30017344", "Failed to load marker data."));
        result.put(CameraController.ResultCode.FailedLoadMarkerDataFset, new ErrorInfo("LID-30017345", "Failed to load marker data."));
        result.put(CameraController.ResultCode.FailedLoadCameraParameters, new ErrorInfo("LID-30017346", "Failed to load camera parameters."));
        result.put(CameraController.ResultCode.ARViewIsNotAvailable, new ErrorInfo("LID-30017347", "AR view is not available."));
        result.put(CameraController.ResultCode.NotEnoughDeviceResource, new ErrorInfo("LID-30017352", "Device doesn't have enough resource to execute AR now."));
        result.put(CameraController.ResultCode.RuntimeErrorIsOccurred, new ErrorInfo("LID-30017353", "Camera runtime error is occurred. "));
        // Carries the same code, LID-30017399, as the conversion map's UnknownError entry, which
        // errorForCamera uses as its fallback.
        result.put(CameraController.ResultCode.UnknownError, new ErrorInfo("LID-30017399", "Unknown error is occurred."));
        return result;
    }

    /**
     * Called once from the uriErrors initializer. Its UnknownError entry is the fallback for both
     * errorForConversion and errorForCamera, so removing it would make both return null for
     * unmapped codes.
     */
    private static Map<DataFlowController.ConvertStatus, ErrorInfo> buildConversionErrors() {
        Map<DataFlowController.ConvertStatus, ErrorInfo> result = new HashMap<>();
        result.put(DataFlowController.ConvertStatus.OK, noError);
        result.put(DataFlowController.ConvertStatus.NoConvertResult, new ErrorInfo("LID-30017308", "No corresponding uri info was found."));
        result.put(DataFlowController.ConvertStatus.ConnectionError, new ErrorInfo("LID-30027309", "Can't connect to network."));
        result.put(DataFlowController.ConvertStatus.NetworkError, new ErrorInfo("LID-30027310", "Network error."));
        result.put(DataFlowController.ConvertStatus.ServerUnavailable, new ErrorInfo("LID-30047311", "Server temporally unavailable."));
        result.put(DataFlowController.ConvertStatus.ExpiredError, new ErrorInfo("LID-30067312", "SDK license is expired."));
        result.put(DataFlowController.ConvertStatus.ServerError, new ErrorInfo("LID-30057313", "Server error."));
        result.put(DataFlowController.ConvertStatus.UnknownError, new ErrorInfo("LID-30017399", "Unknown error is occurred."));
        return result;

    }
}
