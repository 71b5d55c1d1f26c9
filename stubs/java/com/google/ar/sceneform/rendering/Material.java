// Stand-in for Sceneform's rendering.Material: the colour and transparency that MaterialFactory
// was asked for.
package com.google.ar.sceneform.rendering;

public class Material {
    private final Color color;
    private final boolean transparent;

    Material(Color color, boolean transparent) {
        this.color = color;
        this.transparent = transparent;
    }

    public Color getColor() { return color; }
    public boolean isTransparent() { return transparent; }
}
