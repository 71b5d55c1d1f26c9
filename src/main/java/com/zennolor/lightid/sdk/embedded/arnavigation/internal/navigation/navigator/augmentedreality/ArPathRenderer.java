/*
 * Draws a navigation path in an ARCore/Sceneform scene. place() turns a list of geographic points
 * into anchored waypoint nodes, flat quad segments, corner joints and a spinning goal model at the
 * last point. Positions are projected with GeoMath, made relative to the first point, and laid out
 * in the frame of an anchor turned by the given heading. A repeating 300 ms task on the main
 * looper sends translucent arrows along the path from the current start node, drawn from a pool of
 * at most 50 nodes. focusSegment() moves that start, addMarker() hangs the rest of the path under
 * new camera anchors, moveAnchors() re-anchors everything by an offset and rotation, and
 * clearPath() tears it all down, each posting its scene work to the main thread.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.QuaternionEvaluator;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.math.Vector3Evaluator;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.Vertex;
import com.google.ar.sceneform.ux.ArFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.geo.GeoMath;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.model.Coordinate;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.log.LightIdLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * This class handles the lifecycle of a the rendering of an path, when mapped
 * to the physical world using an augmented reality view.
 */
public class ArPathRenderer extends AnchorNode {
    private static final String logTag = ArPathRenderer.class.getSimpleName();

    /**
     * One drawn piece of the path, from point i to point i+1. node sits at an identity world
     * anchor and carries a quad built in world coordinates. length is the full distance between
     * the two points, before the quad is trimmed at its ends.
     */
    public class PathSegment {
        PathSegment(AnchorNode node, float length) {
            this.node = node;
            this.length = length;
        }

        public AnchorNode node;
        public float length;
    }

    /**
     * Camera-pose anchor created by addMarker. index is the afterIndex from which points and
     * segments were reparented under node.
     */
    public class PathMarker {
        public Anchor anchor;
        public AnchorNode node;
        public int index;
    }

    /**
     * Shared by every instance and built once, on the first construction. placePath waits for each
     * of the three to finish loading before it builds anything.
     */
    private static CompletableFuture<ModelRenderable> axisModel;
    private static CompletableFuture<ModelRenderable> startModel;
    private static CompletableFuture<ModelRenderable> goalModel;

    /**
     * Both handlers run on the main looper, so scene changes posted through them happen on the UI
     * thread. frameHandler carries only the repeating arrow task, which clearPath removes from it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler frameHandler = new Handler(Looper.getMainLooper());
    /**
     * Spawns and retargets arrows every 300 ms by re-posting itself after each run. It starts in
     * the constructor and stops only when clearPath removes it.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateMarkerAnimations();
            frameHandler.postDelayed(this, 300);
        }
    };

    private static final Color blueColor = new Color(0.0f, 0.5f, 0.8f, 0.5f);
    private static final Color redColor = new Color(1.0f, 0.0f, 0.2f, 0.8f);
    private static final Color cyanColor = new Color(0.0f, 0.9f, 1.0f, 0.5f);

    private Context context;

    // ArPathRenderer needs ARFragment to place nodes
    private ArFragment arFragment;

    // Node from which the arrow animation starts
    private AnchorNode startNode;

    public static final float maxRange = new Float(15.0);
    private List<PathSegment> segments = new ArrayList<>();
    // List of path point anchor holders
    private List<AnchorHolder> points = new ArrayList<>();
    // List of connector segment edges between path segments at waypoints
    private List<AnchorNode> connectors = new ArrayList<>();
    /**
     * Cyan material passed into placePath and used for both segment and joint quads.
     */
    private Material pathMaterial;
    /**
     * White transparent material loaded by the constructor. No arrow is spawned until it has
     * arrived.
     */
    private Material transparentMaterial;
    /**
     * Arrow nodes, newest first. obtainNode grows the pool to 50 and then recycles the last,
     * oldest entry.
     */
    private List<Node> nodePool = new ArrayList<>();
    /**
     * Running animation of each arrow node. The entry is replaced whenever the node is reused.
     */
    private HashMap<Node, AnimatorSet> animations = new HashMap<Node, AnimatorSet>();
    private Pose origin;
    /**
     * Position at which addMarker last created a marker, or null until the first one.
     */
    private Vector3 lastPosition = null;
    private List<PathMarker> markers = new ArrayList<>();

    /**
     * Index of the point the arrows currently head toward. focusSegment changes it, and the
     * default of 1 targets the second point.
     */
    private int currentIndex = 1;

    /**
     * Anchored at the identity world pose and parent of all arrow nodes, whose animated positions
     * are expressed in its local space.
     */
    private AnchorNode rootAnchor;

    /**
     * The first and last entries of points, set once placePath has built them.
     */
    private AnchorHolder firstPoint;
    private AnchorHolder lastPoint;

    /**
     * Anchor at the origin pose lowered 0.80 m and turned only by the derived magnetic angle. The
     * first point takes its rotation.
     */
    private AnchorNode previewAnchor;

    /**
     * Anchor at the origin pose lowered 0.80 m and turned by the heading plus the magnetic angle.
     * Every point after the first is placed in its local frame.
     */
    private AnchorNode pathAnchor;

    /**
     * Path render maintains a circular list of chasing arrows
     * Create a new path render instance.
     *
     * @param loadContext Through the load context, the ArPathRender is given
     * a chance to pre-load sfb data files which describe the nodes that are rendered.
     */
    public ArPathRenderer(Context loadContext) {
        context = loadContext;

        // The model futures are static, so only the first instance starts loading them and later
        // instances reuse the same futures.
        if( axisModel == null) {
            axisModel = ModelRenderable.builder().setSource(loadContext, Uri.parse("models/3daxis_s.sfb")).build();
            startModel= ModelRenderable.builder().setSource(loadContext, Uri.parse("models/startAxis.sfb")).build();
            goalModel= ModelRenderable.builder().setSource(loadContext, Uri.parse("models/goal.sfb")).build();
        }

        // The arrow material arrives asynchronously. Until it does, updateMarkerAnimations skips
        // spawning.
        MaterialFactory.makeTransparentWithColor(loadContext, new Color(1.0f, 1.0f, 1.0f, 1.0f))
                .thenAccept(
                        material -> {
                            setTransparentMaterial(material);
                        });

        // Starts the 300 ms arrow loop right away. It does nothing until startNode and rootAnchor
        // exist.
        frameHandler.post(updateTask);
    }

