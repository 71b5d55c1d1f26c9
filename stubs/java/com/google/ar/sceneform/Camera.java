// Stand-in for Sceneform's Camera: the scene's camera node, which ArSceneView.doFrame moves to
// each frame's ARCore camera pose. Nothing is rendered, so the far clip plane is not kept.
package com.google.ar.sceneform;

public class Camera extends Node {
    Camera() {
    }

    public void setFarClipPlane(float farClipPlane) {
    }
}
