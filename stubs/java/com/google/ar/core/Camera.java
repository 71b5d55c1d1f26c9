// Stand-in for ARCore's Camera: the device camera of one Frame, with the pose and tracking state
// that the frame was made with.
package com.google.ar.core;

public class Camera {
    private final Pose pose;
    private final TrackingState trackingState;

    Camera(Pose pose, TrackingState trackingState) {
        this.pose = pose;
        this.trackingState = trackingState;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }
}