    /**
     * Returns an arrow node parented to rootAnchor and placed at the front of nodePool. Below 50
     * pooled nodes it builds a new flat chevron mesh and blocks on the renderable future. At 50 it
     * takes the last, oldest node instead, cancels its animation and re-enables it, so the pool
     * never exceeds 50 and mat is ignored for reused nodes.
     */
    private Node obtainNode(Material mat) {
        if( nodePool.size() >= 50) {
            // Reuse the oldest node
            Node topNode = nodePool.remove(nodePool.size() - 1);
            // Every pooled node has an entry here, because updateMarkerAnimations stores the set
            // right after obtaining the node.
            AnimatorSet set = animations.get(topNode);
            set.cancel();
            topNode.setEnabled(true);
            nodePool.add(0, topNode);
            return topNode;
        }

        // Flat chevron in the XZ plane. The tip is at z = -0.25, which is the forward direction.
        // The back corners are at x = ±0.25, z = 0.25, and the notch is pulled in to z = 1/6.
        ArrayList<Vertex> corners = new ArrayList<Vertex>(
                Arrays.asList(
                        Vertex.builder()
                                .setPosition(new Vector3(0.0f, 0.0f, -0.25f))
                                .build()
                        ,
                        Vertex.builder()
                                .setPosition(new Vector3(-0.25f, 0.0f, 0.25f))
                                .build()
                        ,
                        Vertex.builder()
                                .setPosition(new Vector3(0.0f, 0.0f, (1.0f/6.0f)))
                                .build()
                        ,
                        Vertex.builder()
                                .setPosition(new Vector3(0.25f, 0.0f, 0.25f))
                                .build()
                )
        );

        // Each triangle appears in both windings (0,1,2 with 0,2,1 and 2,3,0 with 2,0,3), so the
        // arrow shows from above and below.
        List<Integer> triangleIndices = Arrays.asList(0, 1, 2, 2, 3, 0, 0, 2, 1, 2, 0, 3);
        RenderableDefinition.Submesh submesh =
                RenderableDefinition.Submesh.builder()
                        .setTriangleIndices(triangleIndices)
                        .setMaterial(mat)
                        .build();
        RenderableDefinition definition =
                RenderableDefinition.builder()
                        .setVertices(corners)
                        .setSubmeshes(Collections.singletonList(submesh))
                        .build();

        CompletableFuture<ModelRenderable> renderable =
                ModelRenderable.builder().setSource(definition).build();
        ModelRenderable segmentRenderable = null;
        try {
            // get() blocks the calling thread until Sceneform finishes building the renderable. A
            // failure becomes an AssertionError.
            segmentRenderable = renderable.get();
        }
        catch (InterruptedException | ExecutionException ex) {
            throw new AssertionError("Error creating renderable.", ex);
        }

        if (segmentRenderable == null) {
            throw new AssertionError("Error creating renderable.");
        }

        Node node = new Node();
        // Because of this parent, the animated localPosition of the arrow is in rootAnchor's
        // frame.
        node.setParent(rootAnchor);

        segmentRenderable.setShadowCaster(false);
        segmentRenderable.setShadowReceiver(false);
        segmentRenderable.setRenderPriority(7);

        node.setRenderable(segmentRenderable);
        nodePool.add(0, node);
        return node;
    }

    /**
     * Builds a flat quad between two path points, shortened at both ends by the given offsets.
     */
    private ModelRenderable buildSegmentRenderable(
            Vector3 previous, Vector3 next, float prevHeight, float nextHeight, Material material) {

        // Calculate the full center point to center point vector
        Vector3 direction = Vector3.subtract(next, previous).normalized();

        // Define the left and right vertices of the start and end point geometry
        Vector3 previousOffset = direction.scaled(prevHeight);
        Vector3 nextOffset = direction.scaled(nextHeight);

        // crossLeft aliases direction, so the set below also overwrites direction. Both offsets
        // were already taken from the original direction, so they are unaffected.
        Vector3 crossLeft = direction;
        // Dividing by the horizontal length gives a unit vector perpendicular in the XZ plane. For
        // example, direction (1,0,0) gives crossLeft (0,0,1).
        double length = Math.sqrt(crossLeft.x * crossLeft.x + crossLeft.z * crossLeft.z);
        // Calculate the vector from the direction vector to something that is perpendicular
        crossLeft.set((float) (-direction.z / length), 0, (float) (direction.x / length));

        // 0.5f * crossLeft / 2 puts each edge 0.25 m to either side, so the quad is 0.5 m wide.
        // Vertices are absolute world positions. Example: previous (0,0,0), next (4,0,0) and both
        // heights 0.25 give corners spanning x 0.25 to 3.75 and z -0.25 to 0.25.
        Vector3 start0 = new Vector3(
                previous.x + previousOffset.x + 0.5f * crossLeft.x / 2,
                previous.y + previousOffset.y,
                previous.z + previousOffset.z + 0.5f * crossLeft.z / 2);
        Vector3 start1 = new Vector3(
                previous.x + previousOffset.x - 0.5f * crossLeft.x / 2,
                previous.y + previousOffset.y,
                previous.z + previousOffset.z - 0.5f * crossLeft.z / 2);

        Vector3 end2 = new Vector3(
                next.x - nextOffset.x + 0.5f * crossLeft.x / 2,
                next.y - nextOffset.y,
                next.z - nextOffset.z + 0.5f * crossLeft.z / 2);
        Vector3 end3 = new Vector3(
                next.x - nextOffset.x + -0.5f * crossLeft.x / 2,
                next.y - nextOffset.y,
                next.z - nextOffset.z + -0.5f * crossLeft.z / 2);


        // Define the submesh definition and triangles
        List<Vertex> corners = Arrays.asList(
                Vertex.builder()
                        .setPosition(start0)
                        .build(),
                Vertex.builder()
                        .setPosition(start1)
                        .build(),
                Vertex.builder()
                        .setPosition(end2)
                        .build(),
                Vertex.builder()
                        .setPosition(end3)
                        .build()
        );

        ArrayList<Vertex> realCorners = new ArrayList<Vertex>(corners);

        // Triangles 0-1-2 and 1-2-3 cover the quad, and the reversed pair 0-2-1 and 1-3-2 makes it
        // double-sided.
        List<Integer> triangleIndices = Arrays.asList(0, 1, 2, 1, 2, 3, 0, 2, 1, 1, 3, 2);
        RenderableDefinition.Submesh submesh =
                RenderableDefinition.Submesh.builder()
                        .setTriangleIndices(triangleIndices)
                        .setMaterial(material)
                        .build();

        RenderableDefinition definition =
                RenderableDefinition.builder()
                        .setVertices(realCorners)
                        .setSubmeshes(Collections.singletonList(submesh))
                        .build();

        ModelRenderable segmentRenderable = null;
        CompletableFuture<ModelRenderable> renderable =
                ModelRenderable.builder()
                        .setSource(definition)
                        .build();
        // Blocks until the renderable is built, as in obtainNode.
        try {
            segmentRenderable = renderable.get();
        }
        catch (InterruptedException | ExecutionException ex) {
            throw new AssertionError("Error creating renderable.", ex);
        }

        if (segmentRenderable == null) {
            throw new AssertionError("Error creating renderable.");
        }

        segmentRenderable.setShadowReceiver(false);
        segmentRenderable.setShadowCaster(false);
        return segmentRenderable;
    }

