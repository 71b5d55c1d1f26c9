/*
 * Pairs a Sceneform anchor node with the coordinate it targets; the constructor sets both public,
 * mutable fields as given.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import com.google.ar.sceneform.AnchorNode;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.model.Coordinate;

public class AnchorHolder
{
    public AnchorNode  anchorNode;
    public Coordinate   target;


    public AnchorHolder(AnchorNode anchorNode, Coordinate target)
    {
        this.anchorNode = anchorNode;
        this.target     = target;
    }

}
