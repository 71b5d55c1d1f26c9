/*
 * Facade over an SDKManager, which handles camera, decoding and AR, and an ARNavigationManager,
 * which handles departure info, route search and navigation; most calls are forwarded unchanged.
 * It adds coordination between the two. Resume creates a single-thread executor that relays ID
 * responses to the caller's listener, and it resumes navigation only after the SDK resume
 * succeeds. Pause and destroy shut that executor down. Route-search results are held back while
 * the camera is still decoding. Before navigation starts, a StateProvider stops decoding and then
 * preview, and it reports OK only once the camera reads Stopped.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.zennolor.lightid.sdk.embedded.DecodeConfiguration;
import com.zennolor.lightid.sdk.embedded.DefaultTargetView;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.SDKInfo;
import com.zennolor.lightid.sdk.embedded.SDKManager;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.ARNavigationManager;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.ARNavigationManager.NavigationCallback;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.ARNavigationManager.NavigatorStatus;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.ARNavigationManager.StateProvider;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationInformationEventListener;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.RouteSearchEventListener;
import com.zennolor.lightid.sdk.embedded.constant.CameraStatus;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.listener.AREventListener;
import com.zennolor.lightid.sdk.embedded.listener.DecodeEventListener;
import com.zennolor.lightid.sdk.embedded.listener.PreviewEventListener;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;
import com.zennolor.lightid.sdk.embedded.listener.SDKManagerExternalIntarface;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class manage the identification function and navigation function.
 */
@Keep
public class LightIDARNaviSDKManager implements SDKManagerExternalIntarface {

    /**
     * Tag passed to LightIdLog when sleeps in the polling loops are interrupted.
     */
    private final static String CLASS_NAME = LightIDARNaviSDKManager.class.getSimpleName();

    /**
     * Null until the first resumeSDKAsync, which replaces it on every call. pauseSDK and
     * destroySDK call shutdownNow, which discards queued relays, so ID responses arriving
     * afterwards are dropped.
     */
    private ExecutorService mCallbackExecutor;

    private SDKManager mSDKManager;
    private ARNavigationManager mARNavigationManager;

    /**
     * Listener from the last resumeSDKAsync. It is cleared by a successful pauseSDK and read only
     * when a relayed callback runs.
     */
    private SDKEventListener mGivenSDKEventListener;
    /**
     * Overwritten by every searchRouteAsync call. If a second search starts before the first
     * finishes, the first result is delivered to the newer listener.
     */
    private RouteSearchEventListener mGivenRouteSearchEventListener;

    /**
     * Constructor.
     * @param context           The Context for launching the SDK.
     * @param licenseKey        The MasterKey.
     * @param deviceToken       The device token.
     */
    public LightIDARNaviSDKManager(Context context, String licenseKey, String deviceToken) {

        // Both managers get the same context and license key, but only SDKManager receives the
        // device token.
        mSDKManager = new SDKManager(context, licenseKey, deviceToken);
        mARNavigationManager = new ARNavigationManager(context, licenseKey);
    }

    @Override
    public void destroySDK(ErrorInfo errorInfo) {

        // The SDK is destroyed before the relay executor stops. shutdownNow interrupts a running
        // relay and drops queued ones. The null check lets destroy run before any resume.
        mSDKManager.destroySDK(errorInfo);
        if (mCallbackExecutor != null && !mCallbackExecutor.isShutdown()) {
            mCallbackExecutor.shutdownNow();
        }
    }

    @Override
    public String getConvertAttribute(ErrorInfo errorInfo) {
        return mSDKManager.getConvertAttribute(errorInfo);
    }

    @Override
    public String getLanguageAttribute(ErrorInfo errorInfo) {
        return mSDKManager.getLanguageAttribute(errorInfo);
    }

    @Override
    public SDKInfo getSDKInfo(ErrorInfo errorInfo) {
        return mSDKManager.getSDKInfo(errorInfo);
    }

    @Override
    public void pauseSDK(ErrorInfo errorInfo, Context context) {
        // The probe uses a throwaway ErrorInfo, so an unavailable SDK leaves the caller's
        // errorInfo untouched and skips the SDK pause entirely.
        if (mSDKManager.getSDKInfo(new ErrorInfo()) != null) {
            mSDKManager.pauseSDK(errorInfo, context);

            // The listener is kept when the pause fails, so a retry or later callbacks can still
            // reach it.
            if (errorInfo.isSucceeded()) {
                mGivenSDKEventListener = null;
            }
            if (mCallbackExecutor != null && !mCallbackExecutor.isShutdown()) {
                mCallbackExecutor.shutdownNow();
            }
        }
        // Navigation is paused even when the SDK probe found no SDK info.
        mARNavigationManager.pause();
    }

