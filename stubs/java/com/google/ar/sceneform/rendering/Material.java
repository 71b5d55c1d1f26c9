// Stand-in for Sceneform's rendering.Material: what MaterialFactory makes from a colour. Nothing is
// drawn, so it keeps no colour.
package com.google.ar.sceneform.rendering;

public class Material {
    Material() {
    }
}
