/*
 * Holds one constant, Low, the only warning kind this type can express.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.constant;

import androidx.annotation.Keep;

/**
 * Kind of walking warning shown during AR navigation.
 */
@Keep
public enum WarningType {
    Low
}
