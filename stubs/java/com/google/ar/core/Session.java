// Stand-in for ARCore's Session. There is no camera or motion tracking: the frame that update()
// returns is the one a test or try last gave to setFrame (see ArSceneView.doFrame). The
// configuration it is given has nothing to set up; its anchors keep the pose they were made at.
package com.google.ar.core;

import android.content.Context;

public class Session {
    private Frame frame;

    public Session(Context context) {
    }

    public void configure(Config config) {
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    /**
     * Null until setFrame is called; ARCore never returns null here.
     */
    public Frame update() {
        return frame;
    }

    public Anchor createAnchor(Pose pose) {
        return new Anchor(pose);
    }
}
