// Stand-in for Sceneform's rendering.Vertex: a mesh vertex, of which the code sets the position.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

public class Vertex {
    private final Vector3 position;

    private Vertex(Vector3 position) {
        this.position = position;
    }

    public Vector3 getPosition() {
        return position;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Vector3 position = Vector3.zero();

        public Builder setPosition(Vector3 position) {
            this.position = new Vector3(position.x, position.y, position.z);
            return this;
        }

        public Vertex build() {
            return new Vertex(position);
        }
    }
}
