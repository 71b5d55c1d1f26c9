// Stand-in for ARCore's Session. There is no camera or motion tracking: the frame that update()
// returns is the one a test or try last gave to setFrame (see ArSceneView.doFrame). It keeps the
// configuration it is given (getConfig) and the anchors it creates (getAllAnchors).
package com.google.ar.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Session {
    private final List<Anchor> anchors = new ArrayList<>();
    private Config config;
    private Frame frame;

    public Session(Context context) {
    }

    public void configure(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public Frame update() {
        return frame;
    }

    public Anchor createAnchor(Pose pose) {
        Anchor anchor = new Anchor(pose);
        synchronized (anchors) {
            anchors.add(anchor);
        }
        return anchor;
    }

    public Collection<Anchor> getAllAnchors() {
        synchronized (anchors) {
            return new ArrayList<>(anchors);
        }
    }
}
