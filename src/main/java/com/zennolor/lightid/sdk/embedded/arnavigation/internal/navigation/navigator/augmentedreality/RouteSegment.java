/*
 * Mutable holder for one section's endpoints; the fields are public and only the constructor sets
 * them here, so any holder may rewrite them later.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

/**
 * A stair or escalator section of the route: the path points where it starts and ends and their
 * indices in the path's point list. A point not found in the path is null, with the list size as
 * its index.
 */
public class RouteSegment
{
    /**
     * Check start and end for null before use; a null endpoint comes with an index equal to the
     * list size, which is out of range.
     */
    public AnchorHolder start;
    public int          startIndex;
    public AnchorHolder end;
    public int          endIndex;


    public RouteSegment(AnchorHolder start, int startIndex, AnchorHolder end, int endIndex)
    {
        this.start      = start;
        this.startIndex = startIndex;
        this.end        = end;
        this.endIndex   = endIndex;
    }

}
