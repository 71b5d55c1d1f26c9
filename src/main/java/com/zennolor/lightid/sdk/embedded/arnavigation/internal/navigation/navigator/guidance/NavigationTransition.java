/*
 * Lists the transitions between staying level, going up and going down that the detectors report,
 * each holding an int code set by its constructor.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

/**
 * NavigationTransition
 */
public enum NavigationTransition {
    None          (0),
    StayToUp      (1),
    StayToDown    (2),
    UpToStay      (10),
    UpToDown      (12),
    DownToStay    (20),
    DownToUp      (21);

    private final int value;

    /**
     * NavigationTransition(Constructor)
     */
    private NavigationTransition(int value) {
        this.value = value;
    }
}
