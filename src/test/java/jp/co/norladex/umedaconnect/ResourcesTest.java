/*
 * Checks the resources in two ways. The first test inflates each layout through a bare
 * FragmentActivity and uses has to assert that every id the code reads is present and of the
 * expected view type. The second test opens resources by raw value and by name. It then walks the
 * public int fields of several R classes and requires each shipped id to map back to its own field
 * name. The activity is only created, never resumed, which is enough for inflation and for the
 * fragment that one layout declares.
 */
package jp.co.norladex.umedaconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.lightid.sdk.embedded.arnavigation.R.id;
import com.zennolor.lightid.sdk.embedded.arnavigation.R.layout;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** The resources that aapt builds: the layouts hold the views that the code looks up, and the ids that the given R classes state resolve to the resources of their names. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();

    private View inflate(int layoutId, ViewGroup root) {
        // With a root, the views are attached and the root itself is returned, so lookups search
        // the root's whole tree. Without a root, the layout's own top view is returned.
        return activity.getLayoutInflater().inflate(layoutId, root, root != null);
    }

    /** Asserts that the view with the id is an instance of the type (or has the class name). */
    private static void has(View v, int viewId, Object type) {
        View found = v.findViewById(viewId);
        // The entry name is read before the null check, so an id with no resource at all fails
        // here with Resources.NotFoundException rather than with "missing".
        String name = v.getResources().getResourceEntryName(viewId);
        assertTrue(name + " missing", found != null);
        // A Class passes for the class or any subclass. A String must equal the exact runtime
        // class name, so a subclass of the named class fails.
        assertTrue(name + " is " + found.getClass().getName(), type instanceof Class
                ? ((Class<?>) type).isInstance(found) : found.getClass().getName().equals(type));
    }

    @Test
    public void layoutsHoldTheViewsTheCodeLooksUp() {
        View v = inflate(R.layout.activity_ar_navigation, null);
        has(v, id.container, FrameLayout.class);
        has(v, R.id.progress_bar, ProgressBar.class);
        has(inflate(R.layout.activity_panorama, null), R.id.panorama_view, "com.google.vr.sdk.widgets.pano.VrPanoramaView");

        v = inflate(layout.fragment_light_id, null);
        has(v, id.PreviewView, TextureView.class);
        has(v, id.lid_arnavi_sdk_defaultTargetView, "com.zennolor.lightid.sdk.embedded.DefaultTargetView");
        has(v, id.contentView, LinearLayout.class);
        // Only the type of the layout params is checked: they must carry margins.
        assertTrue(v.findViewById(id.contentViewHeader).getLayoutParams() instanceof ViewGroup.MarginLayoutParams);
        for (int b : new int[] {id.prevButton, id.nextButton, id.closeButton}) has(v, b, ImageButton.class);
        has(v, id.titleText, TextView.class);
        has(v, id.contentWebView, "com.zennolor.lightid.sdk.embedded.arnavigation.ContentWebView");

        // Inflated into a RelativeLayout, so v is that root and the lookups below search beneath
        // it.
        v = inflate(layout.targetview, new RelativeLayout(activity));
        has(v, id.lid_arnavi_sdk_textview, TextView.class);
        has(v, id.lid_arnavi_sdk_progressbar, ProgressBar.class);

        v = inflate(layout.view_ar_marker_target, new RelativeLayout(activity));
        has(v, id.target_image_view, ImageView.class);
        has(v, id.closeButton, ImageButton.class);
        has(v, id.target_text_view, TextView.class);

        assertTrue(inflate(layout.billboard, null) instanceof TextView);

        // All five popup layouts share the four views checked in the loop. The buttons differ by
        // layout and are checked after it: id.button in the two one-button layouts, and subButton
        // and mainButton in the two-button layout.
        int[] popups = {layout.fragment_no_button_popup_dialog, layout.fragment_up_down_popup_dialog,
                layout.fragment_one_button_popup_dialog, layout.fragment_one_button_up_down_popup_dialog,
                layout.fragment_two_button_popup_dialog};
        for (int p : popups) {
            v = inflate(p, null);
            has(v, id.constraintLayout, ConstraintLayout.class);
            has(v, id.backgroundImageView, ImageView.class);
            has(v, id.titleImageView, ImageView.class);
            has(v, id.messageTextView, TextView.class);
        }
        has(inflate(layout.fragment_one_button_popup_dialog, null), id.button, ImageButton.class);
        has(inflate(layout.fragment_one_button_up_down_popup_dialog, null), id.button, ImageButton.class);
        v = inflate(layout.fragment_two_button_popup_dialog, null);
        has(v, id.subButton, ImageButton.class);
        has(v, id.mainButton, ImageButton.class);

        // The AR view is a child fragment that the layout declares.
        v = inflate(layout.fragment_lid_arnavi, new FrameLayout(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(id.lid_arnavi_sdk_ar_fragment) != null);
        has(v, id.lid_arnavi_sdk_image_view_fit_to_scan,
                "com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view.ArMarkerTargetView");
        has(v, id.lid_arnavi_sdk_walknig_warning_view, ImageView.class);
        has(v, id.lid_arnavi_sdk_close_button, ImageButton.class);
        has(v, id.header_group, Group.class);
        has(v, id.header_background_image_view, ImageView.class);
        has(v, id.remaining_time_background_image_view, ImageView.class);
        for (int t : new int[] {id.destination_text_view, id.distance_text_view, id.remaining_time_text_view}) has(v, t, TextView.class);
    }

    @Test
    public void givenIdsResolveToTheirNames() throws Exception {
        Resources res = activity.getResources();
        // R.raw.model_device_table by its stated value: the table covers the model the runs use.
        try (InputStream in = res.openRawResource(2131624004)) {
            JSONObject table = new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8)).getJSONObject("MODEL_DEVICE_TABLE");
            // The table is keyed by the environment's Build.MODEL, and only the first PARENT_MODEL
            // in the list is used. Lowercased, it forms the raw name, so a parent "AB1" needs
            // camera_params_ab1. A missing model key throws JSONException and fails the test.
            String parent = table.getJSONObject(Build.MODEL).getJSONArray("PARENT_MODEL_LIST").getJSONObject(0).getString("PARENT_MODEL");
            // getIdentifier returns 0 when no resource has that name.
            assertTrue(res.getIdentifier("camera_params_" + parent.toLowerCase(), "raw", activity.getPackageName()) != 0);
        }
        assertEquals("Select a service", res.getString(0x7f0f0ead));
        // The code goes into the title string as a format argument.
        assertEquals("Error (ANV-1)", res.getString(R.string.lightid_dialog_title_error, "ANV-1"));
        assertEquals("meta", res.getString(R.string.library_meta_libraryName));

        // Every constant of the source R classes names its own resource, or none where the app does not ship it.
        int shipped = 0;
        for (Class<?> c : new Class<?>[] {R.string.class, R.layout.class, R.id.class, com.zennolor.lightid.sdk.embedded.R.attr.class,
                com.zennolor.lightid.sdk.embedded.R.raw.class, com.zennolor.lightid.sdk.embedded.R.string.class}) {
            // getFields lists only the public fields, here static int constants, which is why
            // getInt takes null.
            for (Field f : c.getFields()) {
                try {
                    // A wrong name fails through assertEquals. Only NotFoundException, raised for
                    // a value that has no resource, counts as not shipped.
                    assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
                    shipped++;
                } catch (Resources.NotFoundException e) {
                    // not shipped: the id is free
                }
            }
        }
        // Without this count the test would pass even if almost nothing resolved, because every
        // NotFoundException is accepted.
        assertTrue(shipped > 900);
    }
}
