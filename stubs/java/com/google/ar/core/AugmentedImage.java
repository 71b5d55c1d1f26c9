// Stand-in for ARCore's AugmentedImage: a marker image of the image database found in the camera
// image. There is no image recognition; a test makes one with the public constructor, changes its
// pose or tracking state between frames with the setters, and hands it to a Frame with
// Frame.addUpdatedTrackable.
package com.google.ar.core;

public class AugmentedImage {
    private final int index;
    private final String name;
    private Pose centerPose;
    private TrackingState trackingState;

    public AugmentedImage(int index, String name, Pose centerPose, TrackingState trackingState) {
        this.index = index;
        this.name = name;
        this.centerPose = centerPose;
        this.trackingState = trackingState;
    }

    public void setCenterPose(Pose centerPose) {
        this.centerPose = centerPose;
    }

    public void setTrackingState(TrackingState trackingState) {
        this.trackingState = trackingState;
    }

    public int getIndex() { return index; }
    public String getName() { return name; }
    public Pose getCenterPose() { return centerPose; }
    public TrackingState getTrackingState() { return trackingState; }

    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
