/*
 * Grades AR tracking quality from a sliding window of point-cloud counts and reports level changes
 * to an ArrivalListener. start clears the window, penalty and sent flag and stores the listener.
 * Each updateWithNotifications call then appends one sample under a lock. Once 50 samples exist it
 * averages them, maps the average onto TrackingState2 thresholds, writes the level into the
 * NavigationState and notifies the listener. updateState returns its input unchanged.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.content.Context;
import android.os.Build;

import com.zennolor.lightid.sdk.embedded.arnavigation.ARNavigationConfiguration;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.ArNavigationFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DistanceModule implements Navigator {

    private static final String TAG = "f";

    /**
     * Serializes updateWithNotifications calls, which mutate the sample window, its running sum,
     * the penalty and the sent flag.
     */
    private final Object lock = new Object();
    /**
     * Running total of fpHistory, kept in step with every add and remove so the average needs no
     * re-summing.
     */
    private int fpSum = 0;
    private List<Integer> fpHistory = new ArrayList<>();
    /**
     * Window length in samples; it is compared against the list size as a double.
     */
    private final double STABLE_INTERVAL_ = 50.0;
    private boolean stateSent = false;
    private Date lastUpdate;
    private Context context;
    /**
     * Grows by one for each low-score sample taken while the walk count is zero, and returns to
     * zero whenever a level is sent.
     */
    private int penalty;
    private ArrivalListener listener;

    /**
     * Clamps at zero, so a negative amount can never drive the penalty below zero.
     */
    private void addPenalty(int amount) {
        penalty += amount;
        if (penalty < 0) {
            penalty = 0;
        }
    }

    @Override
    public NavigationState updateState(ArNavigationFragment afn, NavigationState navigationState) {
        return navigationState;
    }

    @Override
    public NavigationState updateWithNotifications(
            ArNavigationFragment afn,
            NavigationState navigationState,
            SensorTracker tracker,
            Map<String, Object> parameters
    ) {
        synchronized (lock) {

            lastUpdate = new Date();

            // Below API level N no sample is recorded, so the level stays as it was.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return navigationState;
            }

            TrackingState2 prevNavigationLevel = navigationState.getLevel();

            // NavigationUnable ends sampling: once stored, every later call returns before
            // touching the window.
            if (prevNavigationLevel == TrackingState2.NavigationUnable) {
                return navigationState;
            }

            int fp = afn.getPointCloudCount();

            fpHistory.add(fp);
            fpSum += fp;

            // Until the window first fills, nothing is classified or reported.
            if (STABLE_INTERVAL_ > fpHistory.size()) {
                return navigationState;
            }

            // Keeps the window at exactly 50 entries: the 51st sample evicts the oldest one, and
            // its value leaves the sum.
            if (STABLE_INTERVAL_ < fpHistory.size()) {
                Integer rm = fpHistory.remove(0);
                fpSum -= rm;
            }

            // Example: a sum of 2525 over 50 samples gives 50.5, which rounds to 51, which is at
            // least 50 and below 100, so Fine.
            int average = Math.round(((float) fpSum) / fpHistory.size());

            LightIdLog.log(LightIdLog.LogLevel.DEBUG, TAG, "Average FP Count: " + average);

            TrackingState2 nextNavigationState = TrackingState2.None;

            if (average >= TrackingState2.Best.getScore()) {
                nextNavigationState = TrackingState2.Best;
            } else if (average >= TrackingState2.Fine.getScore() && average < TrackingState2.Best.getScore()) {
                nextNavigationState = TrackingState2.Fine;
            } else if (average >= TrackingState2.Poor.getScore() && average < TrackingState2.Fine.getScore()) {
                nextNavigationState = TrackingState2.Poor;
            } else {

                // An average below 20 before any walk is counted builds penalty; after walking has
                // begun it maps straight to None.
                if (navigationState.getWalkCount() == 0) {

                    addPenalty(1);

                    // With the level already None, no send resets the penalty, so the 101st
                    // further low sample is the one that exceeds 100 and yields NavigationUnable.
                    if (penalty > 100) {
                        nextNavigationState = TrackingState2.NavigationUnable;
                    } else {
                        nextNavigationState = TrackingState2.None;
                    }
                } else {
                    nextNavigationState = TrackingState2.None;
                }
            }


            // stateSent starts false, so the first classified sample is reported even when it
            // matches the stored level.
            if (prevNavigationLevel != nextNavigationState || !stateSent) {

                stateSent = true;
                penalty = 0;
                navigationState.setLevel(nextNavigationState);
                if (listener != null) {
                    listener.onTrackingStateChanged(navigationState.getLevel());
                }
            }

            return navigationState;
        }
    }

    /**
     * Clears only the penalty; the sample window, sum and sent flag are kept.
     */
    @Override
    public void reset() {
        penalty = 0;
    }

    /**
     * Must run before updates so that the listener, the window and the sent flag start fresh for
     * this route.
     */
    @Override
    public void start(
            Context context,
            String routeId,
            ARNavigationConfiguration config,
            ArrivalListener listener
    ) {
        this.context = context;
        lastUpdate = new Date();
        fpHistory.clear();
        fpSum = 0;
        penalty = 0;
        stateSent = false;
        this.listener = listener;
    }
}
