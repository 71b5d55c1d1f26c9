// Stand-in for Sceneform's Scene: the root of the node graph, with its camera, and the update
// listeners that ArSceneView.doFrame calls once a frame.
package com.google.ar.sceneform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls only the update listeners here; Sceneform's Scene then also runs the per-frame update of
 * every node in the graph.
 */
public class Scene extends NodeParent {
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final Camera camera = new Camera();
    private final List<OnUpdateListener> onUpdateListeners = new CopyOnWriteArrayList<>();

    Scene() {
        addChild(camera);
    }

    public Camera getCamera() {
        return camera;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        onUpdateListeners.add(listener);
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : onUpdateListeners) {
            listener.onUpdate(frameTime);
        }
    }
}
