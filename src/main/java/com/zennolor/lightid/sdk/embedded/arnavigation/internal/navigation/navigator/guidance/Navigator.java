/*
 * Contract for a route guidance strategy: start binds it to a route, a configuration and an
 * arrival listener, and the update methods are then called repeatedly. Each update takes the
 * current NavigationState and returns the state to carry forward, and reset ends the run.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;

import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;

import java.util.Map;

public interface Navigator {
    void start(Context context,
               String routeId,
               ARNavigationConfiguration configuration,
               ArrivalListener listener);

    void reset();
    NavigationState updateState(ArNavigationFragment fragment, NavigationState state);
    /**
     * eventDetails carries extra named inputs; NotificationNavigator takes its notification JSON
     * from it.
     */
    NavigationState updateWithNotifications(ArNavigationFragment fragment, NavigationState state,
                                            SensorTracker angleGraph, Map<String, Object> eventDetails);

}
