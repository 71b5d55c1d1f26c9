// Stand-in for Sceneform's AnchorNode: a node whose world pose is its ARCore anchor's pose while
// it has one; setting another anchor or none keeps the last pose as the node's own.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class AnchorNode extends Node {
    private Anchor anchor;

    public AnchorNode() {
    }

    public AnchorNode(Anchor anchor) {
        this.anchor = anchor;
    }

    public void setAnchor(Anchor anchor) {
        Vector3 position = getWorldPosition();
        Quaternion rotation = getWorldRotation();
        this.anchor = null;
        setWorldPosition(position);
        setWorldRotation(rotation);
        this.anchor = anchor;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    @Override
    public Vector3 getWorldPosition() {
        if (anchor == null) {
            return super.getWorldPosition();
        }
        Pose pose = anchor.getPose();
        return new Vector3(pose.tx(), pose.ty(), pose.tz());
    }

    @Override
    public Quaternion getWorldRotation() {
        if (anchor == null) {
            return super.getWorldRotation();
        }
        float[] q = anchor.getPose().getRotationQuaternion();
        return new Quaternion(q[0], q[1], q[2], q[3]);
    }
}
