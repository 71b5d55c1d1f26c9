// Stand-in for Sceneform's rendering.ModelRenderable: a 3D model from a model file (source Uri) or
// from a RenderableDefinition. Nothing is loaded or drawn: build() answers a complete future.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    private ModelRenderable() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSource(Context context, Uri sourceUri) {
            return this;
        }

        public Builder setSource(RenderableDefinition definition) {
            return this;
        }

        /**
         * The source is ignored, so a missing or broken model file still gives a completed future
         * here; Sceneform's future completes exceptionally then.
         */
        public CompletableFuture<ModelRenderable> build() {
            return CompletableFuture.completedFuture(new ModelRenderable());
        }
    }
}
