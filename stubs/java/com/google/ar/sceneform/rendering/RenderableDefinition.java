// Stand-in for Sceneform's rendering.RenderableDefinition: a mesh given as vertices and submeshes
// (triangle indices with a material). Nothing is drawn, so the builders keep none of it.
package com.google.ar.sceneform.rendering;

import java.util.List;

public class RenderableDefinition {
    private RenderableDefinition() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setVertices(List<Vertex> vertices) {
            return this;
        }

        public Builder setSubmeshes(List<Submesh> submeshes) {
            return this;
        }

        public RenderableDefinition build() {
            return new RenderableDefinition();
        }
    }

    public static class Submesh {
        private Submesh() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setName(String name) {
                return this;
            }

            public Builder setTriangleIndices(List<Integer> triangleIndices) {
                return this;
            }

            public Builder setMaterial(Material material) {
                return this;
            }

            public Submesh build() {
                return new Submesh();
            }
        }
    }
}
