// Stand-in for Sceneform's rendering.ModelRenderable: a 3D model from a model file (source Uri) or
// from a RenderableDefinition. Nothing is loaded or drawn: build() answers a complete future with a
// renderable that keeps its source.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {
    private final Uri sourceUri;
    private final RenderableDefinition definition;

    private ModelRenderable(Uri sourceUri, RenderableDefinition definition) {
        this.sourceUri = sourceUri;
        this.definition = definition;
    }

    public Uri getSourceUri() { return sourceUri; }
    public RenderableDefinition getDefinition() { return definition; }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Uri sourceUri;
        private RenderableDefinition definition;

        public Builder setSource(Context context, Uri sourceUri) {
            this.sourceUri = sourceUri;
            return this;
        }

        public Builder setSource(RenderableDefinition definition) {
            this.definition = definition;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            return CompletableFuture.completedFuture(new ModelRenderable(sourceUri, definition));
        }
    }
}
