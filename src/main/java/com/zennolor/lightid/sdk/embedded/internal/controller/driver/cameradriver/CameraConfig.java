/*
 * Holds the camera capture settings a driver needs: frame size and rate, separate shutter speed,
 * ISO and frame rate for preview and for decoding, the wait after stopping the camera, the capture
 * method and encryption parameters. Subclasses fill the protected fields, and callers read them
 * through the getters.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera configuration values.
 *
 */
public abstract class CameraConfig {

    protected String formatVersion;
    protected String model;
    protected int deviceId;
    protected String primaryCameraId;
    protected int lensFacing;
    protected int frameWidth;
    protected int frameHeight;
    protected int frameRate;
    /**
     * Shutter speeds are kept as long, while JsonCameraConfig reads them with getInt.
     */
    protected long previewShutterSpeed;
    protected int previewIso;
    protected int previewFrameRate;
    protected long decodeShutterSpeed;
    protected int decodeIso;
    protected int decodeFrameRate;
    protected int waitTimeMsAfterCameraStop;
    protected String captureMethod;
    protected String encryptParams;
    /**
     * Stays false unless the source sets it.
     */
    protected boolean fullWidthScope;

    /**
     * Always builds a JsonCameraConfig; lensFacing picks which section of the JSON is read, and
     * any JSONException from parsing reaches the caller.
     */
    public static CameraConfig create(final JSONObject jsonConfig, int lensFacing) throws JSONException {
        return new JsonCameraConfig(jsonConfig, lensFacing);
    }

    public String getModel() {
        return model;
    }

    public String getPrimaryCameraId() {
        return primaryCameraId;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public long getPreviewShutterSpeed() {
        return previewShutterSpeed;
    }

    public int getPreviewIso() {
        return previewIso;
    }

    public int getPreviewFrameRate() {
        return previewFrameRate;
    }

    public long getDecodeShutterSpeed() {
        return decodeShutterSpeed;
    }

    public int getDecodeIso() {
        return decodeIso;
    }

    public int getDecodeFrameRate() {
        return decodeFrameRate;
    }

    public boolean isFullWidthScope() {
        return fullWidthScope;
    }

    public int getWaitTimeMsAfterCameraStop() {
        return waitTimeMsAfterCameraStop;
    }

    public String getCaptureMethod() {
        return captureMethod;
    }

    public String getEncryptParams() {
        return encryptParams;
    }

}
