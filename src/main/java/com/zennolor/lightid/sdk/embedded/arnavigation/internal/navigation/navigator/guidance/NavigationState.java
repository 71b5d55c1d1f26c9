/*
 * Holds one navigation session's progress: the index of the next path point, a walk count, arrival
 * state and time, a cumulative offset, a tracking level and the path array. Every accessor locks
 * on the instance, so each single read or write sees a whole value, but a get followed by a set is
 * two separate locked steps that another thread can interleave. The getters return the stored
 * Vector3, Date and array references themselves rather than copies.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.google.ar.sceneform.math.Vector3;

import java.util.Date;

public class NavigationState {
    private static final String TAG = "j";

    enum ArrivalState {
        NotArrived(0),
        Arrived(1),
        ArrivedButLeft(2);

        private final int code;

        private ArrivalState(int code){
            this.code = code;
        }
    }

    private double[] path = null;
    /**
     * Index of the path point the user is heading to; NotificationNavigator reads it to pick a
     * path point and to decide whether a notification's point has already been passed.
     */
    private int targetIndex = 0;
    private int walkCount = 0;
    private Date arrivalTime = null;
    /**
     * Starts at zero and changes only through subtractOffset, which accumulates each argument.
     */
    private Vector3 offset = new Vector3(0.0f, 0.0f, 0.0f);
    private ArrivalState arrivalState = ArrivalState.NotArrived;

    private TrackingState2 level = TrackingState2.Fine;

    public int getTargetIndex() {
        synchronized (this) {
            return targetIndex;
        }
    }

    public void setTargetIndex(int targetIndex) {
        synchronized (this) {
            this.targetIndex = targetIndex;
        }
    }

    /**
     * Replaces the offset with offset minus the argument, so calls with (1,0,0) and then (0,2,0)
     * leave (-1,-2,0).
     */
    public void subtractOffset(Vector3 offset) {
        synchronized (this) {
            this.offset = Vector3.subtract(this.offset, offset);
        }
    }

    public void setLevel(TrackingState2 level) {
        synchronized (this) {
            this.level = level;
        }
    }

    public void setArrivalState(ArrivalState arrivalState) {
        synchronized (this) {
            this.arrivalState = arrivalState;
        }
    }

    public void setArrivalTime(Date arrivalTime) {
        synchronized (this) {
            this.arrivalTime = arrivalTime;
        }
    }

    public void setPath(double[] path) {
        synchronized (this) {
            this.path = path;
        }
    }

    public int getWalkCount() {
        synchronized (this) {
            return walkCount;
        }
    }

    public void setWalkCount(int walkCount) {
        synchronized (this) {
            this.walkCount = walkCount;
        }
    }

    // Getters

    public Date getArrivalTime() {
        synchronized (this) {
            return arrivalTime;
        }
    }

    public Vector3 getOffset() {
        synchronized (this) {
            return offset;
        }
    }

    public ArrivalState getArrivalState() {
        synchronized (this) {
            return arrivalState;
        }
    }

    public TrackingState2 getLevel() {
        synchronized (this) {
            return level;
        }
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this state.
     */
    public double[] getPath() {
        synchronized (this) {
            return path;
        }
    }

}
