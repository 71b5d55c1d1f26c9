// Stand-in for ARCore's AugmentedImage: a marker image of the image database found in the camera
// image. There is no image recognition; a test makes one with the public constructor and hands it
// to a Frame with Frame.addUpdatedTrackable.
package com.google.ar.core;

public class AugmentedImage {
    private final int index;
    private final String name;
    private final Pose centerPose;
    private final TrackingState trackingState;

    public AugmentedImage(int index, String name, Pose centerPose, TrackingState trackingState) {
        this.index = index;
        this.name = name;
        this.centerPose = centerPose;
        this.trackingState = trackingState;
    }

    public int getIndex() { return index; }
    public String getName() { return name; }
    public Pose getCenterPose() { return centerPose; }
    /**
     * Pose and tracking state stay as constructed; ARCore updates both as frames go on.
     */
    public TrackingState getTrackingState() { return trackingState; }

    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