    /**
     * Builds a 0.5 m wide quad bridging the gap at a waypoint. It runs from 0.25 m before center
     * along the incoming direction to 0.25 m past it along the outgoing one, matching the 0.25 m
     * that placePath trims from each segment end. Its vertices are world positions, like those of
     * buildSegmentRenderable.
     */
    private ModelRenderable buildJointRenderable(
            Vector3 previous, Vector3 center, Vector3 next, Material material) {

        // Calculate the vectors for the edges
        Vector3 start = Vector3.subtract(center, previous).normalized();
        Vector3 end = Vector3.subtract(next, center).normalized();

        // Define the left and right vertices of the connector based on the incoming and
        // outgoing vector directions
        Vector3 startOffset = start.negated().scaled(0.25f);
        Vector3 endOffset = end.scaled(0.25f);

        // As in buildSegmentRenderable, set() overwrites start, and later end, through these
        // aliases. The offsets were already taken from both vectors.
        Vector3 crossLeft = start;
        double length = Math.sqrt(crossLeft.x * crossLeft.x + crossLeft.z * crossLeft.z);
        // Calculate the vector from the direction vector to something that is perpendicular
        crossLeft.set((float) (-start.z / length), 0, (float) (start.x / length));

        Vector3 endCrossLeft = end;
        double endLength = Math.sqrt(
                endCrossLeft.x * endCrossLeft.x + endCrossLeft.z * endCrossLeft.z);
        // Calculate the vector from the direction vector to something that is perpendicular
        endCrossLeft.set(
                (float) (-end.z / endLength), 0, (float) (end.x / endLength));

        Vector3 start0 = new Vector3(
                center.x + startOffset.x + 0.5f * crossLeft.x / 2,
                center.y + startOffset.y,
                center.z + startOffset.z + 0.5f * crossLeft.z / 2
        );
        Vector3 start1 = new Vector3(
                center.x + startOffset.x - 0.5f * crossLeft.x / 2,
                center.y + startOffset.y,
                center.z + startOffset.z - 0.5f * crossLeft.z / 2
        );

        Vector3 end2 = new Vector3(
                center.x + endOffset.x + 0.5f * endCrossLeft.x / 2,
                center.y + endOffset.y,
                center.z + endOffset.z + 0.5f * endCrossLeft.z / 2
        );
        Vector3 end3 = new Vector3(
                center.x + endOffset.x - 0.5f * endCrossLeft.x / 2,
                center.y + endOffset.y,
                center.z + endOffset.z - 0.5f * endCrossLeft.z / 2
        );

        List<Vertex> corners = Arrays.asList(
                Vertex.builder()
                        .setPosition(start0)
                        .build(),
                Vertex.builder()
                        .setPosition(start1)
                        .build(),
                Vertex.builder()
                        .setPosition(end2)
                        .build(),
                Vertex.builder()
                        .setPosition(end3)
                        .build()
        );

        ArrayList<Vertex> realCorners = new ArrayList<Vertex>(corners);

        // Both windings again, so the joint shows from either side.
        List<Integer> triangleIndices = Arrays.asList(0, 1, 2, 1, 2, 3, 0, 2, 1, 1, 3, 2);
        RenderableDefinition.Submesh submesh =
                RenderableDefinition.Submesh.builder()
                        .setTriangleIndices(triangleIndices)
                        .setMaterial(material)
                        .build();

        RenderableDefinition definition =
                RenderableDefinition.builder()
                        .setVertices(realCorners)
                        .setSubmeshes(Collections.singletonList(submesh))
                        .build();
        CompletableFuture<ModelRenderable> renderable =
                ModelRenderable.builder()
                        .setSource(definition)
                        .build();

        ModelRenderable segmentRenderable = null;
        try {
            segmentRenderable = renderable.get();
        }
        catch (InterruptedException | ExecutionException ex) {
            throw new AssertionError("Error creating renderable.", ex);
        }

        if (segmentRenderable == null) {
            throw new AssertionError("Error creating renderable.");
        }

        segmentRenderable.setShadowCaster(false);
        segmentRenderable.setShadowReceiver(false);

        return segmentRenderable;
    }

    /**
     * Anchors a new AnchorNode at camPose through the AR session and attaches it to this node's
     * scene. It therefore needs placePath to have stored arFragment and added this node to the
     * scene.
     */
    private PathMarker createMarker(Pose camPose, int index) {
        PathMarker marker = new PathMarker();
        marker.anchor = arFragment.getArSceneView().getSession().createAnchor(camPose);
        marker.node = new AnchorNode(marker.anchor);
        marker.index = index;
        marker.node.setParent(getScene());
        return marker;
    }

    /**
     * The three identical handlers below are exceptionally() callbacks in placePath. Each logs the
     * error and returns null, which completes the chained future normally.
     */
    private static Void logLoadError(Throwable throwable) {
        Log.e(logTag, "Exception loading", throwable);
        return null;
    }

    private static Void logModelError(Throwable throwable) {
        Log.e(logTag, "Exception loading", throwable);
        return null;
    }

    private static Void logAxisError(Throwable throwable) {
        Log.e(logTag, "Exception loading", throwable);
        return null;
    }

    /**
     * Re-enters place() 1500 ms after the goal model finishes loading.
     */
    private void retryPlacePath(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading,  Void aVoid) {
        this.mainHandler.postDelayed(()-> { ArPathRenderer.this.retryPlacement(pose, arFragment, pathPoints, initialHeading); }, 1500);
    }

    /**
     * Re-enters place() 1500 ms after the start model finishes loading.
     */
    private void scheduleGoalPlacement(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading, Void aVoid) {
        this.mainHandler.postDelayed(()-> { ArPathRenderer.this.retryAfterStartModel(pose, arFragment, pathPoints, initialHeading); }, 1500);
    }

    /**
     * Re-enters place() 1500 ms after the axis model finishes loading.
     */
    private void scheduleRetry(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading, Void aVoid) {
        this.mainHandler.postDelayed(()-> { ArPathRenderer.this.retryAfterAxisModel(pose, arFragment, pathPoints, initialHeading); }, 1500);
    }

    private void setTransparentMaterial(Material material) {
        transparentMaterial = material;
    }

