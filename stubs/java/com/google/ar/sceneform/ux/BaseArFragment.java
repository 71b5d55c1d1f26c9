// Stand-in for Sceneform's BaseArFragment: an AndroidX Fragment whose view is an ArSceneView. On
// its first resume it makes the ARCore Session (the stand-in), configures it with
// getSessionConfiguration and hands it to the view. No camera is opened; frames are fed as
// ArSceneView describes.
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;

public abstract class BaseArFragment extends Fragment {
    private ArSceneView arSceneView;
    private final PlaneDiscoveryController planeDiscoveryController = new PlaneDiscoveryController();

    protected abstract Config getSessionConfiguration(Session session);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arSceneView = new ArSceneView(getContext());
        return arSceneView;
    }

    /**
     * Asks for no camera permission or ARCore install and never resumes or pauses the view;
     * Sceneform's fragment does both on each resume and pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (arSceneView.getSession() == null) {
            Session session = new Session(getContext());
            session.configure(getSessionConfiguration(session));
            arSceneView.setupSession(session);
        }
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public PlaneDiscoveryController getPlaneDiscoveryController() {
        return planeDiscoveryController;
    }
}
