// Stand-in for Sceneform's math.Vector3: a 3D float vector with the standard vector operations
// (Sceneform's axes: up is +Y, right is +X, forward is -Z). Own code; it computes for real.
package com.google.ar.sceneform.math;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vector3 zero() { return new Vector3(); }
    public static Vector3 one() { return new Vector3(1, 1, 1); }
    public static Vector3 up() { return new Vector3(0, 1, 0); }
    public static Vector3 right() { return new Vector3(1, 0, 0); }
    public static Vector3 forward() { return new Vector3(0, 0, -1); }
    public static Vector3 back() { return new Vector3(0, 0, 1); }

    public static Vector3 add(Vector3 lhs, Vector3 rhs) {
        return new Vector3(lhs.x + rhs.x, lhs.y + rhs.y, lhs.z + rhs.z);
    }

    public static Vector3 subtract(Vector3 lhs, Vector3 rhs) {
        return new Vector3(lhs.x - rhs.x, lhs.y - rhs.y, lhs.z - rhs.z);
    }

    public static float dot(Vector3 lhs, Vector3 rhs) {
        return lhs.x * rhs.x + lhs.y * rhs.y + lhs.z * rhs.z;
    }

    public static Vector3 cross(Vector3 lhs, Vector3 rhs) {
        return new Vector3(lhs.y * rhs.z - lhs.z * rhs.y, lhs.z * rhs.x - lhs.x * rhs.z, lhs.x * rhs.y - lhs.y * rhs.x);
    }

    /** The angle between the two vectors in degrees, 0 to 180; 0 when either has no length. */
    public static float angleBetweenVectors(Vector3 a, Vector3 b) {
        float lengths = a.length() * b.length();
        if (lengths == 0) {
            return 0;
        }
        double cos = Math.max(-1.0, Math.min(1.0, dot(a, b) / lengths));
        return (float) Math.toDegrees(Math.acos(cos));
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** The unit vector of this direction; a zero vector stays zero. */
    public Vector3 normalized() {
        float length = length();
        return length == 0 ? new Vector3() : scaled(1 / length);
    }

    public Vector3 scaled(float factor) {
        return new Vector3(x * factor, y * factor, z * factor);
    }

    public Vector3 negated() {
        return scaled(-1);
    }

    /**
     * The comparison is exact. A vector rebuilt through float arithmetic, such as (0.1 + 0.2, 0,
     * 0) against (0.3, 0, 0), can differ in its last bit and count as unequal. Sceneform's Vector3
     * counts such vectors equal within a small tolerance.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Vector3)) {
            return false;
        }
        Vector3 v = (Vector3) other;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new float[]{x, y, z});
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