    /**
     * Builds the whole path once. It checks the three model futures in order. If one is still
     * loading, it waits for it plus 1500 ms and calls place() again, which makes a fresh material
     * and returns here. Once all are loaded, it returns quietly if the camera is not tracking or a
     * path already exists. Otherwise it projects, anchors and draws the points, segments and
     * joints.
     */
    private void placePath(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading, Material material) {
        pathMaterial = material;
        origin = pose;
        this.arFragment = arFragment;
        if( !axisModel.isDone()) { CompletableFuture.allOf(axisModel).thenAccept((aVoid) -> { ArPathRenderer.this.scheduleRetry(pose, arFragment, pathPoints, initialHeading, aVoid); }).exceptionally((throwable) -> { return ArPathRenderer.logAxisError(throwable); }); }
        else if(!startModel.isDone()) { CompletableFuture.allOf(startModel).thenAccept((aVoid) -> { ArPathRenderer.this.scheduleGoalPlacement(pose, arFragment, pathPoints, initialHeading, aVoid); }).exceptionally((throwable) -> { return ArPathRenderer.logModelError(throwable); }); }
        else if(!goalModel.isDone()) { CompletableFuture.allOf(goalModel).thenAccept((aVoid) -> { ArPathRenderer.this.retryPlacePath(pose, arFragment, pathPoints, initialHeading, aVoid); }).exceptionally((throwable) -> { return ArPathRenderer.logLoadError(throwable); }); }
        else {

        // Clear out old segments since this creates a new path.
        if( arFragment.getArSceneView().getArFrame().getCamera().getTrackingState() != TrackingState.TRACKING) {
            // No retry is scheduled from here, so a call made while tracking is lost needs place()
            // to be called again.
            return;
        }

        // points is filled only by this method and emptied by clearPath, so a second place() is
        // ignored until then.
        if( points.size() > 0) {
            return; // Don't allow this to happen more than once
        }

        segments.clear();

        this.arFragment.getArSceneView().getScene().getCamera().getWorldPosition();

        // This renderer node is anchored at the given pose and added to the scene, which
        // createMarker and the getScene() calls below depend on.
        Anchor anchor = arFragment.getArSceneView().getSession().createAnchor(pose);

        setAnchor(anchor);
        this.arFragment.getArSceneView().getScene().addChild(this);

        Pose pathOriginPose = pose;

        // currentMagnetic is the rotation about the vertical axis that GeoMath.rotationAngle
        // derives from the origin pose's rotation. Quaternion.axisAngle takes degrees, so
        // initialHeading is added to it in degrees.
        float[] originRotation = pathOriginPose.getRotationQuaternion();
        Quaternion currQ = new Quaternion(0.0f, 0.0f, 0.0f, 0.0f);
        Quaternion origQ = new Quaternion(originRotation[0], originRotation[1], originRotation[2], originRotation[3]);
        float currentMagnetic = GeoMath.rotationAngle(currQ, origQ, new Vector3(0.0f, 1.0f, 0.0f));
        Quaternion realMagNorth = Quaternion.axisAngle(new Vector3(0.0f, 1.0f, 0.0f), currentMagnetic);
        Quaternion initialAngle = Quaternion.axisAngle(new Vector3(0.0f, 1.0f, 0.0f), initialHeading + currentMagnetic) ;

            float[] t1 = {initialAngle.x,  initialAngle.y, initialAngle.z, initialAngle.w };
            // Both derived poses sit 0.80 m below the origin pose and differ only in rotation.
            float[] p1 = {pathOriginPose.tx(), pathOriginPose.ty() - 0.80f, pathOriginPose.tz() };

            float[] r2 = {realMagNorth.x,  realMagNorth.y, realMagNorth.z, realMagNorth.w };
            float[] p2 = {pathOriginPose.tx(), pathOriginPose.ty() - 0.80f, pathOriginPose.tz() };


            Pose northPose = new Pose(p2, r2);
        previewAnchor = new AnchorNode(arFragment.getArSceneView().getSession().createAnchor(northPose));
        arFragment.getArSceneView().getScene().addChild(previewAnchor);

            Pose standardPath = new Pose(p1, t1);

            pathAnchor = new AnchorNode(arFragment.getArSceneView().getSession().createAnchor(standardPath));
            arFragment.getArSceneView().getScene().addChild(pathAnchor);

        // An empty child node at 0.2 scale. No renderable is set on it here.
        Node node = new Node();
        node.setParent(this);

        node.setLocalPosition(new Vector3(0f, 0f, 0f));
        node.setLocalScale(new Vector3(0.2f, 0.2f, 0.2f));


        this.addChild(node);

        //filter out duplicates.
        double[] lastEntry = null;
        for (Iterator<double[]> iter = pathPoints.iterator(); iter.hasNext(); ) {
            double[] entry = iter.next();

            if(lastEntry == null) {
                lastEntry = entry;
                continue;
            }

            // Only consecutive repeats equal in all three components are removed. The removal
            // changes the caller's list, which must therefore support Iterator.remove. Example:
            // [A, A, B, A] becomes [A, B, A].
            if( (entry[0] == lastEntry[0]) && entry[1] == lastEntry[1] && entry[2] == lastEntry[2]) {
                iter.remove();
            }
            else {
                lastEntry = entry;
            }
        }

        // pathPoints must hold at least one entry here, because get(0) sizes the rows.
        pathCoords = new double[pathPoints.size()][pathPoints.get(0).length];

        // Create a world root anchor
        rootAnchor = new AnchorNode();
        rootAnchor.setParent(this.getScene());

        // Identity pose, so the root anchor sits at the session's world origin.
        Quaternion q = new Quaternion();
        Vector3 v3 = Vector3.zero();

        float[] t = {v3.x, v3.y, v3.z};
        float[] r = {q.x, q.y, q.z, q.w};
        Pose pose2 = new Pose(t, r);

        Anchor rootV3Anchor = arFragment.getArSceneView().getSession().createAnchor(pose2);

        rootAnchor.setAnchor(rootV3Anchor);
        points.clear();
        for(int i = 0; i < pathPoints.size(); i++) {
            double[] point = pathPoints.get(i);
            // The projection parameters are fixed constants. worldPt[0] and worldPt[1] are the
            // projected plane coordinates of point[0] and point[1], and the height is copied as
            // is.
            double[] worldPt = GeoMath.projectTransverseMercator(point[0], point[1], 36.0, 136.0);

            pathCoords[i][0] = worldPt[0];
            pathCoords[i][1] = worldPt[1];
            pathCoords[i][2] = point[2];

            // Every later point is stored relative to the first and scaled by 0.96. Row 0 keeps
            // its absolute values until the last pass so later rows can subtract them, then it is
            // zeroed. Example: projected offset (10, 5) m and 1 m higher than the first point
            // gives (9.6, 4.8, 0.96).
            if(i > 0) {
                double scaling = 0.96f;
                pathCoords[i][0] -= pathCoords[0][0];
                pathCoords[i][0] *= scaling;
                pathCoords[i][1] -= pathCoords[0][1];
                pathCoords[i][1] *= scaling;
                pathCoords[i][2] -= pathCoords[0][2];
                pathCoords[i][2] *= scaling;
            }
            else {
                // firstCoord keeps the first point's absolute projected position and raw height
                // for getFirstCoord.
                firstCoord = new double[] { pathCoords[0][0], pathCoords[0][1], pathCoords[0][2]};
            }

            // With a single point, this zeroing happens in the same pass, after firstCoord was
            // copied.
            if( i == pathPoints.size()  -  1) {
                pathCoords[0][0] = 0.0;
                pathCoords[0][1] = 0.0;
                pathCoords[0][2] = 0.0;
            }


            AnchorNode anchorNode = new AnchorNode();
            if( i < pathPoints.size() - 1) {
                // Plane coordinates map to scene axes as (-y, height, x). lookRot faces the next
                // point in that unrotated frame.
                Vector3 vecFrom = new Vector3(-(float)pathCoords[i][1], 0.0f, (float)pathCoords[i][0]);
                Vector3 vecTo = new Vector3(-(float)pathCoords[i+1][1], 0.0f, (float)pathCoords[i+1][0]);
                Vector3 direction = Vector3.subtract(vecTo, vecFrom);
                Vector3 up = Vector3.up();
                Quaternion lookRot = Quaternion.lookRotation(direction, up);
                // The first point sits at pathAnchor's position with previewAnchor's rotation and
                // becomes the default start for the arrows.
                if( i == 0) {
                    anchorNode.setParent(this.getScene());
                    anchorNode.setWorldPosition(pathAnchor.getWorldPosition());
                    anchorNode.setWorldRotation(previewAnchor.getWorldRotation());
                    startNode = anchorNode;
                }
                else {

                    anchorNode.setParent(this.getScene());
                    // Positions go through pathAnchor's local frame, so the path turns with the
                    // heading and drops a further 0.80 m in local y. Example: relative (9.6, 4.8,
                    // 0.96) becomes local (-4.8, 0.16, 9.6).
                    Vector3 linAdjust = new Vector3(-(float)pathCoords[i][1], (float)pathCoords[i][2] - 0.80f, (float)pathCoords[i][0]);
                    anchorNode.setWorldPosition( pathAnchor.localToWorldPoint(linAdjust) );
                    anchorNode.setWorldRotation(lookRot);

                }
            }
            else {

                // The last point gets no rotation of its own and carries the spinning goal model.
                anchorNode.setParent(this.getScene());
                Vector3 linAdjust = new Vector3(-(float)pathCoords[i][1], (float)pathCoords[i][2] - 0.80f, (float)pathCoords[i][0]);
                anchorNode.setWorldPosition( pathAnchor.localToWorldPoint(linAdjust) );

                Node goalArrow = new Node();
                goalArrow.setParent(anchorNode);

                // goalModel is done by this point because of the isDone checks above, so getNow
                // does not wait.
                ModelRenderable model = goalModel.getNow(null);
                model.setShadowCaster(false);
                model.setShadowReceiver(false);
                goalArrow.setRenderable(model);

                goalArrow.addLifecycleListener(new Node.LifecycleListener() {
                    @Override
                    public void onActivated(Node node) {

                    }

                    @Override
                    public void onDeactivated(Node node) {
                        goalArrow.setEnabled(true);
                    }

                    @Override
                    public void onUpdated(Node node, FrameTime frameTime) {

                    }
                });

                // Spins the goal model from 0 to 180 degrees about the up axis over 3000 ms,
                // restarting forever at constant speed.
                ObjectAnimator orbitAnimation =
                        ObjectAnimator.ofObject(
                                goalArrow,
                                "localRotation",
                                new QuaternionEvaluator(),
                                Quaternion.axisAngle(Vector3.up(), 0.0f),
                                Quaternion.axisAngle(Vector3.up(), 180.0f));
                orbitAnimation.setDuration(3000);
                orbitAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                orbitAnimation.setInterpolator(new LinearInterpolator());
                orbitAnimation.start();
            }

            Coordinate coord = new Coordinate(point[0], point[1], point[2]);
            // Each holder pairs the point's node with its original, unprojected coordinate.
            AnchorHolder holder = new AnchorHolder(anchorNode, coord);
            points.add(holder);
        }

        firstPoint = points.get(0);
        lastPoint = points.get(points.size()  -  1);

        Vector3 previous = null;
        for(int i = 0; i < pathCoords.length; i++) {

            // Each point node now gets a real session anchor at the world pose worked out in the
            // first loop, so ARCore tracks it from here on.
            AnchorNode anchorNode = points.get(i).anchorNode;

            float[] pointPos = {anchorNode.getWorldPosition().x, anchorNode.getWorldPosition().y, anchorNode.getWorldPosition().z};
            float[] pointRot = {anchorNode.getWorldRotation().x, anchorNode.getWorldRotation().y, anchorNode.getWorldRotation().z, anchorNode.getWorldRotation().w};
            Pose pointPose = new Pose(pointPos, pointRot);
            Anchor realAnch = arFragment.getArSceneView().getSession().createAnchor(pointPose);
            anchorNode.setAnchor(realAnch);

            if( i < pathCoords.length - 1) {

                Vector3 currPoint = anchorNode.getWorldPosition();
                Vector3 nextPos = points.get(i+1).anchorNode.getWorldPosition();

                // Its length is the full distance between the two points, stored in PathSegment
                // before the quad trims 0.25 m from each end.
                Vector3 extent = Vector3.subtract(currPoint, nextPos);
                AnchorNode segmentNode = new AnchorNode();
                segmentNode.setParent(this.getScene());

                // Segment nodes sit at an identity world pose because buildSegmentRenderable emits
                // world-coordinate vertices.
                Quaternion q4 = new Quaternion();
                Vector3 v = Vector3.zero();

                float[] segmentT = {v.x, v.y, v.z};
                float[] segmentR = {q4.x, q4.y, q4.z, q4.w};
                Pose pose3 = new Pose(segmentT, segmentR);

                Anchor segmentRootAnchor = arFragment.getArSceneView().getSession().createAnchor(pose3);
                segmentNode.setAnchor(segmentRootAnchor);

                // moveAnchors, addMarker and clearPath also lock segments.
                synchronized (segments) {
                    PathSegment segment = new PathSegment(segmentNode, extent.length());
                    segments.add(segment);
                }
                // Trimming 0.25 m at both ends leaves room for the joint quads, which reach 0.25 m
                // to either side of each interior point.
                ModelRenderable pathModel = buildSegmentRenderable(currPoint, nextPos, 0.25f, 0.25f, material);
                segmentNode.setRenderable(pathModel);

                // Joints exist only at interior points. Connector k sits at point k+1 and bridges
                // segment k into segment k+1.
                if( previous != null) {
                    Vector3 startPoint = currPoint;
                    Vector3 endPoint = nextPos;

                    AnchorNode jointNode = new AnchorNode();
                    jointNode.setParent(this.getScene());

                    Quaternion q5 = new Quaternion();
                    Vector3 v2 = Vector3.zero();

                    float[] t5 = { v2.x, v2.y, v2.z };
                    float[] r5 = { q5.x, q5.y, q5.z, q5.w };
                    Pose pose4 = new Pose(t5, r5);

                    Anchor segmentAnchor = arFragment.getArSceneView().getSession().createAnchor(pose4);
                    jointNode.setAnchor(segmentAnchor);
                    ModelRenderable jointModel = buildJointRenderable(previous, startPoint, endPoint, material);
                    jointNode.setRenderable(jointModel);
                    connectors.add(jointNode);
                }
                previous = currPoint;
            }
        }


        }
    }

