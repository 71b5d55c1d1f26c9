// Stand-in for Sceneform's Camera: the scene's camera node, which ArSceneView.doFrame moves to
// each frame's ARCore camera pose. It keeps its far clip plane; nothing is rendered.
package com.google.ar.sceneform;

public class Camera extends Node {
    private float farClipPlane = 30.0f;

    Camera() {
    }

    public void setFarClipPlane(float farClipPlane) {
        this.farClipPlane = farClipPlane;
    }

    public float getFarClipPlane() {
        return farClipPlane;
    }
}
