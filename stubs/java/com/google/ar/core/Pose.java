// Stand-in for ARCore's Pose: a position (tx, ty, tz, metres) and a rotation quaternion (x, y, z,
// w) in world space. Tests build the poses they feed with the public constructor.
package com.google.ar.core;

public class Pose {
    private final float[] translation;
    private final float[] rotation;

    public Pose(float[] translation, float[] rotation) {
        this.translation = translation.clone();
        this.rotation = rotation.clone();
    }

    public float tx() { return translation[0]; }
    public float ty() { return translation[1]; }
    public float tz() { return translation[2]; }

    public float[] getRotationQuaternion() {
        return rotation.clone();
    }
}
