// Stand-in for Sceneform's math.QuaternionEvaluator: the TypeEvaluator that animators use to turn
// between two rotations, by spherical interpolation. Own code; it computes for real.
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class QuaternionEvaluator implements TypeEvaluator<Quaternion> {
    @Override
    public Quaternion evaluate(float fraction, Quaternion startValue, Quaternion endValue) {
        return Quaternion.slerp(startValue, endValue, fraction);
    }
}
