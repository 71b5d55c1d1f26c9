// Stand-in for Sceneform's rendering.ViewRenderable: an Android view shown in the scene. build()
// inflates the layout (the view is real and can be read back with getView) and answers a complete
// future; nothing is drawn into the scene.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
    public enum VerticalAlignment { BOTTOM, CENTER, TOP }

    private final View view;

    private ViewRenderable(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private int layoutResId;

        public Builder setView(Context context, int layoutResId) {
            this.context = context;
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setSizer(FixedWidthViewSizer sizer) {
            return this;
        }

        public Builder setVerticalAlignment(VerticalAlignment verticalAlignment) {
            return this;
        }

        /**
         * The layout is inflated at once on the calling thread, with no parent, and the sizer and
         * alignment have no effect; Sceneform's renderable is sized and placed by them.
         */
        public CompletableFuture<ViewRenderable> build() {
            CompletableFuture<ViewRenderable> future = new CompletableFuture<>();
            try {
                future.complete(new ViewRenderable(LayoutInflater.from(context).inflate(layoutResId, null)));
            } catch (RuntimeException e) {
                future.completeExceptionally(e);
            }
            return future;
        }
    }
}
