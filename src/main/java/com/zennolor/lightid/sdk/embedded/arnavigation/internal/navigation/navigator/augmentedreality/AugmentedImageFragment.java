/*
 * Customises an ArFragment so its AR session recognises images from an augmented image database
 * loaded from the app's assets. The session also uses auto focus and finds both horizontal and
 * vertical planes. The database file name must be given through setAttributes before the session
 * is configured. The plane discovery hint is hidden, and attaching only logs when the device lacks
 * Android N or OpenGL ES 3.0.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.augmentedreality;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.ar.core.AugmentedImageDatabase;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ux.ArFragment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Extend ArFragment in order to customise for image recognition
 */
@Keep
public class AugmentedImageFragment extends ArFragment {
    private static final String TAG = "AugmentedImageFragment";
    private String mAugmentedImageDBName;

    /**
     * Compared with the GL ES version string parsed as a number; for example "3.2" parses to 3.2
     * and passes.
     */
    private static final double MIN_OPENGL_VERSION = 3.0;

    /**
     * Setup db for augmented reality
     */
    private boolean setupAugmentedImageDatabase(Config config, Session session) {
        AssetManager assetManager = this.getContext() != null ? this.getContext().getAssets() : null;
        if (assetManager == null) {
            Log.e(TAG, "Context is null, cannot intitialize image database.");
            return false;
        }

        AugmentedImageDatabase augmentedImageDatabase;
        try (InputStream is = getContext().getAssets().open(mAugmentedImageDBName)) {
            augmentedImageDatabase = AugmentedImageDatabase.deserialize(session, is);
        } catch (IOException e) {
            Log.e(TAG, "IO exception loading augmented image database.", e);
            return false;
        }
        config.setAugmentedImageDatabase(augmentedImageDatabase);

        return true;
    }

    @Override
    protected Config getSessionConfiguration(Session session) {
        Config config = super.getSessionConfiguration(session);
        // The setup result is not checked, so configuration continues whether or not the database
        // loaded.
        this.setupAugmentedImageDatabase(config, session);
        config.setFocusMode(Config.FocusMode.AUTO);
        config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL);
        // The session is configured here with the adjusted config, and the same config is then
        // returned to the base class.
        session.configure(config);

        return config;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Check for Sceneform being supported on this device.

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.e(TAG, "Sceneform requires Android N or later");
        }

        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String openGlVersionString =
                activityManager
                        .getDeviceConfigurationInfo()
                        .getGlEsVersion();
        if (Double.parseDouble(openGlVersionString) < MIN_OPENGL_VERSION) {
            Log.e(TAG, "Sceneform requires OpenGL ES 3.0 or later");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Hides the plane discovery hint and removes its instruction view.
        this.getPlaneDiscoveryController().hide();
        this.getPlaneDiscoveryController().setInstructionView(null);


        return view;
    }

    /**
     * Must run before the session is configured, because getSessionConfiguration reads the stored
     * name.
     */
    public void setAttributes(String augmentedImageDBName) {
        mAugmentedImageDBName = augmentedImageDBName;
    }
}
