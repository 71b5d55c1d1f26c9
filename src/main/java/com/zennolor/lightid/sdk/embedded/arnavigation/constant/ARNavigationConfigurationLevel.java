/*
 * Plain enum with no fields, so each constant's name is its only value; renaming one changes
 * name() and valueOf().
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.constant;

import androidx.annotation.Keep;

/**
 * Sensitivity level of an AR navigation check (walking detection); None turns it off.
 */
@Keep
public enum ARNavigationConfigurationLevel {
    High,
    Mid,
    Low,
    None
}
