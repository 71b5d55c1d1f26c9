// Stand-in for Sceneform's Renderable: what a Node shows. Nothing is rendered, so its render
// settings have nothing to set.
package com.google.ar.sceneform.rendering;

public abstract class Renderable {
    public void setShadowCaster(boolean shadowCaster) { }
    public void setShadowReceiver(boolean shadowReceiver) { }
    public void setRenderPriority(int renderPriority) { }
}
