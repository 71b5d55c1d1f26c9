// Stand-in for Sceneform's rendering.Vertex: a mesh vertex, of which the code sets the position.
// Nothing is drawn, so the position is not kept.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
    private Vertex() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPosition(Vector3 position) {
            return this;
        }

        public Vertex build() {
            return new Vertex();
        }
    }
}
