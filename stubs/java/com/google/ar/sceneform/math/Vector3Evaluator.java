// Stand-in for Sceneform's math.Vector3Evaluator: the TypeEvaluator that animators use to move
// between two positions, by linear interpolation. Own code; it computes for real.
package com.google.ar.sceneform.math;

import android.animation.TypeEvaluator;

public class Vector3Evaluator implements TypeEvaluator<Vector3> {
    @Override
    public Vector3 evaluate(float fraction, Vector3 startValue, Vector3 endValue) {
        return Vector3.add(startValue, Vector3.subtract(endValue, startValue).scaled(fraction));
    }
}
