// Stand-in for Sceneform's NodeParent: what nodes hang from, a Scene or another Node.
package com.google.ar.sceneform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class NodeParent {
    final List<Node> children = new CopyOnWriteArrayList<>();

    public final void addChild(Node child) {
        child.setParent(this);
    }

    public final void removeChild(Node child) {
        if (children.contains(child)) {
            child.setParent(null);
        }
    }
}
