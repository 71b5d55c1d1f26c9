/*
 * Snaps the camera position onto a route polyline built from anchor positions and reports a
 * corrected position, a heading correction, an off-path flag and a visibility flag. reset must run
 * before the first update, because it fills the history arrays that update reads. The first update
 * after reset builds the path nodes, and later updates only refresh their positions and
 * directions. Each update finds the two nearest segments, may swap to the second at a tight
 * U-turn, and blends the snapped point with the raw one by how well recent motion follows the
 * segment. It falls back to the raw position near corners, when the path ahead is out of view, or
 * while off path.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.guidance;

import android.util.Log;

import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.math.Vector3;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.geo.GeoMath;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality.AnchorHolder;

import java.util.List;

class LocationAdjuster {
    /**
     * Heading limit in degrees, applied after damping.
     */
    private final float maxCorrection = 15.0f;
    /**
     * Example: a heading delta of -30 becomes -21 after damping, then is clamped to -15.
     */
    private final float damping = 0.7f;
    /**
     * Sum of the non-zero yaw values passed to onMove; reset sets it back to zero.
     */
    private float accumulated = 0;
    private int updateCount = 0;
    private PathNode[] nodes;
    private Point2 lastPosition = new Point2();
    /**
     * The last two movement vectors; update adds the older one to the current move to get a
     * two-frame motion estimate.
     */
    private Point2[] offsetHistory = new Point2[2];
    private Point2[] correctionHistory = new Point2[4];
    /**
     * Latched in update and cleared only once the user is within 3 of the path with stable
     * visibility, or by reset.
     */
    private boolean offPath = false;
    /**
     * Heading correction in degrees; its sign comes from the cross product in updateHeading.
     */
    private float headingDelta = 0.0f;
    /**
     * Set whenever the output falls back to the raw position; the next updateHeading then clears
     * its accumulators and the delta first.
     */
    private boolean needsReset = false;
    private int lastIndex = 0;
    /**
     * Correction offset from the previous update; subtracting it makes moveAccum collect only the
     * change in offset.
     */
    private Point2 previousPoint = new Point2(0, 0);
    private Point2 pathAccum = new Point2(0, 0);
    private Point2 moveAccum = new Point2(0, 0);
    /**
     * Raw visibility result from the latest check; wasVisibleAhead holds the one before it, and
     * stableVisible is the debounced value.
     */
    private boolean visibleAhead = false;
    private boolean wasVisibleAhead = false;
    private boolean stableVisible = false;

    public LocationAdjuster() {
        Log.d("devtrace", "LocationAdjuster(0)");
    }

    private float clampHeading(float value) {
        float res = value * damping;
        // A NaN result, which can come from asin in updateHeading, becomes zero instead of
        // propagating.
        if (Float.isNaN(res)) {
            res = 0.0f;
        } else if (res > maxCorrection) {
            res = maxCorrection;
        } else if (res < -maxCorrection) {
            res = -maxCorrection;
        }
        return res;
    }

    private double length(Point2 p) {
        return Math.sqrt(p.x * p.x + p.y * p.y);
    }

    private double distance(Point2 a, Point2 b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    // Projects a onto the segment b-c; falls back to an end point when the foot lies outside the segment.
    private Point2 closestPoint(Point2 a, Point2 b, Point2 c) {
        // A zero-length segment returns b itself rather than a copy, so callers copy the result
        // with set instead of keeping it.
        if (c.x == b.x && c.y == b.y) {
            return b;
        }

        Point2 result = new Point2();

        // For a vertical segment the foot of the perpendicular takes b's x and a's y; for a
        // horizontal segment it takes a's x and b's y.
        if (c.x == b.x) {
            result.x = b.x;
            result.y = a.y;
        } else if (c.y == b.y) {
            result.x = a.x;
            result.y = b.y;
        } else {
            // Intersects the segment's line with its perpendicular through a. Example: with
            // b=(0,0), c=(2,2) and a=(2,0), the slope is 1, the perpendicular intercept is 2, and
            // the foot is (1,1).
            double abA = (c.y - b.y) / (c.x - b.x);
            double abB = b.y - (b.x * abA);

            double acA = -1.0 / abA;
            double acB = a.y - (a.x * acA);

            result.x = (acB - abB) / (abA - acA);
            result.y = (abA * acB - abB * acA) / (abA - acA);
        }

        double ap = distance(a, b);
        double aq = distance(a, c);
        double pq = distance(b, c);
        double ap2 = ap * ap;
        double aq2 = aq * aq;
        double pq2 = pq * pq;

        // By the law of cosines, an obtuse angle at b puts the foot before b, so b is returned;
        // the next test does the same for c.
        if (aq2 >= ap2 + pq2) {
            return b;
        }
        if (ap2 >= aq2 + pq2) {
            return c;
        }

        return result;
    }

    /**
     * Adds up path movement and the change in correction offset. Once the summed movement reaches
     * 15, it sets headingDelta to asin(offset change / movement) in degrees. Example: lengths of
     * 1.5 and 15 give asin(0.1), about 5.7 degrees. A ratio above 1 yields NaN, which clampHeading
     * turns into 0.
     */
    private void updateHeading(int segment, Point2 diffV, Point2 adjV) {
        if (needsReset) {
            pathAccum.set(0, 0);
            moveAccum.set(0, 0);
            headingDelta = 0.0f;

            needsReset = false;
        }

        pathAccum.add(diffV);
        moveAccum.add(adjV);
        moveAccum.subtract(previousPoint);
        previousPoint.set(adjV);

        // The length of the vector sum is used, so back-and-forth movement cancels out and delays
        // the update.
        if (pathAccum.length() >= 15.0f) {
            double cross = pathAccum.cross(moveAccum);

            float rad = (float) (Math.asin(moveAccum.length() / pathAccum.length()) * 180.0f / Math.PI);

            // A positive cross product gives a negative delta; collinear accumulators give zero.
            if (cross > 0.0) {
                headingDelta = -rad;
            } else if (cross < 0.0) {
                headingDelta = rad;
            } else {

                headingDelta = 0.0f;
            }

            pathAccum.set(0, 0);
            moveAccum.set(0, 0);
        }

        lastIndex = segment;
    }

    private boolean isWithinView30(Vector3 pt, Camera cam) {

        // Compares the yaw of the camera's forward vector with the bearing from the camera to the
        // point, both in the x-z plane, and accepts differences under 30 degrees.
        final Vector3 forward = cam.getBack().negated();
        final Vector3 target = Vector3.subtract(pt, cam.getWorldPosition());

        double ad = GeoMath.toDegrees(Math.atan2(forward.x, forward.z));
        double bd = GeoMath.toDegrees(Math.atan2(target.x, target.z));

        Log.d("devtrace", "camera: " + ad + "  node: " + bd);

        double diff = Math.abs(ad - bd);
        // Wraps the difference into 0 to 180. Example: -170 and 170 differ by 340, which becomes
        // 20.
        if (diff > 180.0) {
            diff = 360.0 - diff;
        }

        return diff < 30;
    }

    private boolean isWithinView60(Vector3 pt, Camera cam) {

        // Takes a direction vector rather than a position: the vector's own bearing is compared
        // with the camera yaw, with a 60-degree tolerance.
        final Vector3 forward = cam.getBack().negated();

        double ad = GeoMath.toDegrees(Math.atan2(forward.x, forward.z));
        double bd = GeoMath.toDegrees(Math.atan2(pt.x, pt.z));

        Log.d("devtrace", "camera: " + ad + "  node: " + bd);

        double diff = Math.abs(ad - bd);
        if (diff > 180.0) {
            diff = 360.0 - diff;
        }

        return diff < 60;
    }

    // Reports the path ahead as visible only once two consecutive checks agree.
    private boolean updateVisibility(int index, Camera cam) {

        // Checks up to three nodes after index at 30 degrees, then the current segment's direction
        // at 60 degrees. Index + 1 must exist, so the path needs at least two nodes.
        visibleAhead = false;

        for (int i = index + 1, n = index + 3; i <= n && i < nodes.length; i++) {
            Point2 pt = nodes[i].position;
            if (isWithinView30(new Vector3((float) pt.x, 0, (float) pt.y), cam)) {
                visibleAhead = true;
                break;
            }
        }

        Point2 a = nodes[index].position;
        Point2 b = nodes[index + 1].position;

        if (isWithinView60(new Vector3((float) (b.x - a.x), 0, (float) (b.y - a.y)), cam)) {
            visibleAhead = true;
        }

        // When the two readings disagree, stableVisible keeps its previous value.
        if (visibleAhead && wasVisibleAhead) {
            stableVisible = true;
        } else if (!visibleAhead && !wasVisibleAhead) {
            stableVisible = false;
        }

        wasVisibleAhead = visibleAhead;

        return stableVisible;
    }

    private Point2 normalize(Point2 uv) {
        // A zero-length vector normalizes to (1,0) instead of NaN.
        Point2 n = new Point2(1, 0);

        double length = uv.length();
        if (length > 0.0) {
            n.x = uv.x / length;
            n.y = uv.y / length;
        }

        return n;
    }

    private Point2 direction(Point2 a, Point2 b) {
        return normalize(new Point2(b.x - a.x, b.y - a.y));
    }

    private double cosine(Point2 a, Point2 b) {
        // When either vector has zero length this divides zero by zero and returns NaN, so callers
        // treat NaN as no usable angle.
        double d = a.length() * b.length();
        return (a.x * b.x + a.y * b.y) / d;
    }

    public Result update(List<AnchorHolder> anchors, Vector3 pos, Camera cam) {

        Point2 point = new Point2();
        Point2 adjusted = new Point2();
        {
            // On the first update after reset, the first and last nodes are never corners, and the
            // last node's direction is zero. An interior node is a corner when the path turns by
            // more than 30 degrees there. Example: directions (1,0) then (0,1) have a cosine of 0,
            // below cos 30 (about 0.866).
            if (updateCount == 0) {
                int count = anchors.size();

                nodes = new PathNode[count];

                for (int i = 0; i < count; i++) {
                    nodes[i] = new PathNode();
                }

                nodes[0].corner = false;
                nodes[count - 1].corner = false;
                nodes[count - 1].direction = new Point2(0, 0);
                for (int i = 0; i < anchors.size(); i++) {
                    nodes[i].position = new Point2(anchors.get(i).anchorNode.getWorldPosition());

                    if (i >= 1) {
                        nodes[i - 1].direction = new Point2(nodes[i].position.x - nodes[i - 1].position.x,
                                nodes[i].position.y - nodes[i - 1].position.y);
                    }
                    if (i >= 2) {

                        Double angle = cosine(nodes[i - 1].direction, nodes[i - 2].direction);
                        nodes[i - 1].corner = angle < Math.cos(30.0 * Math.PI / 180);
                    }
                }
            } else {
                // Later updates refresh the nodes in place; corner flags are not recomputed, and
                // the anchor count must match the first update.
                for (int i = 0; i < anchors.size(); i++) {
                    nodes[i].position.set(anchors.get(i).anchorNode.getWorldPosition());

                    if (i >= 1) {
                        nodes[i - 1].direction.set(
                                nodes[i].position.x - nodes[i - 1].position.x,
                                nodes[i].position.y - nodes[i - 1].position.y);
                    }
                }
            }

            // The Vector3 constructor and set map x and z onto the point, so all matching happens
            // in the horizontal plane.
            point.set(pos);

            // The first update makes the movement zero.
            if (updateCount == 0) {
                lastPosition.set(point);
            }

            Point2 first = new Point2();
            Point2 second = new Point2();
            double firstDist = Double.MAX_VALUE;
            double secondDist = Double.MAX_VALUE;

            int firstSegment = 0;
            int secondSegment = 0;

            // Keeps the two nearest segment projections; a new minimum moves the old best into
            // second place.
            for (int i = 0; i < nodes.length - 1; i++) {

                Point2 a = nodes[i].position;
                Point2 b = nodes[i + 1].position;
                Point2 c = closestPoint(point, a, b);
                double d = distance(point, c);

                if (d < firstDist) {
                    second.set(first);
                    first.set(c);

                    secondDist = firstDist;
                    secondSegment = firstSegment;

                    firstDist = d;
                    firstSegment = i;
                } else if (d < secondDist) {
                    second.set(c);

                    secondSegment = i;
                    secondDist = d;
                }
            }

            Point2 moved = new Point2(point.x - lastPosition.x,
                    point.y - lastPosition.y);

            adjusted.set(first.x, first.y);

            Point2 smoothed = new Point2(moved);

            // With two history slots, smoothed equals this move plus the previous one; the oldest
            // entry is shifted out before the current move is stored.
            for (int i = offsetHistory.length - 1; i > 0; i--) {
                offsetHistory[i].set(offsetHistory[i - 1]);

                smoothed.x += offsetHistory[i].x;
                smoothed.y += offsetHistory[i].y;
            }

            offsetHistory[0].set(moved);

            if (firstSegment + 1 < nodes.length &&
                    secondSegment + 1 < nodes.length) {

                Point2 d1 = direction(nodes[firstSegment].position,
                        nodes[firstSegment + 1].position);

                Point2 d2 = direction(nodes[secondSegment].position,
                        nodes[secondSegment + 1].position);

                double angleCos = cosine(d1, d2);
                double angleDistance = distance(first, second);

                // U-turn swap: the two nearest segments run nearly opposite (cosine below -0.8)
                // with projections less than 5 apart. The point must be closer to both than that
                // gap, and the smoothed motion must run against the first segment and along the
                // second.
                if (angleCos < -0.8 && angleDistance < 5.0) {

                    double f = distance(first, point);
                    double s = distance(second, point);

                    if (f < angleDistance && s < angleDistance) {

                        double f2 = cosine(smoothed, d1);
                        double s2 = cosine(smoothed, d2);

                        if (f2 < -0.8 && s2 > 0.8) {
                            Log.d("devtrace", "LocationAdjuster:adjust to the 2nd nearest edge");

                            firstSegment = secondSegment;

                            adjusted.set(second);
                            first.set(second);

                            firstDist = secondDist;
                        }
                    }
                }
            }

            // The cosine between the motion and the segment weights the snapped point. Example:
            // weight 0.6, snapped (1,0) and raw (1,2) give (1,0.8). Moving backwards or standing
            // still gives the raw position.
            double d = cosine(smoothed, nodes[firstSegment].direction);
            if (d < 0.0 || Double.isNaN(d)) {
                adjusted.set(point);
            } else {
                adjusted.x = adjusted.x * d + point.x * (1 - d);
                adjusted.y = adjusted.y * d + point.y * (1 - d);
            }

            // When moving more than 0.3 over two frames toward a corner, the raw position is used
            // once the point is within 10 of the segment after that corner. The index bound
            // guarantees that segment exists.
            if (firstSegment < nodes.length - 2 &&
                    length(smoothed) > 0.3) {
                if (nodes[firstSegment + 1].corner) {

                    Point2 q = closestPoint(point,
                            nodes[firstSegment + 1].position,
                            nodes[firstSegment + 2].position);

                    if (distance(q, point) < 10.0) {
                        adjusted.set(point);
                        needsReset = true;
                    }
                }
            }

            // The heading estimator receives the raw movement and the correction offset, adjusted
            // minus raw.
            updateHeading(firstSegment, moved, new Point2(adjusted.x - point.x,
                    adjusted.y - point.y));

            // Distance to the nearest corner node; it stays 10000 when the path has none.
            double distToTurn = 10000;

            for (int i = 0; i < nodes.length - 1; i++) {
                if (nodes[i].corner) {
                    double dd = distance(point, nodes[i].position);
                    if (distToTurn > dd) {
                        distToTurn = dd;
                    }
                }
            }

            // When the path ahead is not stably visible the output is raw. Off path is set only if
            // the point is also more than 10 from the nearest segment and more than 20 from every
            // corner.
            if (!updateVisibility(firstSegment, cam)) {
                adjusted.set(point);

                needsReset = true;

                if (firstDist > 10 && distToTurn > 20) {
                    offPath = true;
                }
            }

            if (offPath) {
                if (firstDist < 3.0 && stableVisible) {
                    offPath = false;
                } else {
                    adjusted.set(point);
                    needsReset = true;
                }
            }

            lastPosition.set(point);
            updateCount++;
        }

        // The output position always has y = 0; the heading is damped and clamped.
        return new Result(new Vector3((float) adjusted.x, 0, (float) adjusted.y),
                clampHeading(headingDelta), offPath, visibleAhead);
    }

    public void reset() {
        Log.d("devtrace", "LocationAdjuster.setup()");

        // updateCount of zero makes the next update rebuild the nodes; needsReset makes it clear
        // the heading state.
        updateCount = 0;
        for (int i = 0; i < offsetHistory.length; i++) {
            offsetHistory[i] = new Point2(0, 0);
        }
        for (int i = 0; i < correctionHistory.length; i++) {
            correctionHistory[i] = new Point2(0, 0);
        }
        offPath = false;
        accumulated = 0.0f;
        needsReset = true;

    }

    public void onPause() {
    }

    public void onMove(Vector3 pos, Vector3 vel, float yaw) {

        // The next movement is measured from this position.
        lastPosition.set(pos);

        // Only a non-zero yaw counts; zero and NaN both fail the test.
        if (yaw < 0.0f ||
                0.0f < yaw) {
            accumulated += yaw;
            needsReset = true;
        }

        // With the previous offset zeroed, the next offset change is counted from zero.
        previousPoint.set(0, 0);

    }

    public class Result {
        public Vector3 position;
        public float heading;
        boolean offPath;
        boolean visible;

        public Result(Vector3 pos, float h, boolean off, boolean visible) {
            position = pos;
            heading = h;
            offPath = off;
            this.visible = visible;
        }
    }

    /**
     * Planar vector that takes x and z from a Vector3 as x and y.
     */
    private class Point2 {
        public double x;
        public double y;

        Point2() {
            this.set(0, 0);
        }

        Point2(double x, double y) {
            this.set(x, y);
        }

        Point2(Vector3 v3) {
            this.set(v3);
        }

        Point2(Point2 uv) {
            this.set(uv);
        }

        double length() {
            return Math.sqrt(x * x + y * y);
        }

        void set(double x, double y) {
            this.x = x;
            this.y = y;
        }

        void set(Vector3 v3) {
            x = v3.x;
            y = v3.z;
        }

        void set(Point2 uv) {
            this.set(uv.x, uv.y);
        }

        void add(double x, double y) {
            this.x += x;
            this.y += y;
        }

        void add(Point2 uv) {
            this.add(uv.x, uv.y);
        }

        void subtract(double x, double y) {
            this.x -= x;
            this.y -= y;
        }

        void subtract(Point2 uv) {
            this.subtract(uv.x, uv.y);
        }

        double cross(Point2 uv) {
            return x * uv.y - y * uv.x;
        }
    }

    /**
     * Direction holds the vector to the next node; the last node's direction is zero.
     */
    private class PathNode {
        public Point2 position;
        public Boolean corner;
        public Point2 direction;
    }

}
