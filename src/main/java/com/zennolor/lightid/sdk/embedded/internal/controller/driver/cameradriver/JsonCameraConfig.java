/*
 * Fills a CameraConfig from a JSON object: a top-level FORMAT_VERSION plus one camera section
 * chosen by lens facing. Required values are read with the strict getters, and a few optional ones
 * are read only when present.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera configuration read from a JSON object.
 *
 */
public final class JsonCameraConfig extends CameraConfig {

    private static final String TAG = "c";

    public JsonCameraConfig(final JSONObject jsonConfig, int lensFacing) throws JSONException {

        // On any missing or malformed required key, parsing stops and the exception is logged
        // and thrown on, so no partly filled config is built.
        try {
            formatVersion = jsonConfig.getString("FORMAT_VERSION");

            // lensFacing 1 reads the BACK section; any other value reads FRONT.
            boolean back = lensFacing == 1;
            JSONObject cameraJsonObject = jsonConfig.getJSONObject(
                    back ? "BACK" : "FRONT");

            model = cameraJsonObject.getString("MODEL");
            if (cameraJsonObject.has("DEVICE_ID")) {
                // DEVICE_ID is a string parsed as hexadecimal, so "1A" gives 26; a non-hex string
                // throws NumberFormatException, which the JSONException handler below does not
                // catch.
                deviceId = Integer.parseInt(cameraJsonObject.getString("DEVICE_ID"), 0x10);
            }
            if (cameraJsonObject.has("PRIMARY_CAMERA_ID")) {
                primaryCameraId = cameraJsonObject.getString("PRIMARY_CAMERA_ID");
            }
            // The stored lens facing comes from the section's CAMERA_LENS_FACING, not from the
            // constructor argument, which only chooses the section.
            this.lensFacing = cameraJsonObject.getInt("CAMERA_LENS_FACING");
            frameWidth = cameraJsonObject.getInt("FRAME_WIDTH");
            frameHeight = cameraJsonObject.getInt("FRAME_HEIGHT");
            frameRate = cameraJsonObject.getInt("FRAME_RATE");
            // Shutter speeds are read with getInt and widened to the long fields.
            previewShutterSpeed = cameraJsonObject.getInt("PREVIEW_SS");
            previewIso = cameraJsonObject.getInt("PREVIEW_ISO");
            previewFrameRate = cameraJsonObject.getInt("PREVIEW_FRAME_RATE");
            decodeShutterSpeed = cameraJsonObject.getInt("DECODE_SS");
            decodeIso = cameraJsonObject.getInt("DECODE_ISO");
            decodeFrameRate = cameraJsonObject.getInt("DECODE_FRAME_RATE");
            if(cameraJsonObject.has("FULL_WIDTH_SCOPE")) {
                fullWidthScope = cameraJsonObject.getBoolean("FULL_WIDTH_SCOPE");
            } else {
                fullWidthScope = false;
            }
            waitTimeMsAfterCameraStop = cameraJsonObject.getInt("WAIT_TIME_MS_AFTER_CAMERA_STOP");
            captureMethod = cameraJsonObject.getString("CAPTURE_METHOD");
            encryptParams = cameraJsonObject.getString("ENCRYPT_PARAMS");

        } catch (JSONException e) {
            SdkLogger.logException(TAG, e);
            throw e;
        }
    }
}
