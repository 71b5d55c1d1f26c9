// Stand-in for Sceneform's Node: a transform in the scene graph (local position, rotation and
// scale relative to its parent). The transforms compute for real; a renderable set on it is not
// drawn. Lifecycle listeners hear onActivated/onDeactivated when the node is enabled/disabled.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Node extends NodeParent {
    public interface LifecycleListener {
        void onActivated(Node node);
        void onUpdated(Node node, FrameTime frameTime);
        void onDeactivated(Node node);
    }

    private NodeParent parent;
    private Vector3 localPosition = new Vector3();
    private Quaternion localRotation = new Quaternion();
    private Vector3 localScale = Vector3.one();
    private boolean enabled = true;
    private final List<LifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<>();

    /** Keeps the local transform, so the world transform follows the new parent. */
    public void setParent(NodeParent parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public Scene getScene() {
        NodeParent p = parent;
        while (p instanceof Node) {
            p = ((Node) p).parent;
        }
        return p instanceof Scene ? (Scene) p : null;
    }

    public void setLocalPosition(Vector3 position) { localPosition = new Vector3(position.x, position.y, position.z); }
    public Vector3 getLocalPosition() { return new Vector3(localPosition.x, localPosition.y, localPosition.z); }
    public void setLocalRotation(Quaternion rotation) { localRotation = rotation.normalized(); }
    public Quaternion getLocalRotation() { return localRotation.normalized(); }
    public void setLocalScale(Vector3 scale) { localScale = new Vector3(scale.x, scale.y, scale.z); }

    private Node parentNode() {
        return parent instanceof Node ? (Node) parent : null;
    }

    /**
     * Package-private here, though Sceneform's Node offers getWorldScale publicly.
     */
    Vector3 getWorldScale() {
        Node p = parentNode();
        Vector3 s = p == null ? Vector3.one() : p.getWorldScale();
        return new Vector3(s.x * localScale.x, s.y * localScale.y, s.z * localScale.z);
    }

    public Vector3 getWorldPosition() {
        Node p = parentNode();
        return p == null ? getLocalPosition() : p.localToWorldPoint(localPosition);
    }

    public void setWorldPosition(Vector3 position) {
        Node p = parentNode();
        setLocalPosition(p == null ? position : p.worldToLocalPoint(position));
    }

    public Quaternion getWorldRotation() {
        Node p = parentNode();
        return p == null ? getLocalRotation() : Quaternion.multiply(p.getWorldRotation(), localRotation);
    }

    public void setWorldRotation(Quaternion rotation) {
        Node p = parentNode();
        setLocalRotation(p == null ? rotation : Quaternion.multiply(p.getWorldRotation().inverted(), rotation));
    }

    public Vector3 localToWorldPoint(Vector3 point) {
        Vector3 s = getWorldScale();
        Vector3 scaled = new Vector3(point.x * s.x, point.y * s.y, point.z * s.z);
        return Vector3.add(getWorldPosition(), Quaternion.rotateVector(getWorldRotation(), scaled));
    }

    public Vector3 worldToLocalPoint(Vector3 point) {
        Vector3 s = getWorldScale();
        Vector3 v = Quaternion.rotateVector(getWorldRotation().inverted(), Vector3.subtract(point, getWorldPosition()));
        return new Vector3(v.x / s.x, v.y / s.y, v.z / s.z);
    }

    /** Turns a direction by the world rotation; scale does not apply. */
    public Vector3 localToWorldDirection(Vector3 direction) {
        return Quaternion.rotateVector(getWorldRotation(), direction);
    }

    public Vector3 getForward() { return localToWorldDirection(Vector3.forward()); }
    public Vector3 getBack() { return localToWorldDirection(Vector3.back()); }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        // Listeners hear every change of this flag, even for a node in no scene or under a
        // disabled parent; Sceneform activates a node only when it and its ancestors are enabled
        // and it is in a scene, and also on being added to one, which setParent never reports
        // here.
        for (LifecycleListener listener : lifecycleListeners) {
            if (enabled) {
                listener.onActivated(this);
            } else {
                listener.onDeactivated(this);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRenderable(Renderable renderable) {
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }
}
