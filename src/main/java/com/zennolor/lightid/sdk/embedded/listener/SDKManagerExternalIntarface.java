/*
 * Public entry points for the SDK's lifecycle, decode, preview and AR operations. Every method
 * takes an ErrorInfo first for error information, and the Async methods report completion through
 * the listener they are given, not through a return value.
 */
package com.zennolor.lightid.sdk.embedded.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.TextureView;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.DecodeConfiguration;
import com.zennolor.lightid.sdk.embedded.DefaultTargetView;
import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.SDKInfo;
import com.zennolor.lightid.sdk.embedded.constant.ScanMode;

/**
 * SDKManagerの公開API（SDKManagerに代わって外部に提供するクラスが実装する）
 */
@Keep
public interface SDKManagerExternalIntarface {

    /**
     * Completion arrives through SDKEventListener.onResumeSDKFinished together with the SDK info.
     */
    void resumeSDKAsync(ErrorInfo errorInfo, Activity activity, Intent intent, SDKEventListener listener);

    void pauseSDK(ErrorInfo errorInfo, Context context);

    void destroySDK(ErrorInfo errorInfo);

    void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, DecodeEventListener decodeEventListener, RectF previewArea);

    /**
     * Same as the four-argument form, with a DecodeConfiguration added.
     */
    void startDecodeAsync(ErrorInfo errorInfo, ScanMode scanMode, DecodeEventListener decodeEventListener, RectF previewArea,
                          DecodeConfiguration configuration);

    void startPreviewAsync(ErrorInfo errorInfo, TextureView textureView, PreviewEventListener previewEventListener);

    /**
     * Same as the three-argument form, with a DefaultTargetView added.
     */
    void startPreviewAsync(ErrorInfo errorInfo, TextureView textureView, PreviewEventListener previewEventListener,
                           DefaultTargetView targetView);

    void stopDecodeAsync(ErrorInfo errorInfo);

    void stopPreviewAsync(ErrorInfo errorInfo);

    /**
     * Results come through AREventListener, which also carries the marker detected and lost
     * notices.
     */
    void startARAsync(ErrorInfo errorInfo, String redirectUri, AREventListener arEventListener);

    void stopARAsync(ErrorInfo errorInfo);

    void setARView(ErrorInfo errorInfo, GLSurfaceView arView);

    /**
     * Synchronous, unlike the Async methods: the info is the return value.
     */
    SDKInfo getSDKInfo(ErrorInfo errorInfo);

    void saveLanguageAttribute(ErrorInfo errorInfo, String locale);

    String getLanguageAttribute(ErrorInfo errorInfo);

    void saveConvertAttribute(ErrorInfo errorInfo, String attribute);

    String getConvertAttribute(ErrorInfo errorInfo);
}
