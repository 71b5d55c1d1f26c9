// Stand-in for Sceneform's FrameTime: the time of the frame being updated, which the code hands
// on and does not read.
package com.google.ar.sceneform;

public class FrameTime {
    FrameTime() {
    }
}
