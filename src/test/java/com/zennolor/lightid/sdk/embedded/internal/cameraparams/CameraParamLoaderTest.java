/*
 * Checks how CameraParamLoader picks a parameter set from the app's model table for a device model
 * and OS version string, returning null when no entry matches. backModel reads BACK.MODEL from the
 * result to show which entry was chosen.
 */
package com.zennolor.lightid.sdk.embedded.internal.cameraparams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraParamLoaderTest {

    private String backModel(String model, String osVer) {
        JSONObject params = new CameraParamLoader(RuntimeEnvironment.getApplication()).loadCameraParameters(model, osVer);
        // A null result becomes null; any non-null result must contain a BACK object.
        return params == null ? null : params.optJSONObject("BACK").optString("MODEL");
    }

    @Test
    public void modelTableMapsModelAndOsVersionToParameterFile() {
        // Type 1: every version component at or above the entry's ("5.0.0"); non-numeric parts read as 0.
        assertEquals("robolectric", backModel("robolectric", "15"));
        // "5.1.x" reads as 5.1.0, which is at or above 5.0.0.
        assertEquals("robolectric", backModel("robolectric", "5.1.x"));
        // The major component 4 is below 5, so no entry matches.
        assertNull(backModel("robolectric", "4.4.4"));
        // Type 2: OS_VERSION is a regex found in the version ("^([7-9]|1[0-9])\.").
        assertEquals("Pixel XL", backModel("Pixel XL", "10.0"));
        // "10" has no dot, so the pattern, which needs one after the major number, does not match.
        assertNull(backModel("Pixel XL", "10"));
        assertNull(backModel("Pixel XL", "6.0"));
        assertNull(backModel("unknown-model", "15"));
    }
}
