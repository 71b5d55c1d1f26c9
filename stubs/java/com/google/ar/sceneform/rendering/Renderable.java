// Stand-in for Sceneform's Renderable: what a Node shows. Nothing is rendered; the settings are
// kept.
package com.google.ar.sceneform.rendering;

public abstract class Renderable {
    private boolean shadowCaster = true;
    private boolean shadowReceiver = true;
    private int renderPriority = 4;

    public void setShadowCaster(boolean shadowCaster) { this.shadowCaster = shadowCaster; }
    public void setShadowReceiver(boolean shadowReceiver) { this.shadowReceiver = shadowReceiver; }
    public void setRenderPriority(int renderPriority) { this.renderPriority = renderPriority; }
    public int getRenderPriority() { return renderPriority; }
}
