// Stand-in for ARCore's TrackingState: whether a trackable (camera, image, plane, anchor) is
// being tracked now, paused, or stopped for good.
package com.google.ar.core;

public enum TrackingState {
    TRACKING, PAUSED, STOPPED
}
