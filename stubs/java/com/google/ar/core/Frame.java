// Stand-in for ARCore's Frame: one camera frame, with the camera pose and tracking state, the
// trackables (AugmentedImage, Plane) updated in it and its point cloud. Nothing is computed from a
// camera image: a test or try builds each frame with the constructor, addUpdatedTrackable and
// setPointCloud, gives it to Session.setFrame and calls ArSceneView.doFrame, which reads it.
package com.google.ar.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Frame {
    private final long timestamp;
    private final Camera camera;
    private final List<Object> updatedTrackables = new ArrayList<>();
    private float[] points = new float[0];

    public Frame(long timestamp, Pose cameraPose, TrackingState cameraTrackingState) {
        this.timestamp = timestamp;
        this.camera = new Camera(cameraPose, cameraTrackingState);
    }

    public Frame addUpdatedTrackable(Object trackable) {
        updatedTrackables.add(trackable);
        return this;
    }

    /** points: four floats a feature point (x, y, z, confidence). */
    public Frame setPointCloud(float[] points) {
        this.points = points.clone();
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Camera getCamera() {
        return camera;
    }

    public <T> Collection<T> getUpdatedTrackables(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Object trackable : updatedTrackables) {
            if (type.isInstance(trackable)) {
                result.add(type.cast(trackable));
            }
        }
        return result;
    }

    /**
     * Each call wraps the same points in a new cloud and never runs out; ARCore throws once too
     * many clouds are held without being released.
     */
    public PointCloud acquirePointCloud() {
        return new PointCloud(points, timestamp);
    }
}
