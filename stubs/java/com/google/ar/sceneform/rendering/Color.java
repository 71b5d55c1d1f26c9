// Stand-in for Sceneform's rendering.Color: red, green, blue and alpha from 0 to 1. Nothing is
// drawn, so it keeps none of them.
package com.google.ar.sceneform.rendering;

public class Color {
    public Color(float r, float g, float b, float a) {
    }
}
