package com.zennolor.lightid.sdk.embedded;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import com.zennolor.lightid.sdk.embedded.internal.cameraparams.CameraParamLoader;
import com.zennolor.lightid.sdk.embedded.internal.database.tables.CameraParameterTable;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/**
 * Test fixture: the device's back camera, allowed to the app. For camera2 it is camera "0" (sensor
 * at 90 degrees, YUV output of 1920x1080); with manual sensor control it decodes LightID, else
 * FrameID on the legacy camera, which offers auto white balance and focus.
 */
public final class BackCamera {

    public static void install(Context context, boolean manualSensor) throws CameraAccessException {
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(100, 1600));
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {manualSensor
                ? CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR
                : CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1920, 1080)).build());
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager.getCameraIdList().length > 0) {
            shadowOf(cameraManager).removeCamera("0");
        }
        shadowOf(cameraManager).addCamera("0", characteristics);
        Camera.Parameters parameters = Camera.open(0).getParameters();
        parameters.set("whitebalance-values", "auto");
        parameters.set("focus-mode-values", "auto");
    }

    /** The camera parameters a calibration of today left (from the bundled file, captured as captureMethod says). */
    public static void calibrated(Context context, String captureMethod) throws JSONException {
        JSONObject parameters = new CameraParamLoader(context).loadCameraParameters(Build.MODEL, Build.VERSION.RELEASE);
        parameters.getJSONObject("BACK").put("CAPTURE_METHOD", captureMethod);
        LightIdDatabaseHelper database = LicencedState.database(context);
        SQLiteDatabase db = database.getWritableDatabase();
        new CameraParameterTable(db).saveCameraParameter(Build.VERSION.RELEASE, parameters, false, 30000);
        database.commitTransaction(db);
        database.endTransactionSafely(db);
    }
}
