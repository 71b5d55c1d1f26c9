/*
 * Holds AR navigation options as public, mutable, serializable fields whose defaults are low
 * warning and detection levels, no app-supplied warning image and an empty image database name.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation;

import android.widget.ImageView;

import androidx.annotation.Keep;

import com.zennolor.lightid.sdk.embedded.arnavigation.constant.ARNavigationConfigurationLevel;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.WarningType;

import java.io.Serializable;

@Keep
public class ARNavigationConfiguration implements Serializable {
    public WarningType walkingWarningType = WarningType.Low;
    public ImageView appDefinedWalkingWarningImage = null;
    public ARNavigationConfigurationLevel walkingDetectionLevel = ARNavigationConfigurationLevel.Low;
    public String augmentedImageDatabaseName = "";
}
