/*
 * Hosts a Sceneform AR view that waits for a known marker image to be held steady. Once it is, the
 * fragment lays the walking route over the camera image and shows a header with the destination,
 * distance and remaining time. A scene update listener registered in onViewCreated calls
 * onFrameUpdate each frame. That call feeds the point cloud node, runs the marker state machine in
 * updateAugmentedImages and reports the lowest floor plane under the camera through
 * updatePlanePose. Build the fragment with newInstance, which packs the arguments read in onCreate
 * and sets the static callbacks that the lifecycle methods and handlers consult. Each updated
 * marker image writes one tracking log row per frame, and the log is flushed on pause.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.ar.core.AugmentedImage;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.PointCloud;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.ArFragment;
import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.geo.GeoMath;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DisplayUtils;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.ResourceUtil;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.ArNavigator;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.ArMarkerTargetView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArNavigationFragment extends Fragment {
    /**
     * Hooks for the host. onNavigationStart fires when the route is placed. acceptPose decides
     * whether a floor plane's center pose becomes the anchor coordinates. onClose is called from
     * the back key and from both close buttons.
     */
    interface NavigationCallback {
        void onNavigationStart();
        boolean acceptPose(Pose centerPose);
        void onClose();
    }

    private static final String TAG = ArNavigationFragment.class.getSimpleName();

    private static ArNavigationFragment instance;
    /**
     * These are static so newInstance can set them before the fragment is attached, and a later
     * newInstance call replaces them for every instance.
     */
    private static FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;
    private static NavigationCallback navigationCallback;

    /**
     * Records whether FLAG_KEEP_SCREEN_ON was already set when onCreate ran, so onDestroy clears
     * the flag only if this fragment added it. It is Undefined before onCreate and after
     * onDestroy.
     */
    enum KeepScreenOnState { False(0), True(1), Undefined(-1); KeepScreenOnState(int flagValue){this.flagValue = flagValue;} private final int flagValue; }

    private Context context;
    private LanguageAttribute language;

    private AugmentedImageFragment arFragment;
    private String augmentedImageDbName;
    private String destinationName;
    /**
     * Route points as passed to newInstance, handed to ArPathRenderer.place when navigation
     * starts.
     */
    private List<double[]> routePoints;
    /**
     * Read from the normalVectorDirection argument and passed to ArPathRenderer.place as its
     * height value.
     */
    private float routeHeight;

    private ArPathRenderer navigationOverlay;
    private ImageView headerBackgroundView;
    private Group headerGroup;
    private TextView destinationTextView;
    private TextView distanceTextView;
    private TextView remainingTimeTextView;
    private ImageView walkingWarningView;
    private ImageButton closeButton;
    private ArMarkerTargetView markerTargetView;

    private KeepScreenOnState keepScreenOnState = KeepScreenOnState.Undefined;
    private String sessionLabel = "TBD";
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PointCloudNode pointCloudNode;

    private FeaturePointDrawable overlayDrawableHolder = new FeaturePointDrawable();
    private TrackingState  lastTrackingState = TrackingState.STOPPED;

    /**
     * Marker center rotations from the previous and current updated image. The three angles below
     * are the rotation between them about each axis, folded so values above 180 become negative.
     */
    private Quaternion previousQuaternion;
    private Quaternion currentQuaternion;
    private float angleX;
    private float angleY;
    private float angleZ;
    private AugmentedImageNode imageNode;
    private TrackingLogWriter trackingLogger;

    private float[] previousRotation;
    private float[] rotationQuaternion;

    /**
     * Position of the last floor-plane center pose that the callback accepted; null until one is
     * accepted.
     */
    private Float anchorX;
    private Float anchorY;
    private Float anchorZ;

    boolean sessionReady = false;
    boolean navigationStarted = false;

    /**
     * Counts consecutive frames with angleY strictly inside ±0.3. Navigation starts when the count
     * reaches 30 and all three angles are strictly inside ±0.1.
     */
    private int stableFrameCount = 0;
    private final Map<AugmentedImage, AugmentedImageNode> imageNodes = new HashMap<>();
    private boolean displayDisabled = false;

    /**
     * Packs the arguments into the Bundle that onCreate unpacks. The route list is copied into an
     * ArrayList because putSerializable needs a Serializable value and the List parameter does not
     * guarantee one.
     */
    static ArNavigationFragment newInstance(LanguageAttribute languageAttribute,
                    String augmentedImageDbName,
                    String selectedDestinationName,
                    List<double[]> routePointArray,
                    float normalVectorDirection,
                    FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks,
                    NavigationCallback callback) {

        instance = new ArNavigationFragment();

        Bundle fragmentParams = new Bundle();
        fragmentParams.putSerializable(ArNavigator.ExtraKeys.languageAttributeKey, languageAttribute);
        fragmentParams.putString(ArNavigator.ExtraKeys.augmentedImageDbNameKey, augmentedImageDbName);
        fragmentParams.putString(ArNavigator.ExtraKeys.selectedDestinationNameKey, selectedDestinationName);
        fragmentParams.putFloat(ArNavigator.ExtraKeys.normalVectorDirectionKey, normalVectorDirection);
        fragmentParams.putSerializable(ArNavigator.ExtraKeys.routePointLocationArrayKey, new ArrayList<double[]>(routePointArray));
        instance.setArguments(fragmentParams);
        ArNavigationFragment.fragmentCallbacks = fragmentCallbacks;
        ArNavigationFragment.navigationCallback = callback;
        return instance;
    }

    // ARSceneView要素更新
    private void onFrameUpdate(FrameTime frameTime) {
        Date timeStamp = new Date();
        TrackingLogWriter.ResultCode resultCode = TrackingLogWriter.ResultCode.Unknown;

        // Null until the AR session has produced a frame, so early scene updates are skipped.
        Frame frame = arFragment.getArSceneView().getArFrame();
        if (frame == null) {
            return;
        }

        // The try-with-resources block releases the ARCore point cloud once all three steps for
        // this frame have run.
        try (PointCloud pointCloud = frame.acquirePointCloud()) {
            pointCloudNode.onPointCloudUpdated(pointCloud);
            updateAugmentedImages(timeStamp, frame);
            updatePlanePose(timeStamp, frame);
        }
    }

    private void updateAugmentedImages(Date timeStamp, Frame frame) {
        // Only images whose tracking data changed this frame are visited, and the
        // previous-rotation fields are shared across all of them.
        for (AugmentedImage augmentedImage : frame.getUpdatedTrackables(AugmentedImage.class)) {
            // get quaternion and angle
            this.rotationQuaternion = augmentedImage.getCenterPose().getRotationQuaternion();
            currentQuaternion = new Quaternion(rotationQuaternion[0], rotationQuaternion[1],
                    rotationQuaternion[2], rotationQuaternion[3]);
            if (previousQuaternion != null) {
                angleX = GeoMath.rotationAngle(previousQuaternion, currentQuaternion, Vector3.right());
                // Folds the angle into a signed range: 359.95 becomes -0.05, so a tiny backward
                // turn counts as small instead of nearly 360.
                if (180f < angleX) {
                    angleX = angleX - 360f;
                }

                angleY = GeoMath.rotationAngle(previousQuaternion, currentQuaternion, Vector3.up());
                if (180f < angleY) {
                    angleY = angleY - 360f;
                }

                angleZ = GeoMath.rotationAngle(previousQuaternion, currentQuaternion, Vector3.back());
                if (180f < angleZ) {
                    angleZ = angleZ - 360f;
                }
            }

            String messageDetail = "";
            String logMessage = "[Unknown]";
            TrackingLogWriter.ResultCode resultCode = TrackingLogWriter.ResultCode.Unknown;
            boolean isDisplayed = false;
            // Captures the started flag before this image is handled, so the log row carries both
            // the old value and the possibly new navigationStarted.
            boolean logChange = navigationStarted; // current state

            TrackingState currentState = augmentedImage.getTrackingState();
            switch (currentState) {
                case TRACKING:
                    logMessage = "[TRACKING]";
                    if (navigationStarted) {
                        messageDetail = "AR Navigation is already started. ";
                    }
                    else {
                        this.markerTargetView.setMessage(
                                context.getString(R.string.lid_arnavi_sdk_ar_marker_detected_message));
                        // image node management
                        if (this.imageNode == null) {
                            // Created once and attached to the camera node, so it stays in front
                            // of the view instead of being fixed in world space.
                            imageNode = new AugmentedImageNode(getContext());
                            imageNode.updateImage(augmentedImage);
                            this.arFragment.getArSceneView().getScene().getCamera().addChild(imageNode);
                        }

                        // With no earlier rotation there are no angles yet, so this frame only
                        // primes previousQuaternion for the next one.
                        if (previousQuaternion == null) {
                            // Wait the next frame information.
                            messageDetail = "First tracking operation. ";
                            resultCode = TrackingLogWriter.ResultCode.AugmentedImageTracking_FirstOperation;
                        }
                        else {
                            // Composite judgement
                            if (-0.3f < angleY && angleY < 0.3f) {
                                stableFrameCount++;
                                Log.v("ANGLETEST", "ANBLETEST:" + angleY +"[" + rotationQuaternion[0]+"," + rotationQuaternion[1]+"," + rotationQuaternion[2]+"," + rotationQuaternion[3] + "]");
                            } else {
                                stableFrameCount = 0;
                                Log.v("ANGLETEST", "----ANBLETEST:RESET:" + angleY +"[" + rotationQuaternion[0]+"," + rotationQuaternion[1]+"," + rotationQuaternion[2]+"," + rotationQuaternion[3] + "]");
                            }

                            // Only exactly 30 is tested. Because the failure branch steps the
                            // count back to 29, the next steady frame reaches 30 again and retries
                            // the strict check instead of running past it.
                            if (stableFrameCount == 30) {
                                if (-0.1f < angleX && angleX < 0.1f
                                        && -0.1f < angleY && angleY < 0.1f
                                        && -0.1f < angleZ && angleZ < 0.1f) {
                                    // 設定したフレーム数の間 marker tracking 時に angle が変動しなかった場合はスタート
                                    resultCode = TrackingLogWriter.ResultCode.AugmentedImageTracking_ARNaviStarted;
                                    messageDetail = "Start AR Navigation!!";

                                    // The route is anchored at the marker's center pose, so it is
                                    // placed relative to the marker rather than to the camera.
                                    navigationOverlay = new ArPathRenderer(getContext());
                                    navigationOverlay.place(augmentedImage.getCenterPose(), arFragment, routePoints, routeHeight);

                                    imageNode.showMessage("Start !!\nAR Navigation");
                                    navigationStarted = true;
                                    isDisplayed = true;

                                    if (navigationCallback != null) {
                                        navigationCallback.onNavigationStart();
                                    }

                                    markerTargetView.setVisibility(View.GONE);
                                    headerGroup.setVisibility(View.VISIBLE);
                                    headerGroup.bringToFront();
                                } else {
                                    stableFrameCount--;

                                    String axis;
                                    // Reports the first axis found outside ±0.1, checking X, then
                                    // Y, then Z. Z is named whenever X and Y both pass.
                                    if (angleX <= -0.1f || 0.1f <= angleX) {
                                        axis = "X";
                                    } else if (angleY <= -0.1f || 0.1f <= angleY) {
                                        axis = "Y";
                                    } else {
                                        axis = "Z";
                                    }

                                    messageDetail = "Rotaion about " + axis + " axis is not stable. (Count: " + stableFrameCount + ")";
                                    resultCode = TrackingLogWriter.ResultCode.AugmentedImageTracking_FailToStartARNavi;

                                    isDisplayed = true;
                                }
                            } else {
                                messageDetail = "Calculating rotation. (Count: " + stableFrameCount + ")";
                                resultCode = TrackingLogWriter.ResultCode.AugmentedImageTracking_RotCalced;

                                isDisplayed = true;
                            }
                        }
                    }
                    break;
                case PAUSED:
                    logMessage = "[PAUSED]";
                    resultCode = TrackingLogWriter.ResultCode.AugmentedImagePaused;
                    messageDetail = "Detected Image " + augmentedImage.getIndex();

                    break;
                case STOPPED:
                    logMessage = "[STOPPED]";
                    messageDetail = "Augmented Image " + augmentedImage.getIndex() + " is removed from map. ";
                    isDisplayed = true;
                    resultCode = TrackingLogWriter.ResultCode.AugmentedImageStopped;
                    // Drops any node stored for this image from imageNodes.
                    imageNodes.remove(augmentedImage);

                    break;
            }

            // The last reported state advances on a state change or whenever a case set
            // isDisplayed.
            if (currentState != lastTrackingState || isDisplayed == true) {
                lastTrackingState = currentState;
                String strLog = logMessage + " " + messageDetail;

            }

            // Updated for every visited image, so the next comparison is made against whichever
            // image was handled last.
            previousQuaternion = currentQuaternion;
            previousRotation = rotationQuaternion;

            // Writes one row per updated image per frame, both before and after navigation has
            // started.
            trackingLogger.logFrame(timeStamp, augmentedImage.getName(), augmentedImage.getTrackingState(),
                    logChange, rotationQuaternion, angleX, angleY, angleZ, stableFrameCount, navigationStarted, resultCode);
        }
    }

        // Keypress event handler
    private static boolean handleKeyEvent(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                navigationCallback.onClose();
            }
            return true;
        }

        return false;
    }


    /**
     * Among updated, tracking, upward-facing planes whose polygon contains the camera pose, picks
     * the one with the lowest center ty. It then stores that plane's position only if the callback
     * accepts the pose. Example: candidates at ty -1.4 and -0.2 select the -1.4 plane. With no
     * callback set, the method does nothing.
     */
    private void updatePlanePose(Date timeStamp, Frame arFrame) {
        if (navigationCallback == null) {
            return;
        }

        Plane addPlane = null;
        // Running minimum of ty; it starts at Float.MAX_VALUE so the first candidate always wins.
        float planeArrowWidth = Float.MAX_VALUE;
        for (Plane plane : arFrame.getUpdatedTrackables(Plane.class)) {
            switch (plane.getTrackingState()) {
                case TRACKING:
                    if (plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING &&
                            plane.isPoseInPolygon(this.arFragment.getArSceneView().getArFrame().getCamera().getPose())) {
                        float normalVecX = plane.getCenterPose().ty();
                        if (normalVecX < planeArrowWidth) {
                            addPlane = plane;
                            planeArrowWidth = normalVecX;
                        }
                    }

                    break;
            }
        }

        if (addPlane != null) {
            Pose pose = addPlane.getCenterPose();
            if (navigationCallback.acceptPose(pose)) {
                anchorX = pose.tx();
                anchorY = pose.ty();
                anchorZ = pose.tz();
            }
        }
    }





    public ArFragment getArFragment() { return arFragment; }

    /**
     * Posts to the main looper so callers on any thread can update the header. It is ignored once
     * disableDisplay has run, so the dash placeholder stays. The null check skips updates that
     * arrive before onViewCreated has found the views.
     */
    protected void updateDistanceTexts(final int distance, final int remainingTime) {
        if (displayDisabled)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (distanceTextView != null) {
                    distanceTextView.setText(String.valueOf(distance));
                    remainingTimeTextView.setText(String.valueOf(remainingTime));
                }
            }
        });
    }

    public ImageView getWalkingWarningView() { return walkingWarningView; }
    /**
     * Sum of the two views' current heights, which are 0 until layout has run.
     */
    public int getHeaderHeight() { return this.walkingWarningView.getHeight() + this.headerBackgroundView.getHeight(); }
    /**
     * Sets the flag first so later updateDistanceTexts calls return early, then replaces both
     * values with a dash on the main thread.
     */
    public void disableDisplay() {
        this.displayDisabled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                distanceTextView.setText("ー");
                remainingTimeTextView.setText("ー");
            }
        });
    }
    
    public ArPathRenderer getNavigationOverlay() { return navigationOverlay; }
    public AugmentedImageNode getImageNode() { return imageNode; }

    public Node getImageRootNode() {
        if (imageNode != null) {
            return imageNode.getNode();
        }
        else {
            return null;
        }
    }
    /**
     * Needs onViewCreated to have created pointCloudNode.
     */
    public int getPointCloudCount() { return pointCloudNode.getPointCount(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments come from newInstance. context is a locale-wrapped copy, so the getString
        // and getDrawable calls below follow the chosen language.
        Bundle fragmentParams = getArguments();
        if (fragmentParams != null) {
            language = (LanguageAttribute)fragmentParams.getSerializable(ArNavigator.ExtraKeys.languageAttributeKey);
            // Apply language change to Android resources
            context = ResourceUtil.wrapLocale(getActivity(), language);
            augmentedImageDbName = fragmentParams.getString(ArNavigator.ExtraKeys.augmentedImageDbNameKey);
            destinationName = fragmentParams.getString(ArNavigator.ExtraKeys.selectedDestinationNameKey);
            routePoints = (ArrayList<double[]>)fragmentParams.getSerializable(ArNavigator.ExtraKeys.routePointLocationArrayKey);
            routeHeight = fragmentParams.getFloat(ArNavigator.ExtraKeys.normalVectorDirectionKey);
        }

        if (fragmentCallbacks != null) {
            fragmentCallbacks.onFragmentCreated(getFragmentManager(), this, savedInstanceState);
        }

        // Remembers whether the screen was already kept on, so onDestroy can restore the window's
        // original setting.
        Window window = getActivity().getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            keepScreenOnState = KeepScreenOnState.True;
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            keepScreenOnState = KeepScreenOnState.False;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_lid_arnavi, container, false);

        // The root view must hold focus to receive key events, which route the back key to
        // handleKeyEvent.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> (handleKeyEvent(v, keyCode, event)));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (fragmentCallbacks != null)
            fragmentCallbacks.onFragmentDestroyed(getFragmentManager(), this);

        Activity activity = getActivity();
        Window window = activity.getWindow();
        // Clears the flag only if this fragment added it in onCreate.
        if (keepScreenOnState == KeepScreenOnState.False) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        keepScreenOnState = KeepScreenOnState.Undefined;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tracking log is flushed on every pause; onDestroy does not flush it.
        trackingLogger.flush();
        if (fragmentCallbacks != null)
            fragmentCallbacks.onFragmentPaused(getFragmentManager(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentCallbacks != null)
            fragmentCallbacks.onFragmentResumed(getFragmentManager(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the image database name on the child fragment before its session is configured,
        // because getSessionConfiguration reads that name.
        arFragment = (AugmentedImageFragment)getChildFragmentManager().findFragmentById(R.id.lid_arnavi_sdk_ar_fragment);
        arFragment.setAttributes(augmentedImageDbName);
        markerTargetView = view.findViewById(R.id.lid_arnavi_sdk_image_view_fit_to_scan);
        markerTargetView.setMessage(context.getString(R.string.lid_arnavi_sdk_ar_marker_message));
        markerTargetView.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationCallback != null) {
                    navigationCallback.onClose();
                }
            }
        });

        walkingWarningView = view.findViewById(R.id.lid_arnavi_sdk_walknig_warning_view);

        // add overlay drawable to the content view
        getActivity().findViewById(android.R.id.content).getOverlay().add(overlayDrawableHolder);

        // display environment point cloud
        pointCloudNode = new PointCloudNode(getContext());
        // Shows the environment's feature points as a node in the scene; onFrameUpdate feeds it
        // each frame.
        arFragment.getArSceneView().getScene().addChild(pointCloudNode);

        // camera clip plane
        float maxRange = ArPathRenderer.maxRange;
        // Anything farther away than the route renderer's maximum range is clipped.
        arFragment.getArSceneView().getScene().getCamera().setFarClipPlane(maxRange);

        // Runs onFrameUpdate on every scene update, which drives marker detection, plane reporting
        // and logging.
        arFragment.getArSceneView().getScene().addOnUpdateListener(new Scene.OnUpdateListener() {
            @Override
            public void onUpdate(FrameTime frameTime) {
                onFrameUpdate(frameTime);
            }
        });

        // tracking logger
        trackingLogger = new TrackingLogWriter();
        // Writes the CSV header row once, before any frame row; sessionLabel keeps its initial
        // value.
        trackingLogger.writeRow("UpdateFrame", "csv", sessionLabel, trackingLogger.csvHeader());

        closeButton = view.findViewById(R.id.lid_arnavi_sdk_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigationCallback != null) {
                    navigationCallback.onClose();
                }
            }
        });

        headerGroup = view.findViewById(R.id.header_group);
        Drawable headerBackgroundImageDrawable = context.getDrawable(R.drawable.header3_1);
        ImageView remainingTimeBackgroundImageView = view.findViewById(R.id.remaining_time_background_image_view);
        remainingTimeBackgroundImageView.setImageDrawable(headerBackgroundImageDrawable);
        Drawable attentionImageDrawable = context.getDrawable(R.drawable.attention1_1);
        // A local with the same name as the field, looking up the same view id.
        ImageView walkingWarningView = view.findViewById(R.id.lid_arnavi_sdk_walknig_warning_view);
        walkingWarningView.setImageDrawable(attentionImageDrawable);
        headerBackgroundView = view.findViewById(R.id.header_background_image_view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)headerBackgroundView.getLayoutParams();
        // Pushes the header below the status bar when its height is known. When the height is 0,
        // the layout's own margins are kept.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        if (statusBarHeight != 0) {
            params.setMargins(0, statusBarHeight, 0, 0);
        }
        headerBackgroundView.setLayoutParams(params);
        destinationTextView = view.findViewById(R.id.destination_text_view);
        destinationTextView.setText(destinationName);

        distanceTextView = view.findViewById(R.id.distance_text_view);
        remainingTimeTextView = view.findViewById(R.id.remaining_time_text_view);

        // Adds extra right padding to the remaining-time text for every language except Japanese.
        if (language != LanguageAttribute.Japanese)
            remainingTimeTextView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.right_padding_of_remaining_time), 0);

        if (fragmentCallbacks != null)
            fragmentCallbacks.onFragmentViewCreated(getFragmentManager(), this, view, savedInstanceState);
    }

}
