// Stand-in for Sceneform's ArFragment: the BaseArFragment with the default session configuration.
package com.google.ar.sceneform.ux;

import com.google.ar.core.Config;
import com.google.ar.core.Session;

public class ArFragment extends BaseArFragment {
    @Override
    protected Config getSessionConfiguration(Session session) {
        return new Config(session);
    }
}
