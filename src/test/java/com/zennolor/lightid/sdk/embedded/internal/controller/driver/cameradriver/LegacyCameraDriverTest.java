/*
 * Calls the driver's private static converter methods through reflection, on a hand-built 4x2 NV21
 * frame. setUpConverter fixes the source and destination sizes. convertToRGB must then give three
 * bytes per destination pixel, row after row, and must return null once releaseConverter has run.
 */
package com.zennolor.lightid.sdk.embedded.internal.controller.driver.cameradriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LegacyCameraDriverTest {

    /** 4x2 NV21: Y rows (0, 64, 128, 255) and (10, 20, 30, 40), then the V,U pairs (200, 60) and (128, 128). */
    private static final byte[] NV21 = bytes(0, 64, 128, 255, 10, 20, 30, 40, 200, 60, 128, 128);

    @Test
    public void convertToRGB_givesPackedRgbOfTheArSize_andNothingAfterRelease() throws Exception {
        // Both methods are private static, so they are made accessible and invoked with a null
        // receiver.
        Method setUp = native_("setUpConverter", int.class, int.class, int.class, int.class);
        Method convert = native_("convertToRGB", byte[].class);

        // Full-range BT.601: the left pixels carry V=200, U=60, the right ones are grey.
        setUp.invoke(null, 4, 2, 4, 2);
        // 4x2x3 = 24 bytes. The right pixels have U=V=128, so each of their R, G and B equals Y:
        // 128 and 255 in the top row, 30 and 40 in the bottom row.
        assertArrayEquals(bytes(101, 0, 0, 165, 36, 0, 128, 128, 128, 255, 255, 255,
                111, 0, 0, 121, 0, 0, 30, 30, 30, 40, 40, 40), (byte[]) convert.invoke(null, (Object) NV21));

        // Scaled down to the destination size, as the preview size is to the AR size.
        setUp.invoke(null, 4, 2, 2, 1);
        // A 2x1 destination gives the top-left pixel and the source pixel at column 2 of the top
        // row, unchanged. The scaling picks source pixels instead of averaging them.
        assertArrayEquals(bytes(101, 0, 0, 128, 128, 128), (byte[]) convert.invoke(null, (Object) NV21));

        LegacyCameraDriver.releaseConverter();
        // After release, the same call gives null instead of a frame.
        assertNull(convert.invoke(null, (Object) NV21));
    }

    private static Method native_(String name, Class<?>... types) throws Exception {
        Method method = LegacyCameraDriver.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method;
    }

    /**
     * Casting to byte wraps values above 127, so 200 and 255 can be written as unsigned numbers.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }
}
