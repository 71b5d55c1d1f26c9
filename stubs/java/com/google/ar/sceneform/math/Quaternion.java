// Stand-in for Sceneform's math.Quaternion: a rotation as a unit quaternion (x, y, z, w), with
// Hamilton products and the right-hand rule. The four-value constructor normalises, and a
// quaternion of length zero becomes the identity. Own code; it computes for real.
package com.google.ar.sceneform.math;

/**
 * Two quaternions here are equal only when they are the same object, since no equals is defined;
 * Sceneform's Quaternion treats two as equal when they describe nearly the same rotation.
 */
public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public void set(float x, float y, float z, float w) {
        double length = Math.sqrt(x * x + y * y + z * z + w * w);
        if (length == 0) {
            this.x = this.y = this.z = 0;
            this.w = 1;
        } else {
            this.x = (float) (x / length);
            this.y = (float) (y / length);
            this.z = (float) (z / length);
            this.w = (float) (w / length);
        }
    }

    public Quaternion normalized() {
        return new Quaternion(x, y, z, w);
    }

    /** The opposite rotation (the conjugate of this unit quaternion). */
    public Quaternion inverted() {
        return new Quaternion(-x, -y, -z, w);
    }

    /** The rotation of the given degrees about the axis. */
    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        Vector3 a = axis.normalized();
        double half = Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half);
        return new Quaternion(a.x * s, a.y * s, a.z * s, (float) Math.cos(half));
    }

    /** The rotation that performs rhs first and then lhs. */
    public static Quaternion multiply(Quaternion lhs, Quaternion rhs) {
        return new Quaternion(
                lhs.w * rhs.x + lhs.x * rhs.w + lhs.y * rhs.z - lhs.z * rhs.y,
                lhs.w * rhs.y - lhs.x * rhs.z + lhs.y * rhs.w + lhs.z * rhs.x,
                lhs.w * rhs.z + lhs.x * rhs.y - lhs.y * rhs.x + lhs.z * rhs.w,
                lhs.w * rhs.w - lhs.x * rhs.x - lhs.y * rhs.y - lhs.z * rhs.z);
    }

    public static Vector3 rotateVector(Quaternion q, Vector3 v) {
        // v + 2w(u x v) + 2u x (u x v), with u the vector part of q
        Vector3 u = new Vector3(q.x, q.y, q.z);
        Vector3 t = Vector3.cross(u, v).scaled(2);
        return Vector3.add(Vector3.add(v, t.scaled(q.w)), Vector3.cross(u, t));
    }

    /** The shortest rotation that turns the direction of start into the direction of end. */
    public static Quaternion rotationBetweenVectors(Vector3 start, Vector3 end) {
        Vector3 a = start.normalized();
        Vector3 b = end.normalized();
        float dot = Vector3.dot(a, b);
        if (dot < -0.999999f) {
            // Opposite directions: half a turn about any axis at right angles to start.
            Vector3 axis = Vector3.cross(Vector3.right(), a);
            if (axis.length() < 0.000001f) {
                axis = Vector3.cross(Vector3.up(), a);
            }
            return axisAngle(axis, 180);
        }
        Vector3 axis = Vector3.cross(a, b);
        return new Quaternion(axis.x, axis.y, axis.z, 1 + dot);
    }

    /** The rotation that turns the forward direction (-Z) to forwardInWorld, with +Y kept towards up. */
    public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
        Vector3 back = forwardInWorld.normalized().negated();
        Vector3 right = Vector3.cross(desiredUpInWorld, back).normalized();
        Vector3 up = Vector3.cross(back, right);
        // Rotation matrix with the columns right, up and back, turned into a quaternion.
        float trace = right.x + up.y + back.z;
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1) * 2;
            return new Quaternion((up.z - back.y) / s, (back.x - right.z) / s, (right.y - up.x) / s, s / 4);
        } else if (right.x > up.y && right.x > back.z) {
            float s = (float) Math.sqrt(1 + right.x - up.y - back.z) * 2;
            return new Quaternion(s / 4, (up.x + right.y) / s, (back.x + right.z) / s, (up.z - back.y) / s);
        } else if (up.y > back.z) {
            float s = (float) Math.sqrt(1 + up.y - right.x - back.z) * 2;
            return new Quaternion((up.x + right.y) / s, s / 4, (back.y + up.z) / s, (back.x - right.z) / s);
        }
        float s = (float) Math.sqrt(1 + back.z - right.x - up.y) * 2;
        return new Quaternion((back.x + right.z) / s, (back.y + up.z) / s, s / 4, (right.y - up.x) / s);
    }

    /** Spherical interpolation along the shorter arc; t = 0 gives start and t = 1 gives end. */
    public static Quaternion slerp(Quaternion start, Quaternion end, float t) {
        double dot = start.x * end.x + start.y * end.y + start.z * end.z + start.w * end.w;
        float sign = dot < 0 ? -1 : 1;
        dot = Math.abs(dot);
        double a = 1 - t;
        double b = t;
        if (dot < 0.9995) {
            double theta = Math.acos(dot);
            a = Math.sin((1 - t) * theta) / Math.sin(theta);
            b = Math.sin(t * theta) / Math.sin(theta);
        }
        b *= sign;
        return new Quaternion((float) (a * start.x + b * end.x), (float) (a * start.y + b * end.y),
                (float) (a * start.z + b * end.z), (float) (a * start.w + b * end.w));
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + "]";
    }
}
