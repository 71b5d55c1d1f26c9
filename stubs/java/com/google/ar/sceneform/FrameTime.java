// Stand-in for Sceneform's FrameTime: the time of the frame being updated and since the last one.
package com.google.ar.sceneform;

public class FrameTime {
    private final long startNanos;
    private final long deltaNanos;

    FrameTime(long startNanos, long deltaNanos) {
        this.startNanos = startNanos;
        this.deltaNanos = deltaNanos;
    }

    public float getStartSeconds() { return startNanos / 1e9f; }
    public float getDeltaSeconds() { return deltaNanos / 1e9f; }
}
