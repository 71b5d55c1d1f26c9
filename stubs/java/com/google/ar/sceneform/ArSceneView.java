// Stand-in for Sceneform's ArSceneView: the view that shows the camera image with the scene drawn
// over it. Here it draws nothing and nothing calls it per display frame; a test or try drives it:
//     session.setFrame(new Frame(timestampNs, cameraPose, TrackingState.TRACKING)
//             .addUpdatedTrackable(augmentedImage).addUpdatedTrackable(plane).setPointCloud(points));
//     arSceneView.doFrame(timestampNs);
// doFrame takes the session's frame (getArFrame), puts the scene camera at the frame's camera pose
// and calls the scene's update listeners.
package com.google.ar.sceneform;

import android.content.Context;
import android.view.View;

import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class ArSceneView extends View {
    private final Scene scene = new Scene();
    private Session session;
    private Frame arFrame;

    public ArSceneView(Context context) {
        super(context);
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public Scene getScene() {
        return scene;
    }

    public Frame getArFrame() {
        return arFrame;
    }

    public void doFrame(long frameTimeNanos) {
        Frame frame = session == null ? null : session.update();
        if (frame == null) {
            return;
        }
        arFrame = frame;
        Pose pose = frame.getCamera().getPose();
        float[] q = pose.getRotationQuaternion();
        scene.getCamera().setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        scene.getCamera().setWorldRotation(new Quaternion(q[0], q[1], q[2], q[3]));
        // frameTimeNanos is ignored and listeners get a FrameTime carrying no time, whereas
        // Sceneform measures the frame's timing from it.
        scene.dispatchUpdate(new FrameTime());
    }
}
