/*
 * Covers two things. IDConvertDataFlowController.isDecodeSupported for LightID is checked as back
 * cameras are added one by one to Robolectric's CameraManager. CameraController.toResultCode is
 * checked mapping native status integers to ResultCode values by band. Cameras build up through
 * the first test, so each assertion sees every camera added so far.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.zennolor.lightid.sdk.embedded.constant.DecodeType;
import com.zennolor.lightid.sdk.embedded.constant.SDKMode;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController.ResultCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a back-facing camera with the given capability constants and one YUV_420_888 output
     * size in 16:9 at the given height, using integer division: 1080 gives 1920×1080 and 720 gives
     * 1280×720.
     */
    private static CameraCharacteristics camera(int height, int... capabilities) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, capabilities);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(height * 16 / 9, height)).build());
        return characteristics;
    }

    @Test
    public void lightIdNeedsManualSensorCameraWithLargeYuvOutput() {
        // StartupTask keeps LightID only when this holds on the device, else it falls back to FrameID.
        IDConvertDataFlowController flow = new IDConvertDataFlowController(null, null, SDKMode.Online);
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        int manual = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR;
        int compatible = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE;

        // With no cameras registered, LightID is unsupported.
        assertFalse(flow.isDecodeSupported(context, DecodeType.LightID));
        shadowOf(cameraManager).addCamera("0", camera(1080, compatible));
        // A 1080-high output alone is not enough without MANUAL_SENSOR.
        assertFalse(flow.isDecodeSupported(context, DecodeType.LightID));
        shadowOf(cameraManager).addCamera("1", camera(720, compatible, manual));
        // MANUAL_SENSOR alone is not enough when the output is only 720 high.
        assertFalse(flow.isDecodeSupported(context, DecodeType.LightID));
        shadowOf(cameraManager).addCamera("2", camera(1080, compatible, manual));
        // A single camera with both qualities makes LightID supported, whatever the others offer.
        assertTrue(flow.isDecodeSupported(context, DecodeType.LightID));
    }

    @Test
    public void nativeStatusMapsToResultCode() {
        CameraController controller = CameraController.createDriver(context, DecodeType.LightID);
        // Both 1 and 0 map to OK.
        assertEquals(ResultCode.OK, controller.toResultCode(1));
        assertEquals(ResultCode.OK, controller.toResultCode(0));
        // Composite band (-1 .. -9998)
        assertEquals(ResultCode.FailedLoadCameraParameters, controller.toResultCode(-902));
        assertEquals(ResultCode.FailedLoadMarkerConfigurationFile, controller.toResultCode(-103));
        assertEquals(ResultCode.FailedLoadARModelConfigurationFile, controller.toResultCode(-502));
        assertEquals(ResultCode.UnknownError, controller.toResultCode(-9998));
        // SDK band (-9999 .. -19998)
        assertEquals(ResultCode.UnknownError, controller.toResultCode(-9999));
        assertEquals(ResultCode.FailedGetARContentsURL, controller.toResultCode(-11003));
        assertEquals(ResultCode.FailedUnZipARContents, controller.toResultCode(-11006));
        // Below both bands
        assertEquals(ResultCode.OK, controller.toResultCode(-19999));
    }
}
