// Stand-in for ARCore's PointCloud: the feature points of one Frame, four floats each (x, y, z,
// confidence), as Frame.setPointCloud was given them.
package com.google.ar.core;

import java.nio.FloatBuffer;

public class PointCloud implements AutoCloseable {
    private final float[] points;
    private final long timestamp;

    PointCloud(float[] points, long timestamp) {
        this.points = points;
        this.timestamp = timestamp;
    }

    public FloatBuffer getPoints() {
        return FloatBuffer.wrap(points);
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void close() {
    }
}
