// Stand-in for Sceneform's PlaneDiscoveryController: the "move your phone" hint of an ArFragment.
// It only keeps whether it is shown and its instruction view.
package com.google.ar.sceneform.ux;

import android.view.View;

public class PlaneDiscoveryController {
    private boolean shown = true;
    private View instructionView;

    public void hide() {
        shown = false;
    }

    public void setInstructionView(View view) {
        instructionView = view;
    }

    public boolean isShown() {
        return shown;
    }
}
