/*
 * Defines the abstract contract for an AR navigator that also receives Android sensor events.
 * Subclasses must supply start, stop, release, language switching, error handling and
 * startNavigation. The static create factory returns an ArNavigationController built for a given
 * FragmentActivity. The class also holds a one-method completion callback type and a group of
 * string key constants in ExtraKeys.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator;

import android.hardware.SensorEventListener;

import androidx.fragment.app.FragmentActivity;

import com.zennolor.lightid.sdk.embedded.ErrorInfo;
import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationController;
import com.zennolor.lightid.sdk.embedded.arnavigation.listener.ARNavigationEventListener;

import java.util.Map;

public abstract class ArNavigator implements SensorEventListener
{
    public abstract void start();
    public abstract void setLanguage(LanguageAttribute language);
    public abstract void stop();
    public abstract void release();
    public abstract void onError(ErrorInfo errorInfo);
    /**
     * Begins guidance on the given route. The configuration, the extraInfo map, the event listener
     * and the Callback go straight to the implementation, which decides when Callback.onComplete
     * is invoked.
     */
    public abstract void startNavigation(ErrorInfo errorInfo, int route, ARNavigationConfiguration configuration, Map<String, Object> extraInfo, ARNavigationEventListener listener, Callback callback);

    /**
     * Static Constructor Method
     */
    public static ArNavigator create(FragmentActivity activity)
    {
        // ArNavigationController is the only concrete type this factory produces. Callers receive
        // it as an ArNavigator, so they depend only on the abstract methods above.
        return new ArNavigationController(activity);
    }

    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    private float[] linearAccelValues = new float[3];
    private float[] rotationValues = new float[3];

    /**
     * A single-method hook passed into startNavigation to be told when that work completes.
     */
    public interface Callback
    {
        void onComplete();
    }

    private boolean sensorEnabled = true;
    private Boolean started = true;

    /**
     * Upper-snake-case string keys, one for each kind of extra data, such as the selected
     * destination name or the ground geofence.
     */
    public static class ExtraKeys
    {
        public static String languageAttributeKey = "LANGUAGE_ATTRIBUTE";
        public static String selectedDestinationNameKey = "SELECTED_DESTINATION_NAME";
        public static String augmentedImageDbNameKey = "AUGMENTED_IMAGE_DB_NAME";
        public static String normalVectorDirectionKey = "NORMAL_VECTOR_DIRECTION";
        public static String routePointLocationArrayKey = "ROUTE_POINT_LOCATION_ARRAY";
        public static String upDownLocationCorrectDataKey = "UP_DOWN_LOCATION_CORRECT_DATA";
        public static String mapMatchingDisabledSectionInfoDataKey = "MAP_MATCHING_DISABLED_SECTION_INFO_DATA";
        public static String notificationInfoDataKey = "NOTIFICATION_INFO_DATA";
        public static String groundGeofenceKey = "GROUND_GEOFENCE";
    }
}
