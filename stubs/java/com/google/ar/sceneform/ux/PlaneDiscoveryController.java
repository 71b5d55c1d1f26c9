// Stand-in for Sceneform's PlaneDiscoveryController: the "move your phone" hint of an ArFragment.
// Nothing is shown here, so hiding it or setting its instruction view has nothing to do.
package com.google.ar.sceneform.ux;

import android.view.View;

public class PlaneDiscoveryController {
    public void hide() {
    }

    public void setInstructionView(View view) {
    }
}
