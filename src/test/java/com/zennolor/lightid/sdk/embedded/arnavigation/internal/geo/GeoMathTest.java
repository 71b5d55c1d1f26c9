/*
 * Checks GeoMath's transverse Mercator projection around an origin at 36° N, 136° E and its
 * inverse, which must return a projected point to within 1e-8 degrees. Also checks the horizontal
 * angle helpers, which measure from the first direction to the second about the up axis and give
 * results in the range 0 to 360 rather than negative angles.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.geo;

import static org.junit.Assert.assertEquals;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoMathTest {
    @Test
    public void projectsRoutePointsAroundTheOriginAndBack() {
        // Projecting the origin itself gives (0, 0), so projected values are offsets in metres
        // from the origin.
        double[] origin = GeoMath.projectTransverseMercator(36.0, 136.0, 36.0, 136.0);
        assertEquals(0.0, origin[0], 1e-6);
        assertEquals(0.0, origin[1], 1e-6);

        // Near Umeda, west of and south of the origin: x runs north, y east. 0.001 degrees of
        // latitude is 110.935 m on the ground, times the scale factor 0.999926 there.
        double[] a = GeoMath.projectTransverseMercator(34.7025, 135.4959, 36.0, 136.0);
        double[] b = GeoMath.projectTransverseMercator(34.7035, 135.4959, 36.0, 136.0);
        // The 200 m and 100 m tolerances only place the point roughly; the exact scale is checked
        // by the distance below.
        assertEquals(-143900, a[0], 200);
        assertEquals(-46180, a[1], 100);
        // 110.935 m × 0.999926 ≈ 110.927 m, required to within 1 cm.
        assertEquals(110.927, Math.hypot(b[0] - a[0], b[1] - a[1]), 0.01);

        double[] back = GeoMath.unprojectTransverseMercator(a[0], a[1], 36.0, 136.0);
        assertEquals(34.7025, back[0], 1e-8);
        assertEquals(135.4959, back[1], 1e-8);
    }

    @Test
    public void measuresAnglesInTheHorizontalPlane() {
        // A quarter turn to the right of forward (-Z) is +X, and to the left comes back as 270.
        assertEquals(90.0, GeoMath.signedAngle(Vector3.forward(), Vector3.right()), 1e-4);
        assertEquals(270.0, GeoMath.signedAngle(Vector3.right(), Vector3.forward()), 1e-4);
        Quaternion turned = Quaternion.axisAngle(Vector3.up(), 30f);
        // A 30° turn about up from the identity reads 30; measured the other way it reads 330, not
        // −30.
        assertEquals(30.0f, GeoMath.rotationAngle(new Quaternion(), turned, Vector3.up()), 1e-3);
        assertEquals(330.0f, GeoMath.rotationAngle(turned, new Quaternion(), Vector3.up()), 1e-3);
        // Same and opposite directions, whose cosine rounds just past 1 or -1.
        Vector3 v = new Vector3(2f, 0f, 3f);
        assertEquals(0.0, GeoMath.angleBetween(v, new Vector3(2f, 0f, 3f)), 1e-6);
        assertEquals(180.0, GeoMath.signedAngle(v, new Vector3(-2f, 0f, -3f)), 1e-6);
    }
}
