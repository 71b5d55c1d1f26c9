/*
 * Detects and corrects abnormal jumps in a stream of tracked positions. Each call to
 * computeCorrection builds a MovementSample from the stored last position to the new one. Once the
 * MovementHistory window holds five samples, it compares that step's horizontal length and heading
 * with the window's average length and circular-mean heading. An abnormal step is kept out of the
 * history; the stored position becomes the previous position plus the average movement, and the
 * returned vector points from the new position to that estimate. Every intermediate value is
 * written into the caller's noticeInfo map under PC_ keys.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.geo.GeoMath;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class MovementTracker
{
    protected Vector3 origin = Vector3.zero();
    /**
     * Shared across calls. It holds the reference position, which is the last accepted or
     * estimated one, plus up to five recent samples.
     */
    protected MovementHistory history = new MovementHistory();

    /**
     * Returns the zero vector unless the step is abnormal. Example: previous position (0,0,0), new
     * position (0,0,6), average movement (0,0,1). The horizontal step of 6 exceeds 5, the estimate
     * is (0,0,1), and the returned correction is (0,0,-5).
     */
    protected Vector3 computeCorrection(Vector3 newPos, Map<String, Object> noticeInfo)
    {
        Vector3 correction = new Vector3();
        Vector3 prevPos = new Vector3();
        Vector3 avgMovement = new Vector3();
        MovementType type = MovementType.Unknown;
        // Used only when there is no previous position. It is then a zero-length sample from
        // newPos to itself, and it still enters the history and counts toward the five.
        MovementSample latestSample = new MovementSample(newPos, newPos);
        boolean abnormal = false;

        if (history.getLastPosition() != null) {
            prevPos = history.getLastPosition();
            noticeInfo.put("PC_PREV_POSITION", prevPos);

            latestSample = new MovementSample(prevPos, newPos);
            noticeInfo.put("PC_LATEST_MOVEMENT", latestSample);

            // With fewer than five samples there is too little history to judge, so the step is
            // accepted as None. Because the very first call already adds a sample, the abnormal
            // check first runs on the sixth call.
            if (history.size() < 5) {
                type = MovementType.None;
            } else {
                float latestMovementHorizontalDistance = latestSample.getHorizontalLength();
                noticeInfo.put("PC_LATEST_MOVEMENT_H_LENGTH", latestMovementHorizontalDistance);
                float latestMovementAngle = latestSample.getAngle();
                noticeInfo.put("PC_LATEST_MOVEMENT_ANGLE", latestMovementAngle);

                avgMovement = history.averageVector();
                noticeInfo.put("PC_PREV_AVERAGE_MOVEMENT", avgMovement);
                float avgDistance = history.averageLength();
                noticeInfo.put("PC_PREV_AVERAGE_MOVEMENT_H_LENGTH", avgDistance);
                float avgAngle = history.averageAngle();
                noticeInfo.put("PC_PREV_AVERAGE_MOVEMENT_ANGLE", avgAngle);

                noticeInfo.put("PC_MOVEMENT_LENGTH_DIFF", Math.abs(avgDistance - latestMovementHorizontalDistance));
                // Example: average heading 170 and latest heading -170 give 340, which the wrap
                // below turns into -20, so the recorded difference is 20 degrees.
                float angle = avgAngle - latestMovementAngle;
                // Wraps the difference into the range from -180 to 180.
                if (180.0f < angle) {
                    angle = angle - 360.0f;
                } else if (angle < -180.0f) {
                    angle = angle + 360.0f;
                }
                noticeInfo.put("PC_MOVEMENT_ANGLE_DIFF", Math.abs(angle));

                // A step is abnormal when it is longer than 5 horizontally, or longer than 1.5 and
                // more than 120 degrees off the average heading; && binds tighter than ||. A 2.0
                // step 130 degrees off is abnormal, a 2.0 step 90 degrees off is normal, and a 5.5
                // step is abnormal whatever its heading.
                if (5.0f < latestMovementHorizontalDistance
                        || 1.5f < latestMovementHorizontalDistance && 120.0f < Math.abs(angle)) {
                    abnormal = true;
                    type = MovementType.Abnormal;
                } else {
                    abnormal = false;
                    type = MovementType.Normal;
                }
            }
        } else {
            type = MovementType.None;
        }

        // An abnormal jump is replaced by the average movement from the previous position.
        if (abnormal) {
            Vector3 estimatedPos = Vector3.add(prevPos, avgMovement);
            // The next step is measured from this estimate rather than from the jumped position.
            // The abnormal sample is never added, so the averages are unaffected by it.
            history.setLastPosition(estimatedPos);
            correction = Vector3.subtract(estimatedPos, newPos);
        } else {
            // Normal and None steps enter the window, and the raw position becomes the new
            // reference.
            history.add(latestSample);
            history.setLastPosition(newPos);
        }

        noticeInfo.put("PC_MOVEMENT_TYPE", type);
        noticeInfo.put("PC_ABNORMAL_MOVEMENT_CORRECT_VECTOR", correction);
        return correction;
    }

    /**
     * Label stored in noticeInfo. Unknown is only the starting value; every branch above replaces
     * it before the put.
     */
    enum MovementType
    {
        Unknown("Unknown"),
        None("None"),
        Normal("Normal"),
        Abnormal("Abnormal");

        private final String label;
        MovementType(String label)
        {
            this.label = label;
        }
        @Override
        public String toString()
        {
            return label;
        }
    }

    /**
     * One step between two positions. The constructor computes its 3D difference, full length,
     * length in the x-z plane and signed heading relative to +z.
     */
    class MovementSample
    {
        private Vector3 start;
        private Vector3 end;
        private Vector3 movement;
        private float length;
        private float horizontalLength;
        private float angle;

        MovementSample(Vector3 from, Vector3 to)
        {
            start = from;
            end = to;
            movement = Vector3.subtract(to, from);
            length = movement.length();
            // Dropping y gives the horizontal distance. Example: movement (3, 4, 4) has length
            // about 6.40 but horizontal length 5.
            horizontalLength = new Vector3(movement.x, 0.0f, movement.z).length();

            // Any exception from signedAngle is logged, and the heading falls back to 0.
            try {
                angle = (float)GeoMath.signedAngle(new Vector3(0.0f, 0.0f, 1.0f), movement);
            }
            catch (Exception e) {
                LightIdLog.logException(MovementSample.class.getSimpleName(), e);
                angle = 0.0f;
            }
        }
        Vector3 getMovement()
        {
            return movement;
        }
        float getLength()
        {
            return  length;
        }
        float getHorizontalLength()
        {
            return horizontalLength;
        }
        float getAngle()
        {
            return angle;
        }
    }

    /**
     * A sliding window of at most five samples with running sums. The reference position is kept
     * separately and can be set without adding a sample.
     */
    class MovementHistory
    {
        private List<MovementSample> samples = new ArrayList<>();
        private float lengthSum = 0.0f;
        private float horizontalLengthSum = 0.0f;
        private float xSum = 0.0f;
        private float ySum = 0.0f;
        private float zSum = 0.0f;

        private Vector3 lastPosition;

        /**
         * Resets the window, the sums and the reference, so the next computeCorrection behaves
         * like a first call.
         */
        void clear()
        {
            lastPosition = null;
            samples.clear();
            lengthSum = horizontalLengthSum = xSum = ySum = zSum = 0.0f;
        }
        void setLastPosition(Vector3 pos)
        {
            lastPosition = pos;
        }
        /**
         * Running sums stay in step with a window of five samples, so averages other than the
         * circular angle mean cost no rescan.
         */
        void add(MovementSample sample)
        {
            lengthSum += sample.getLength();
            horizontalLengthSum += sample.getHorizontalLength();
            xSum += sample.getMovement().x;
            ySum += sample.getMovement().y;
            zSum += sample.getMovement().z;

            samples.add(sample);
            // Evicts the oldest sample once a sixth arrives, subtracting exactly what it added so
            // the sums always match the list.
            if (5 < samples.size()) {
                MovementSample removed = samples.remove(0);
                lengthSum -= removed.getLength();
                horizontalLengthSum -= removed.getHorizontalLength();
                xSum -= removed.getMovement().x;
                ySum -= removed.getMovement().y;
                zSum -= removed.getMovement().z;
            }
        }
        MovementSample latest()
        {
            int last = samples.size() - 1;
            if (0 <= last && last < samples.size()) {
                return samples.get(last);
            }
            return null;
        }
        /**
         * Per-axis mean movement over the window. With an empty window this divides by zero and
         * gives NaN, so computeCorrection calls it only after five samples exist.
         */
        Vector3 averageVector()
        {
            return new Vector3(xSum / samples.size(), ySum / samples.size(), zSum / samples.size());
        }
        Vector3 getLastPosition()
        {
            return lastPosition;
        }
        /**
         * Mean of the horizontal lengths only; lengthSum is not used here.
         */
        float averageLength()
        { return horizontalLengthSum / samples.size(); }
        float averageAngle()
        {
            // A circular mean of the angles, so headings near ±180 stay near ±180.
            double sinSum = 0.0;
            // Example: headings 170 and -170 give a sine sum of 0 and a cosine sum of about -1.97,
            // so atan2 yields 180, where an arithmetic mean would give 0.
            double cosSum = 0.0;
            for (MovementSample sample : samples) {
                double rad = Math.toRadians(sample.getAngle());
                sinSum += Math.sin(rad);
                cosSum += Math.cos(rad);
            }
            return (float)Math.toDegrees(Math.atan2(sinSum, cosSum));
        }
        int size()
        {
            return samples.size();
        }
    }
}