    /**
     * This method request departure information
     * @param errorInfo            Authentication result.
     * @param departureInfoUri     URI of departure information
     * @param listener             The listener for receiving data from this API.
     */
    public void requestDepartureInfoAsync(ErrorInfo errorInfo, String departureInfoUri,
                             ARNavigationInformationEventListener listener) {
        mARNavigationManager.requestDepartureInfoAsync(errorInfo, departureInfoUri, listener);
    }

    @Override
    public void resumeSDKAsync(final ErrorInfo errorInfo, final Activity activity, Intent data, SDKEventListener sdkEventListener) {
        // A single thread keeps ID responses delivered one at a time, in the order the SDK
        // produced them.
        mCallbackExecutor = Executors.newSingleThreadExecutor();
        mGivenSDKEventListener = sdkEventListener;

        // The wrapper sits between SDKManager and the caller's listener, so this class can reroute
        // responses and chain the navigation resume.
        mSDKManager.resumeSDKAsync(errorInfo, activity, data, new SDKEventListener() {
            @Override
            public void onResponseFromID(final ErrorInfo errorInfo, final JSONArray responses) {
                // After pause or destroy has shut the executor down, responses are silently
                // dropped instead of being submitted.
                if (mCallbackExecutor != null && !mCallbackExecutor.isShutdown()) {
                    mCallbackExecutor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the executor thread rather than the SDK's callback thread.
                            mGivenSDKEventListener.onResponseFromID(errorInfo, responses);
                        }
                    });
                }
            }

