package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

/**
 * Vertical movement classes for the up/down detectors, each tagged with a signed integer code.
 */
enum UpDownDirection {
    Stay(0), Up(1), Down(-1), Unknown(10);

    private final int value;

    UpDownDirection(int value) {
        this.value = value;
    }
}
