// Stand-in for ARCore's Plane: a detected surface. There is no plane detection; a test makes one
// with the public constructor (its polygon is the rectangle extentX by extentZ, centred on the
// centre pose and aligned with the world X and Z axes) and hands it to a Frame with
// Frame.addUpdatedTrackable.
package com.google.ar.core;

public class Plane {
    public enum Type { HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL }

    private final Type type;
    private final Pose centerPose;
    private final float extentX;
    private final float extentZ;

    public Plane(Type type, Pose centerPose, float extentX, float extentZ) {
        this.type = type;
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
    }

    public Type getType() { return type; }
    public Pose getCenterPose() { return centerPose; }
    /**
     * Always TRACKING here; ARCore's planes can also be PAUSED or STOPPED.
     */
    public TrackingState getTrackingState() { return TrackingState.TRACKING; }

    /** Whether the pose, seen straight down, lies inside the polygon. */
    public boolean isPoseInPolygon(Pose pose) {
        return Math.abs(pose.tx() - centerPose.tx()) <= extentX / 2 && Math.abs(pose.tz() - centerPose.tz()) <= extentZ / 2;
    }
}
