/*
 * Three-way outcome of a navigation start; the constant name is the value handed back, so renaming
 * one changes what callers receive.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.constant;

import androidx.annotation.Keep;

/**
 * How a navigation start ended, handed back under "navigationStartType": AR navigation, the
 * alternative information page, or the unreachable notice.
 */
@Keep
public enum NavigationStartType {
    ARNavigation,
    Alternative,
    UnreachableNotice
}