            @Override
            public void onResumeSDKFinished(ErrorInfo errorInfo, SDKInfo sdkInfo) {

                // Navigation resumes only after the SDK resumes successfully. Its ErrorInfo then
                // replaces the SDK's, so the caller sees a navigation failure even though the SDK
                // itself resumed.
                if (errorInfo.isSucceeded()) {
                    errorInfo = mARNavigationManager.resume();
                }

                // Unlike ID responses, this is delivered directly on the SDK's callback thread,
                // not through the executor.
                mGivenSDKEventListener.onResumeSDKFinished(errorInfo, sdkInfo);
            }
        });
    }

    @Override
    public void saveConvertAttribute(ErrorInfo errorInfo, String convertAttr) {
        mSDKManager.saveConvertAttribute(errorInfo, convertAttr);
    }

    @Override
    public void saveLanguageAttribute(ErrorInfo errorInfo, String languageAttr) {
        mSDKManager.saveLanguageAttribute(errorInfo, languageAttr);

        // When convert returns null, navigation falls back to English, while SDKManager still
        // keeps the raw string saved above.
        LanguageAttribute language = LanguageAttribute.convert(languageAttr);
        if (language == null) {
            language = LanguageAttribute.English;
        }
        mARNavigationManager.setLanguageAttribute(language);
    }

    /**
     * This method request search route function
     * @param errorInfo            Authentication result.
     * @param requestBody          Destination request body.
     * @param requestInfo          Another destination request information.
     * @param activity             Calling activity.
     * @param listener             The listener for receiving data from this API.
     */
    public void searchRouteAsync(ErrorInfo errorInfo, JSONObject requestBody,
                            Map<String, Object> requestInfo, Activity activity,
                            RouteSearchEventListener listener) {
        // Stored so the wrapper below can forward the result after its wait.
        mGivenRouteSearchEventListener = listener;
        mARNavigationManager.searchRouteAsync(
                errorInfo, requestBody, requestInfo, activity, new RouteSearchEventListener() {

                    // The unreachable-notice event is consumed here and is never passed to the
                    // caller's listener.
                    @Override
                    public void onUnreachableNoticeClosed(ErrorInfo errorInfo) {
                        // Nothing to do
                    }

                    @Override
                    public void onSearchRouteFinished(
                            ErrorInfo errorInfo, Map<String, Object> map) {

                        // Wait while the camera is still decoding.
                        ErrorInfo getSDKInfoError = new ErrorInfo();
                        // A separate ErrorInfo keeps the probe from overwriting the route-search
                        // errorInfo handed to the caller.
                        SDKInfo sdkInfo = getSDKInfo(getSDKInfoError);
                        if (sdkInfo != null && getSDKInfoError.isSucceeded()) {
                            CameraStatus cameraStatus = sdkInfo.getCameraStatus();
                            int counter = 0;
                            // counter is checked before it is incremented, so the loop runs at
                            // most 11 times (counter 0 to 10). That holds the callback thread for
                            // up to about 11 seconds of sleeps.
                            while (cameraStatus == CameraStatus.Decoding && counter <= 10) {
                                counter++;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException exception) {
                                    // An interrupt is only logged, and the loop keeps waiting.
                                    LightIdLog.logException(CLASS_NAME, exception);
                                }
                                sdkInfo = getSDKInfo(getSDKInfoError);
                                if (sdkInfo != null && getSDKInfoError.isSucceeded()) {
                                    cameraStatus = sdkInfo.getCameraStatus();
                                } else {
                                    // Stops waiting as soon as SDK info cannot be read.
                                    break;
                                }
                            }
                        }
                        // Delivered after the wait, whether or not decoding actually ended.
                        mGivenRouteSearchEventListener.onSearchRouteFinished(errorInfo, map);
                    }
                });
    }

    @Override
    public void setARView(ErrorInfo errorInfo, GLSurfaceView arView) {
        mSDKManager.setARView(errorInfo, arView);
    }

    @Override
    public void startARAsync(ErrorInfo errorInfo, String convertAttribute, AREventListener arEventListener) {
        mSDKManager.startARAsync(errorInfo, convertAttribute, arEventListener);
    }

    /**
     * This method starts AR navigation.
     * @param errorInfo            Authentication result.
     * @param arGuiParameter       AR NavigationGUI parameter.
     * @param messageDialog        Custom message dialog fragment (optional).
     * @param viewGroupId          Viewgroup ID for drop fragment.
     * @param configuration        AR NavigationConfiguration parameter.
     * @param listener             The listener for receiving data from this API.
     */
    public void startARNavigationAsync(ErrorInfo errorInfo, Map<String, Object> arGuiParameter,
                                  Fragment messageDialog, int viewGroupId,
                                  ARNavigationConfiguration configuration, ARNavigationEventListener listener) {

        // setting for ARNavigationManager
        StateProvider stateProvider = new StateProvider() {
            // Reports whether the camera can be handed over to navigation, in three phases. First
            // it waits for decoding to end on its own. If it is still decoding, it calls
            // stopDecodeAsync and polls again. Then it calls stopPreviewAsync and polls the same
            // way. Each poll loop sleeps 100 ms and exits when count passes 20, so it runs at most
            // 21 sleeps (about 2.1 s) and 20 status reads. The result is OK only when the final
            // status is Stopped.
            @Override
            public NavigatorStatus getState() {

                CameraStatus cameraStatus;

                // Error Info
                ErrorInfo errorInfo = new ErrorInfo();

                // Check SDK status
                SDKInfo sdkInfo = getSDKInfo(errorInfo);
                // Without SDK info no camera status can be read, so this fails before any stop
                // request.
                if (sdkInfo == null) {
                    return NavigatorStatus.UnexpectedError;
                }

                // Check Camera status
                cameraStatus = sdkInfo.getCameraStatus();
                // Passive wait: decoding may finish by itself, which avoids a stop request.
                if (cameraStatus == CameraStatus.Decoding) {
                    int count = 0;
                    do {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException exception) {
                            LightIdLog.logException(CLASS_NAME, exception);
                        }
                        count++;
                        if (count > 20) {
                            break;
                        }

                        // Check SDK status
                        sdkInfo = getSDKInfo(errorInfo);
                        if (sdkInfo == null) {
                            break;
                        }

                        cameraStatus = sdkInfo.getCameraStatus();
                    } while (cameraStatus == CameraStatus.Decoding);

                    // Check SDK status
                    sdkInfo = getSDKInfo(errorInfo);
                    if (sdkInfo == null) {
                        return NavigatorStatus.FailToStopDecode;
                    }
                }

                cameraStatus = sdkInfo.getCameraStatus();
                if (cameraStatus == CameraStatus.Decoding) {

                    // Stop Decode
                    errorInfo = new ErrorInfo();
                    stopDecodeAsync(errorInfo);

                    // A rejected stop request fails at once, without polling.
                    if (!errorInfo.isSucceeded()) {
                        return NavigatorStatus.FailToStopDecode;
                    }

                    int count = 0;
                    do {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException exception) {
                            LightIdLog.logException(CLASS_NAME, exception);
                        }
                        count++;
                        if (count > 20) {
                            break;
                        }

                        // Check SDK status
                        sdkInfo = getSDKInfo(errorInfo);
                        if (sdkInfo == null) {
                            break;
                        }

                        cameraStatus = sdkInfo.getCameraStatus();
                    } while (cameraStatus == CameraStatus.Decoding);

                    // Check SDK status
                    sdkInfo = getSDKInfo(errorInfo);
                    if (sdkInfo == null) {
                        return NavigatorStatus.FailToStopDecode;
                    }

                    // Check Camera status
                    cameraStatus = sdkInfo.getCameraStatus();
                    // Still decoding after about 2.1 s of polling counts as a failed stop.
                    if (cameraStatus == CameraStatus.Decoding) {
                        return NavigatorStatus.FailToStopDecode;
                    }
                }
                cameraStatus = sdkInfo.getCameraStatus();
                // Preview is handled only after decoding is out of the way, so the two stops never
                // overlap.
                if (cameraStatus == CameraStatus.Previewing) {

                    // Stop Preview
                    errorInfo = new ErrorInfo();
                    stopPreviewAsync(errorInfo);

                    if (!errorInfo.isSucceeded()) {
                        return NavigatorStatus.FailToStopPreview;
                    }

                    int count = 0;
                    do {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException exception) {
                            LightIdLog.logException(CLASS_NAME, exception);
                        }
                        count++;
                        if (count > 20) {
                            break;
                        }

                        // Check SDK status
                        sdkInfo = getSDKInfo(errorInfo);
                        if (sdkInfo == null) {
                            break;
                        }

                        cameraStatus = sdkInfo.getCameraStatus();
                    } while (cameraStatus == CameraStatus.Previewing);

                    // Check SDK status
                    sdkInfo = getSDKInfo(errorInfo);
                    if (sdkInfo == null) {
                        return NavigatorStatus.FailToStopPreview;
                    }

                    // Check Camera status
                    cameraStatus = sdkInfo.getCameraStatus();
                    // Still previewing after the polling window counts as a failed stop.
                    if (cameraStatus == CameraStatus.Previewing) {
                        return NavigatorStatus.FailToStopPreview;
                    }
                }
                cameraStatus = sdkInfo.getCameraStatus();
                // Any status not handled above, left after both phases, is reported as unexpected
                // rather than passed on to navigation.
                if (cameraStatus != CameraStatus.Stopped) {
                    return NavigatorStatus.UnexpectedError;
                }

                return NavigatorStatus.OK;
            }
        };

        // The anonymous instance overrides nothing, so any default methods of NavigationCallback
        // apply.
        NavigationCallback navigationCallback = new NavigationCallback() {
        };

        // The caller's listener goes straight to the navigation manager. Only the camera hand-off
        // is injected through stateProvider.
        mARNavigationManager.startARNavigationAsync(errorInfo, arGuiParameter, messageDialog, viewGroupId, configuration, listener, stateProvider, navigationCallback);
    }

    @Override
    public void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, DecodeEventListener decodeEventListener, RectF borders) {
        mSDKManager.startDecodeAsync(errorInfo, scanMode, decodeEventListener, borders);
    }

    @Override
    public void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, DecodeEventListener decodeEventListener,
                                 RectF borders, DecodeConfiguration configuration) {
        mSDKManager.startDecodeAsync(errorInfo, scanMode, decodeEventListener, borders, configuration);
    }

    @Override
    public void startPreviewAsync(ErrorInfo errorInfo, TextureView previewView, PreviewEventListener previewEventListener) {
        mSDKManager.startPreviewAsync(errorInfo, previewView, previewEventListener);
        // The navigation manager is told about the preview only when the preview start succeeded.
        if (errorInfo.isSucceeded()) {
            mARNavigationManager.onPreviewStarted();
        }
    }

    @Override
    public void startPreviewAsync(ErrorInfo errorInfo, TextureView previewView, PreviewEventListener previewEventListener,
                                  DefaultTargetView defaultTargetView) {
        mSDKManager.startPreviewAsync(errorInfo, previewView, previewEventListener, defaultTargetView);
        if (errorInfo.isSucceeded()) {
            // Same notification as the overload above.
            mARNavigationManager.onPreviewStarted();
        }
    }

    @Override
    public void stopARAsync(ErrorInfo errorInfo) {
        mSDKManager.stopARAsync(errorInfo);
    }

    /**
     * This method stops AR navigation.
     * @param errorInfo            Authentication result.
     */
    public void stopARNavigationAsync(ErrorInfo errorInfo) {
        mARNavigationManager.stopARNavigationAsync(errorInfo);
    }

    @Override
    public void stopDecodeAsync(ErrorInfo errorInfo) {
        // Also called from the StateProvider during the camera hand-off before navigation.
        mSDKManager.stopDecodeAsync(errorInfo);
    }

    @Override
    public void stopPreviewAsync(ErrorInfo errorInfo) {
        mSDKManager.stopPreviewAsync(errorInfo);
    }
}
