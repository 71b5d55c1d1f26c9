// Stand-in for Sceneform's rendering.FixedWidthViewSizer: a ViewRenderable shown this many metres
// wide.
package com.google.ar.sceneform.rendering;

public class FixedWidthViewSizer {
    private final float widthMeters;

    public FixedWidthViewSizer(float widthMeters) {
        this.widthMeters = widthMeters;
    }

    public float getWidth() {
        return widthMeters;
    }
}