    /**
     * Public entry point. It creates a new cyan transparent material asynchronously and hands it
     * to placePath, so every call, including each retry, makes its own material.
     */
    public void place(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading) {
        MaterialFactory.makeTransparentWithColor(this.context, ArPathRenderer.cyanColor)
                .thenAccept(
                        material -> {
                            ArPathRenderer.this.placePath(pose, arFragment, pathPoints, initialHeading, material);
                        });
    }

    /**
     * The retry variants below all go back through place() rather than placePath, so each one gets
     * a fresh material.
     */
    private void retryPlacement(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading) {
        ArPathRenderer.this.place(pose, arFragment, pathPoints, initialHeading);
    }

    private void retryAfterStartModel(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading) {
        ArPathRenderer.this.place(pose, arFragment, pathPoints, initialHeading);
    }

    private void retryAfterAxisModel(Pose pose, ArFragment arFragment, List<double[]> pathPoints, float initialHeading) {
        ArPathRenderer.this.place(pose, arFragment, pathPoints, initialHeading);
    }

    /**
     * Pure translation. A zero angle makes moveAnchors skip the rotation, so the null pivot is
     * never read.
     */
    public void shiftPath(Vector3 offset) {
        moveAnchors(offset, 0f, null);
    }

    /**
     * Offset all anchors by a Vector3 offset and rotate them around a given pivot point
     */
    public void moveAnchors(Vector3 offset, float rot, Vector3 pivot) {
        // Runs on the main thread. Points, segments, connectors and rootAnchor each get a new
        // anchor at their current world pose plus offset, rotated in the XZ plane about pivot when
        // rot is not zero. Markers, pathAnchor and previewAnchor keep their anchors.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing has been placed yet, or the path was cleared.
                if(points.size() == 0) {
                    return;
                }

                synchronized(points) {
                    for(Iterator<AnchorHolder> it = points.iterator(); it.hasNext();) {
                        AnchorHolder holder = it.next();
                        AnchorNode anchorNode = holder.anchorNode;
                        Anchor oldAnchor = anchorNode.getAnchor();

                        float[] pos = {
                                anchorNode.getWorldPosition().x + offset.x,
                                anchorNode.getWorldPosition().y + offset.y,
                                anchorNode.getWorldPosition().z + offset.z };
                        float[] rotation = {
                                anchorNode.getWorldRotation().x,
                                anchorNode.getWorldRotation().y,
                                anchorNode.getWorldRotation().z,
                                anchorNode.getWorldRotation().w };

                        // A non-zero test written as two comparisons. NaN fails both and so skips
                        // the rotation.
                        if(rot < 0f || rot > 0f) {
                            pos = GeoMath.rotateXZAround(pos, rot, pivot);
                            rotation = GeoMath.rotateXZ(rotation, rot);
                        }

                        // If the session cannot create the anchor, the node falls back to an
                        // unanchored world position so it still moves.
                        try {
                            Pose newPose = new Pose(pos, rotation);
                            anchorNode.setAnchor(arFragment.getArSceneView().getSession().createAnchor(newPose));
                        } catch (Exception e) {
                            LightIdLog.logException(logTag, e);
                            anchorNode.setAnchor(null);
                            anchorNode.setWorldPosition(new Vector3(pos[0], pos[1], pos[2]));
                        }

                        // The old anchor is detached only after the node holds its replacement.
                        if( oldAnchor != null) {
                            oldAnchor.detach();
                        }
                    }

                    // Segment nodes sit at the world origin with world-coordinate geometry, so
                    // moving their anchor moves the whole quad.
                    synchronized(segments) {
                        for(int i = 0; i < segments.size(); i++) {
                            AnchorNode anchorNode = segments.get(i).node;
                            Anchor oldAnchor = anchorNode.getAnchor();
                            Vector3 pos = anchorNode.getWorldPosition();
                            Quaternion rot2 = anchorNode.getWorldRotation();

                            float[] pos2 = { pos.x + offset.x, pos.y + offset.y, pos.z + offset.z };
                            float[] rot3 = { rot2.x, rot2.y, rot2.z, rot2.w };

                            if(rot < 0f || rot > 0f) {
                                pos2 = GeoMath.rotateXZAround(pos2, rot, pivot);
                                rot3 = GeoMath.rotateXZ(rot3, rot);
                            }

                            try {
                                anchorNode.setAnchor(arFragment.getArSceneView().getSession().createAnchor(new Pose(pos2, rot3)));
                            } catch (Exception e) {
                                LightIdLog.logException(logTag, e);
                                anchorNode.setAnchor(null);
                                anchorNode.setWorldPosition(new Vector3(pos2[0], pos2[1], pos2[2]));
                            }

                            if( oldAnchor != null) {
                                oldAnchor.detach();
                            }
                        }
                    }

                    synchronized(connectors) {
                        for(int i = 0; i < connectors.size(); i++) {
                            AnchorNode anchorNode = connectors.get(i);
                            Anchor oldAnchor = anchorNode.getAnchor();
                            Vector3 pos = anchorNode.getWorldPosition();
                            Quaternion rot2 = anchorNode.getWorldRotation();

                            float[] pos2 = { pos.x + offset.x, pos.y + offset.y, pos.z + offset.z };
                            float[] rot3 = { rot2.x, rot2.y, rot2.z, rot2.w };

                            if(rot < 0f || rot > 0f) {
                                pos2 = GeoMath.rotateXZAround(pos2, rot, pivot);
                                rot3 = GeoMath.rotateXZ(rot3, rot);
                            }

                            try {
                                anchorNode.setAnchor(arFragment.getArSceneView().getSession().createAnchor(new Pose(pos2, rot3)));
                            } catch (Exception e) {
                                LightIdLog.logException(logTag, e);
                                anchorNode.setAnchor(null);
                                anchorNode.setWorldPosition(new Vector3(pos2[0], pos2[1], pos2[2]));
                            }

                            if( oldAnchor != null) {
                                oldAnchor.detach();
                            }
                        }
                    }

                    // rootAnchor carries every arrow node, so moving it shifts running arrow
                    // animations along with the path.
                    synchronized(rootAnchor) {
                        Anchor oldRootAnchor = rootAnchor.getAnchor();
                        Vector3 pos= rootAnchor.getWorldPosition();
                        Quaternion rot2 = rootAnchor.getWorldRotation();

                        float[] pos2 = { pos.x + offset.x, pos.y + offset.y, pos.z + offset.z };
                        float[] rot3 = { rot2.x, rot2.y, rot2.z, rot2.w };

                        if(rot < 0f || rot > 0f) {
                            pos2 = GeoMath.rotateXZAround(pos2, rot, pivot);
                            rot3 = GeoMath.rotateXZ(rot3, rot);
                        }

                        try {
                            Anchor newRootAnchor = arFragment.getArSceneView().getSession().createAnchor(new Pose(pos2, rot3));
                            rootAnchor.setAnchor(newRootAnchor);
                        } catch (Exception e) {
                            LightIdLog.logException(logTag, e);
                            rootAnchor.setAnchor(null);
                            rootAnchor.setWorldPosition(new Vector3(pos2[0], pos2[1], pos2[2]));
                        }

                        if( oldRootAnchor != null) {
                            oldRootAnchor.detach();
                        }
                    }
                }
            }
        });
    }


    /**
     * Checks a pair of waypoint indices; the result is always false.
     */
    public boolean isRangeValid(int pathIndex, int markerIndex) {
        if((pathIndex >= 0 && points.size() - 1 >= pathIndex) &&
            (markerIndex >= 0 && points.size() - 1 < markerIndex)) {

        }

        return false;
    }

    /**
     * Add a camera marker in between two path points. Path point segments after the
     * path point index after which the marker is created will be parented to the marker anchor.
     * A new marker is only created once the position has moved more than 3 meters.
     */
    public boolean addMarker(Pose pose, Vector3 worldVec, int afterIndex) {

        // Rejects afterIndex of 0 or below and values above points.size(). afterIndex equal to the
        // size is accepted and then reparents nothing.
        if(afterIndex > 0 && points.size() >= afterIndex
                ) {
        }
        else {
            return false;
        }

        // A marker is added on the first call, and after that only once worldVec is more than 3 m
        // from where the last marker was made. Example: last (0,0,0) and worldVec (2,0,2) is 2.83
        // m, so no marker. (3,0,1) is 3.16 m, so one is added.
        boolean addMarker = false;
        if(lastPosition != null ) {
            Vector3 cmp = Vector3.subtract(worldVec, lastPosition);
            float length = cmp.length();
            if(length > 3.0f) {
                addMarker = true;
            }
        }
        else {
            addMarker = true;
        }

        if( addMarker) {
            // lastPosition moves only when a marker is made, so small steps add up until they pass
            // 3 m.
            lastPosition = worldVec;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Once the list holds 21 or more markers, it is thinned before the new one
                        // is added.
                        if( markers.size() > 20) {
                            trimMarkers();
                        }
                        // The marker is anchored at the pose passed in, not at worldVec.
                        final PathMarker marker = createMarker(pose, afterIndex);
                        // Reparenting runs on the main thread, right after the marker node was
                        // created there. Each new marker becomes the parent of the points and
                        // segments from afterIndex onward, so they follow the marker's anchor.
                        // Segment i starts at point i, so the same index range lines up.
                        synchronized(markers) {
                            markers.add(marker);
                        }

                        synchronized(points) {
                            for(int i = afterIndex; i < points.size(); i++) {
                                AnchorNode node = points.get(i).anchorNode;
                                node.setParent(marker.node);
                            }
                        }

                        synchronized(segments) {
                            for(int i = afterIndex; i < segments.size(); i++) {
                                AnchorNode node = segments.get(i).node;
                                node.setParent(marker.node);
                            }
                        }
                    } catch (Exception e) {
                        // On any failure, the marker list is thinned as well.
                        LightIdLog.logException(logTag, e);
                        trimMarkers();
                    }
                }
            });
        }
        // true means the index was in range, whether or not a marker was made.
        return true;
    }

    /**
     * Called every 300 ms. It first hides pooled arrows that lie behind the start node and checks
     * spacing. Then, if no arrow is within 1.5 m of the start and the arrow material has loaded,
     * it takes an arrow from obtainNode and chains animations that carry it from startNode through
     * points currentIndex to the last one.
     */
    private void updateMarkerAnimations() {
        // Nothing can be animated until placePath has set both fields.
        if( startNode == null || rootAnchor == null) {
            return;
        }

        boolean placeNode = true;
        for(Node waypointNode :nodePool) {
            Vector3 refDiff = Vector3.subtract(points.get(currentIndex).anchorNode.getWorldPosition(),
                    startNode.getWorldPosition());
            Vector3 nodePos = Vector3.subtract(waypointNode.getWorldPosition(), startNode.getWorldPosition());
            // angleBetweenVectors returns degrees. An arrow more than 175 degrees from the
            // start-to-target direction lies behind the start and is hidden.
            float angleTo = Vector3.angleBetweenVectors(refDiff, nodePos);
            if( angleTo > 175.0f) {
                waypointNode.setEnabled(false);
            }

            // Any arrow within 1.5 m of the start blocks a new spawn, which keeps the arrows
            // spaced apart.
            if(nodePos.length() < 1.5f) {
                placeNode = false;
            }
        }

        if( transparentMaterial != null && placeNode) {
            final Node node = obtainNode(transparentMaterial);

            // Compute the sequence path for the start position to the end position.
            List<Animator> segmentAnimations = new ArrayList<Animator>();

            // Positions are converted to rootAnchor's local space because the arrows are its
            // children, and they are lifted 0.01 m above the point positions.
            Vector3 startPoint = Vector3.add(rootAnchor.worldToLocalPoint(startNode.getWorldPosition()),
                    Vector3.up().scaled(0.01f));
            Vector3 previousLocation = startPoint;

            boolean haveStart = false;
            Quaternion previousRot = null;
            for (int i = currentIndex; i < points.size(); i++) {
                AnchorNode endNode = points.get(i).anchorNode;


                Vector3 currentLocation = Vector3.add(rootAnchor.worldToLocalPoint(endNode.getWorldPosition()),
                        Vector3.up().scaled(0.01f));
                // Amount of time is based on fixed distance = 1 meter = 500 ms
                Vector3 extent = Vector3.subtract(currentLocation, previousLocation);

                // On the first leg the heading is set directly. Yaw turns forward onto the
                // horizontal part of the leg, and pitch is the angle between that and the full
                // leg, negated when descending. Example: leg (0, -1, -1) gives yaw 0 and pitch -45
                // degrees.
                if( haveStart == false) {
                    Vector3 flattened = new Vector3(extent.x, 0.0f, extent.z);
                    Quaternion rotationQuaternion =
                            Quaternion.rotationBetweenVectors(Vector3.forward(), flattened.normalized());

                    float pitch = Vector3.angleBetweenVectors(flattened.normalized(), extent.normalized());
                    if( currentLocation.y < previousLocation.y) {
                        // Lower than the previous point, pitch down.
                        pitch *= -1.0f;
                    }
                    else {
                        // Pitch up or level
                    }

                    Quaternion pitchQ = Quaternion.axisAngle(Vector3.right(), pitch);
                    previousRot = Quaternion.multiply(rotationQuaternion, pitchQ);
                    node.setLocalRotation(previousRot);
                    haveStart = true;
                }

                // Later legs add a zero-duration rotation before their move, so the arrow snaps to
                // the new heading at each waypoint.
                if( i > currentIndex) {
                    Vector3 flattened = new Vector3(extent.x, 0.0f, extent.z);
                    Quaternion rotationQuaternion =
                            Quaternion.rotationBetweenVectors(Vector3.forward(), flattened);

                    float pitch = Vector3.angleBetweenVectors(flattened.normalized(), extent);
                    if( currentLocation.y < previousLocation.y) {
                        // Lower than the previous point, pitch down.
                        pitch *= -1.0f;
                    }
                    else {
                        // Pitch up or level
                    }

                    Quaternion pitchQ = Quaternion.axisAngle(Vector3.right(), pitch);
                    Quaternion newRotation = Quaternion.multiply(rotationQuaternion, pitchQ);

                    ObjectAnimator rotationAnimation =
                            ObjectAnimator.ofObject(
                                    node,
                                    "localRotation",
                                    new QuaternionEvaluator(),
                                    previousRot,
                                    newRotation);
                    // Animation happens nearly instantly.
                    rotationAnimation.setDuration(0);

                    segmentAnimations.add(rotationAnimation);
                    previousRot = newRotation;
                }

                ObjectAnimator segmentAnimation =
                        ObjectAnimator.ofObject(
                                node,
                                "localPosition",
                                new Vector3Evaluator(),
                                previousLocation,
                                currentLocation);

                // A zero-length leg gets a zero duration, and the long cast truncates fractions of
                // a millisecond.
                segmentAnimation.setDuration((long) (extent.length() * 500.0f));
                segmentAnimation.setInterpolator(new LinearInterpolator());
                segmentAnimations.add(segmentAnimation);

                previousLocation = currentLocation;
            }

            // Legs play one after another. When the last ends, the arrow is hidden and stays in
            // the pool for reuse or recycling.
            AnimatorSet modelAnimation = new AnimatorSet();
            modelAnimation.playSequentially(segmentAnimations);
            modelAnimation.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            node.setEnabled(false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });

            modelAnimation.start();

            // Stored so obtainNode can cancel the set when it recycles the node and clearPath can
            // cancel all of them.
            animations.put(node, modelAnimation);
        }
    }


    /**
     * Keeps markers at even positions and releases the rest, detaching their anchors and removing
     * their nodes from the scene. The list object is replaced and the old one emptied. Example: 21
     * markers keep indices 0, 2 and so on up to 20, which leaves 11.
     */
    private void trimMarkers() {
        synchronized(markers) {
            List<PathMarker> oldMarkers = markers;
            markers = new ArrayList<PathMarker>();

            for(int i = 0; i < oldMarkers.size(); i++) {
                PathMarker marker = oldMarkers.get(i);
                if( (i % 2) == 0  ) {
                    markers.add(marker);
                }
                else {
                    Anchor anchor = marker.node.getAnchor();
                    marker.node.setAnchor(null);
                    anchor.detach();
                    marker.node.setParent(null);
                }
            }

            oldMarkers.clear();
        }
    }

    /**
     * Detaches the node's anchor, if it has one, and removes the node from the scene. A node
     * without an anchor is only removed.
     */
    private void releaseAnchorNode(AnchorNode node) {
        Anchor anchor = node.getAnchor();
        if( anchor != null) {
            anchor.detach();
        }
        node.setAnchor(null);
        node.setParent(null);
    }

    /**
     * Remove all path nodes, anchors and animations, then clear the markers.
     */
    public void clearPath() {
        // Posted to the main thread. It releases points, segments, connectors, the two heading
        // anchors and rootAnchor, cancels all arrow animations and stops the 300 ms loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized(points) {
                    for(Iterator<AnchorHolder> it = points.iterator(); it.hasNext();) {
                        AnchorHolder holder = it.next();
                        AnchorNode anchorNode = holder.anchorNode;

                        if(anchorNode == null) {
                            continue;
                        }

                        Anchor anchor = anchorNode.getAnchor();
                        if( anchor != null) {
                            anchor.detach();
                        }
                        anchorNode.setAnchor(null);
                        anchorNode.setParent(null);
                    }
                    points.clear();
                }
                synchronized(segments) {
                    for(Iterator<PathSegment> it = segments.iterator(); it.hasNext();) {
                        PathSegment segment = it.next();

                        AnchorNode anchorNode = segment.node;
                        if(anchorNode == null) {
                            continue;
                        }

                        Anchor anchor = anchorNode.getAnchor();
                        if( anchor != null) {
                            anchor.detach();
                        }
                        anchorNode.setAnchor(null);
                        anchorNode.setParent(null);
                    }
                    segments.clear();
                }
                synchronized(connectors) {
                    for(AnchorNode jointNode : connectors) {
                        releaseAnchorNode(jointNode);
                    }
                    connectors.clear();
                }
                if( pathAnchor != null) {
                    releaseAnchorNode(pathAnchor);
                }
                if( previewAnchor != null) {
                    releaseAnchorNode(previewAnchor);
                }
                synchronized( animations) {
                    for(Iterator<AnimatorSet> it = animations.values().iterator(); it.hasNext();) {
                        AnimatorSet animSet = it.next();
                        animSet.cancel();
                    }
                    animations.clear();
                }

                // This ends the arrow loop for this instance, since only the constructor posts
                // updateTask.
                frameHandler.removeCallbacks(updateTask);

                if( rootAnchor != null ) {
                    synchronized( rootAnchor ) {
                        // Pooled arrows are detached from rootAnchor, but nodePool itself still
                        // holds them.
                        for(Iterator<Node> it = nodePool.iterator(); it.hasNext();) {
                            Node node = it.next();
                            rootAnchor.removeChild(node);
                        }

                        Anchor anchor = rootAnchor.getAnchor();
                        if( anchor != null) {
                            anchor.detach();
                        }

                        rootAnchor.setAnchor(null);
                        rootAnchor.setParent(null);
                    }
                }
            }
        });

        // clearMarkers posts to the same main-thread handler, so its work runs after the clearing
        // above. By then points and segments are empty, and its reparenting loops do nothing.
        clearMarkers();
    }

    /**
     * Moves the arrow start to point index-1 and the target to point index. It hides segments and
     * joints before index-1, shows the rest, and hides the first point once index is 2 or more.
     * index must be from 1 to points.size()-1, because both index and index-1 are read. Example:
     * index 3 starts the arrows at point 2 and hides segments 0 and 1. The lock covers only the
     * posting, and the body runs later on the main thread.
     */
    public synchronized void focusSegment( final int index, Vector3 currentPos) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArPathRenderer.this.currentIndex = index;
                        Vector3 activePosition = points.get(index).anchorNode.getWorldPosition();
                        Vector3 lastPosition = points.get(index - 1).anchorNode.getWorldPosition();

                        startNode = points.get(index - 1).anchorNode;

                        // If we move away from the first point, hide the first point
                        if (index - 1 > 0 && (firstPoint != null && firstPoint.anchorNode != null)) {
                            if( firstPoint.anchorNode.isEnabled()) {
                                firstPoint.anchorNode.setEnabled(false);
                            }
                        }

                        for(int i = 0; i < segments.size(); i++) {
                            Node child = segments.get(i).node;
                            if( i < index - 1 ) {
                                child.setEnabled(false);

                                if( i < connectors.size()) {
                                    connectors.get(i).setEnabled(false);
                                }
                            }
                            else {
                                child.setEnabled(true);
                                if( i < connectors.size()) {
                                    connectors.get(i).setEnabled(true);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns a read-only view, not a copy, so later changes to points show through it. The lock
     * covers only the creation of the view.
     */
    public List<AnchorHolder> getPoints() {
        synchronized(points) {
            return Collections.unmodifiableList(points);
        }
    }

    /**
     * Also a live read-only view, as in getPoints.
     */
    public List<PathSegment> getSegments() {
            synchronized(segments) {
                return Collections.unmodifiableList(segments);
            }
    }

    public AnchorNode getPathAnchor() {
        return pathAnchor;
    }

    public AnchorHolder getFirstPoint() {
        return firstPoint;
    }

    public AnchorHolder getLastPoint() {
        return lastPoint;
    }

    /**
     * Absolute projected position and raw height of the first path point, or null before placePath
     * has built the path.
     */
    public double[] getFirstCoord() {
        return firstCoord;
    }


    /**
     * The most recently added marker, or null when there are none.
     */
    public PathMarker getLatestMarker() {
        synchronized(markers) {
            int last = markers.size()  -  1;
            if( last < 0) {
                return null;
            } else {
                return markers.get(last);
            }
        }
    }

    /**
     * Posted to the main thread. It detaches every marker's anchor and removes its node, then
     * moves all point and segment nodes back under the scene, undoing the reparenting done by
     * addMarker.
     */
    public void clearMarkers() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for(Iterator<PathMarker> it = markers.iterator(); it.hasNext();) {
                    PathMarker marker = it.next();

                    {
                        Anchor anchor = marker.node.getAnchor();
                        marker.node.setAnchor(null);
                        anchor.detach();
                        marker.node.setParent(null);
                    }
                }
                markers.clear();

                synchronized(points) {
                    for(Iterator<AnchorHolder> it = points.iterator(); it.hasNext();) {
                        AnchorHolder holder = it.next();
                        Node anchorNode = holder.anchorNode;
                        anchorNode.setParent(getScene());
                    }
                }


                synchronized(segments) {
                    for(Iterator<PathSegment> it = segments.iterator(); it.hasNext();) {
                        PathSegment segment = it.next();
                        segment.node.setParent(getScene());
                    }
                }
            }
        });
    }

    /**
     * Per-point coordinates relative to the first point, scaled by 0.96, as (x, y, height). Row 0
     * is all zero.
     */
    private double[][] pathCoords;
    /**
     * Absolute projected coordinates and raw height of the first point, copied before row 0 is
     * zeroed.
     */
    private double[] firstCoord;
}
