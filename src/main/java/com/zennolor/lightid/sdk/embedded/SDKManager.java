package com.zennolor.lightid.sdk.embedded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.constant.ScanMode;
import com.zennolor.lightid.sdk.embedded.listener.AREventListener;
import com.zennolor.lightid.sdk.embedded.listener.DecodeEventListener;
import com.zennolor.lightid.sdk.embedded.listener.PreviewEventListener;
import com.zennolor.lightid.sdk.embedded.listener.SDKEventListener;

/**
 * Public entry point of the embedded SDK: preview, decode and AR operations via the built-in camera.
 */
public class SDKManager extends EmbeddedSdkImpl {

    /**
     * @param context of the application
     * @param appKey assigned key for the application
     * @param deviceKey assigned key for the device
     */
    @Keep
    public SDKManager(Context context, String appKey, String deviceKey) {
        // Every public method here only forwards to EmbeddedSdkImpl; the @Keep annotations keep
        // these entry points under their names when the app is shrunk, so the overrides exist to
        // pin the public API.
        super(context, appKey, deviceKey);
    }

    /**
     * Resume SDK asynchronously.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param activity activity used by preview and decode operations
     * @param intent initial intent of the application
     * @param listener to get the resume result
     */
    @Override
    @Keep
    public void resumeSDKAsync(ErrorInfo errorInfo, Activity activity, Intent intent, SDKEventListener listener) {
        // Results arrive through the listener, not a return value; errorInfo is filled for
        // failures detected before the asynchronous work starts.
        super.resumeSDKAsync(errorInfo, activity, intent, listener);
    }

    /**
     * Pause SDK.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param activity current context
     */
    @Override
    @Keep
    public void pauseSDK(ErrorInfo errorInfo, Context activity) {
        // Takes a Context rather than an Activity, unlike resumeSDKAsync, so callers may pass the
        // same Activity they resumed with.
        super.pauseSDK(errorInfo, activity);
    }

    /**
     * Destroy SDK.
     * @param errorInfo (outparam) non-null ErrorInfo
     */
    @Override
    @Keep
    public void destroySDK(ErrorInfo errorInfo) {
        super.destroySDK(errorInfo);
    }

    /**
     * Start decode operation asynchronously.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param scanMode mode for decode
     * @param decodeEventListener callback for decode events
     * @param previewArea area of the preview to be decoded
     */
    @Override
    @Keep
    public void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, DecodeEventListener decodeEventListener, RectF previewArea) {
        // This overload passes no DecodeConfiguration; the five-argument form is the one to use
        // for a custom configuration.
        super.startDecodeAsync(errorInfo, scanMode, decodeEventListener, previewArea);
    }

    /**
     * Start decode operation asynchronously.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param scanMode mode for decode
     * @param decodeEventListener callback for decode events
     * @param previewArea area of the preview to be decoded
     * @param configuration custom configuration for decoding operation.
     */
    @Override
    @Keep
    public void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, DecodeEventListener decodeEventListener, RectF previewArea, DecodeConfiguration configuration) {
        super.startDecodeAsync(errorInfo, scanMode, decodeEventListener, previewArea, configuration);
    }

    /**
     * Start preview operation asynchronously.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param textureView target for showing preview image.
     * @param previewEventListener callback for preview events
     */
    @Override
    @Keep
    public void startPreviewAsync(ErrorInfo errorInfo, TextureView textureView, PreviewEventListener previewEventListener) {
        super.startPreviewAsync(errorInfo, textureView, previewEventListener);
    }

    /**
     * Start preview operation asynchronously.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param textureView target for showing preview image.
     * @param previewEventListener callback for preview events
     * @param targetView target view shown over the preview
     */
    @Override
    @Keep
    public void startPreviewAsync(ErrorInfo errorInfo, TextureView textureView, PreviewEventListener previewEventListener, DefaultTargetView targetView) {
        // The targetView overload additionally draws a DefaultTargetView over the preview; its
        // text comes from the DefaultTargetView styleable attributes.
        super.startPreviewAsync(errorInfo, textureView, previewEventListener, targetView);
    }

    /**
     * Stop existing decode operation
     * @param errorInfo (outparam) non-null ErrorInfo
     */
    @Override
    @Keep
    public void stopDecodeAsync(ErrorInfo errorInfo) {
        super.stopDecodeAsync(errorInfo);
    }

    /**
     * Stop existing preview operation
     * @param errorInfo (outparam) non-null ErrorInfo
     */
    @Override
    @Keep
    public void stopPreviewAsync(ErrorInfo errorInfo) {
        super.stopPreviewAsync(errorInfo);
    }

    /**
     * Start AR operation.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param tag specified tag for the AR operation
     * @param arEventListener callback for AR events
     */
    @Override
    @Keep
    public void startARAsync(ErrorInfo errorInfo, String tag, AREventListener arEventListener) {
        super.startARAsync(errorInfo, tag, arEventListener);
    }

    /**
     * Stop existing AR operation
     * @param errorInfo (outparam) non-null ErrorInfo
     */
    @Override
    @Keep
    public void stopARAsync(ErrorInfo errorInfo) {
        super.stopARAsync(errorInfo);
    }

    /**
     * Set the GLSurfaceView used for AR
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param arView view for AR
     */
    @Override
    @Keep
    public void setARView(ErrorInfo errorInfo, GLSurfaceView arView) {
        // The GLSurfaceView given here is the surface the AR operation renders into, so it should
        // be set before startARAsync.
        super.setARView(errorInfo, arView);
    }

    /**
     * Retrieves current SDKInfo.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @return SDKInfo
     */
    @Override
    @Keep
    public SDKInfo getSDKInfo(ErrorInfo errorInfo) {
        // Returns a fresh SDKInfo snapshot; call again to see changed state.
        return super.getSDKInfo(errorInfo);
    }

    /**
     * Save language attribute.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param locale language attribute to save
     */
    @Override
    @Keep
    public void saveLanguageAttribute(ErrorInfo errorInfo, String locale) {
        super.saveLanguageAttribute(errorInfo, locale);
    }

    /**
     * Get language attribute.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @return the saved language attribute
     */
    @Override
    @Keep
    public String getLanguageAttribute(ErrorInfo errorInfo) {
        return super.getLanguageAttribute(errorInfo);
    }

    /**
     * Save convert attribute.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @param attribute convert attribute to save
     */
    @Override
    @Keep
    public void saveConvertAttribute(ErrorInfo errorInfo, String attribute) {
        super.saveConvertAttribute(errorInfo, attribute);
    }

    /**
     * Get convert attribute.
     * @param errorInfo (outparam) non-null ErrorInfo
     * @return the saved convert attribute
     */
    @Override
    @Keep
    public String getConvertAttribute(ErrorInfo errorInfo) {
        return super.getConvertAttribute(errorInfo);
    }

    /**
     * SDK version
     */
    @Keep
    public static final String SDK_VERSION = "1.4.30";
}
