/*
 * Drives the ID decoding driver end to end. It creates the driver and checks that init succeeds.
 * It then feeds one frame with neutral content and one that opens with an ASCII marker and three
 * ID bytes. Only progress updates are collected, in a blocking queue, and exactly one must arrive:
 * a completed decode of the second frame. Its 24-bit body gives the hex ID "0012AB".
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.coremoduledriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennolor.lightid.sdk.embedded.DecodeStatus;
import com.zennolor.lightid.sdk.embedded.internal.controller.CameraController;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The LightID driver gets a plain frame, then one carrying an ID behind the marker its decoder
 * stand-in reads (the FrameID driver's way is ScanningJobsTest's, S4).
 */
@RunWith(RobolectricTestRunner.class)
public class CoreModuleDriverTest {
    private static final int W = 64, H = 48;
    /**
     * Filled from the driver's callback thread and read by the test with a timeout, so the queue
     * carries results across threads.
     */
    private final BlockingQueue<DecodeProgress> results = new LinkedBlockingQueue<>();
    /**
     * Status and frame callbacks are ignored; only progress updates are recorded.
     */
    private final CoreModuleDriver.DecodeProgressListener listener = new CoreModuleDriver.DecodeProgressListener() {
        @Override public void onDecodeStatusChanged(DecodeStatus status) { }
        @Override public void onDecodeFrame(CoreModuleDriver.DecodedFrame decodedFrame) { }
        @Override public void onUpdateDecodeProgress(DecodeProgress decodeProgress) { results.add(decodeProgress); }
    };

    @Test
    public void lightIdDriver_reportsTheIdOfTheFrameCarryingOne_only() throws Exception {
        IDCoreModuleDriver driver = new IDCoreModuleDriver();
        assertFalse(driver.isInvalidDevice());
        // Frame sizes are passed as W and H, and the encrypt parameter comes from the driver's own
        // constant.
        assertEquals(CoreModuleDriver.InitStatus.SucceedToSetup, driver.init(W, H, null, 1f, false, 0, 0, "model", W, H,
                CoreModuleDriver.DUMMY_ENCRYPT_PARAM, 0f, listener));
        DecodeResult result = decodePlainThenMarked(driver, "LightID:", 3, 0x00, 0x12, 0xAB);

        // Bytes 0x00, 0x12 and 0xAB read as uppercase hex, two digits per byte, give "0012AB".
        assertEquals("0012AB", result.getFrameId());
        assertEquals(100, result.getProgress());
    }

    private DecodeResult decodePlainThenMarked(CoreModuleDriver driver, String marker, int... bytes) throws Exception {
        // The camera driver's constructor is not public, so it is found by name and made
        // accessible.
        Constructor<?> legacy = Class.forName("com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver.LegacyCameraDriver")
                .getDeclaredConstructor(Context.class);
        legacy.setAccessible(true);
        CameraController camera = (CameraController) legacy.newInstance(RuntimeEnvironment.getApplication());
        // The neutral frame goes first, so the single result below can only come from the marked
        // frame.
        driver.decodeFrame(frame(camera, null));
        driver.decodeFrame(frame(camera, marker, bytes));
        // Waits up to 5 seconds; a null here would fail on the next line.
        DecodeResult result = (DecodeResult) results.poll(5, TimeUnit.SECONDS);
        driver.destruct();
        assertTrue(result.isDecodeComplete());
        // Three ID bytes make 3x8 = 24 bits.
        assertEquals(24, result.getBodyBitLength());
        // Checked after destruct: the queue must be empty, so the neutral frame produced no report
        // of its own.
        assertNull(results.poll());
        return result;
    }

    /** An NV21 frame laid out as LegacyCameraDriver hands it on, marker and bytes opening its first row. */
    private static CameraController.Frame2 frame(CameraController camera, String marker, int... bytes) throws Exception {
        // NV21 size: 64x48 = 3072 luma bytes plus half as many chroma bytes, 4608 in all.
        byte[] data = new byte[W * H * 3 / 2];
        // 128 everywhere gives a flat mid-grey frame with neutral chroma.
        Arrays.fill(data, (byte) 128);
        if (marker != null) {
            // The marker's length is used both as the byte count and as the offset for the ID
            // bytes, which holds because US-ASCII gives one byte per character.
            System.arraycopy(marker.getBytes("US-ASCII"), 0, data, 0, marker.length());
            for (int i = 0; i < bytes.length; i++) {
                data[marker.length() + i] = (byte) bytes[i];
            }
        }
        // Frame2 is an inner class, so it is created through a camera instance.
        CameraController.Frame2 frame = camera.new Frame2();
        frame.data = data;
        frame.width = W * H;
        frame.rowStride = W * H / 2 - 1;
        frame.cropWidth = W * H / 2;
        frame.height = W;
        frame.offsetX = W;
        frame.offsetY = 2;
        frame.cropHeight = 100;
        return frame;
    }
}
