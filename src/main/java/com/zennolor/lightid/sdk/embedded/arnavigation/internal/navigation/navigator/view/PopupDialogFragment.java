/*
 * Base for the navigation popups. Factories store language, header height, two image ids, message
 * and a two-line flag in a Bundle, and onCreate reads them back into fields together with a
 * locale-wrapped context used for drawables. onCreateDialog inflates the subclass layout, fills
 * background, title and message, scales them to the area below the header and positions the window
 * under the header or centered. Subclasses supply the layout and vertical biases, then add their
 * buttons after calling super.onCreateDialog.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DisplayUtils;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.ResourceUtil;

/**
 * Dialog fragment for popups.
 */
public abstract class PopupDialogFragment extends DialogFragment {
    /**
     * All drawables are read through this context so the resources of the chosen language are
     * picked; it stays null if onCreate finds no arguments.
     */
    protected Context context;
    /**
     * Subtracted from the display height for scaling and used as the window's top offset; 0 means
     * the popup is centered instead.
     */
    protected int headerHeight;
    private int backgroundResId;
    private int titleResId;
    private String message;
    /**
     * Read by the subclass bias getters to place title and message lower when the title spans two
     * lines.
     */
    protected boolean titleTwoLines;

    /**
     * Create arguments passed to the popup.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param backgroundResId   resource id of popup background image.
     * @param titleResId        resource id of title image.
     * @param message           message on popup.
     * @return An argument used for the popup.
     */
    public static Bundle createArguments(LanguageAttribute languageAttribute, int headerHeight, int backgroundResId, int titleResId, String message) {
        // Delegates with the two-line flag set to false.
        return createArguments(languageAttribute, headerHeight, backgroundResId, titleResId, message, false);
    }

    /**
     * Create arguments passed to the popup.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param backgroundResId   resource id of popup background image.
     * @param titleResId        resource id of title image.
     * @param message           message on popup.
     * @param titleTwoLines     if the title takes up two lines, specify true
     * @return An argument used for the popup.
     */
    public static Bundle createArguments(LanguageAttribute languageAttribute, int headerHeight, int backgroundResId, int titleResId, String message, boolean titleTwoLines) {
        Bundle bundle = new Bundle();
        // onCreate reads these keys back under the same strings; renaming one side alone leaves
        // the matching field at its default.
        bundle.putSerializable("LANGUAGE_ATTRIBUTE", languageAttribute);
        bundle.putInt("NAVIGATION_HEADER_HEIGHT", headerHeight);
        bundle.putInt("BACKGROUND_IMAGE_RES_ID", backgroundResId);
        bundle.putInt("TITLE_IMAGE_RES_ID", titleResId);
        bundle.putString("MESSAGE", message);
        bundle.putBoolean("IS_TITLE_TWO_LINES", titleTwoLines);

        return bundle;
    }

    /**
     * Returns the position of the title.
     *
     * @return The position of the title.
     */
    protected abstract float getTitleImageBias();

    /**
     * Returns the message position.
     *
     * @return The message position.
     */
    protected abstract float getMessageBias();

    /**
     * Returns the layout resource id.
     *
     * @return The layout resource id.
     */
    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            LanguageAttribute languageAttribute = (LanguageAttribute) getArguments().getSerializable("LANGUAGE_ATTRIBUTE");
            this.context = ResourceUtil.wrapLocale(getActivity(), languageAttribute);
            this.headerHeight = getArguments().getInt("NAVIGATION_HEADER_HEIGHT");
            this.backgroundResId = getArguments().getInt("BACKGROUND_IMAGE_RES_ID");
            this.titleResId = getArguments().getInt("TITLE_IMAGE_RES_ID");
            this.message = getArguments().getString("MESSAGE");
            this.titleTwoLines = getArguments().getBoolean("IS_TITLE_TWO_LINES");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog itself uses the fragment's own context and style; only the drawables come
        // from the locale-wrapped context.
        final Dialog dialog = new Dialog(requireContext(), R.style.NoDimDialogFragmentStyle);
        // Remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set custom layout
        dialog.setContentView(getLayoutResId());

        ImageView backgroundImageView = dialog.findViewById(R.id.backgroundImageView);
        backgroundImageView.setImageDrawable(context.getResources().getDrawable(backgroundResId));

        TextView messageTextView = dialog.findViewById(R.id.messageTextView);
        messageTextView.setText(message);

        // Calculation of scaling ratio with the standard to display the image.
        Point size = DisplayUtils.getDisplaySize(getActivity());
        float scale;
        float height = (float) size.y - headerHeight - DisplayUtils.getStatusBarHeight(getActivity());
        float width = size.x;
        final float DEFAULT_HEIGHT_RATIO = 1.375f;
        // Example: a 1080 by 1600 display, header 200, status bar 60 gives height 1340 and scale
        // 1340 / 1080 / 1.375, about 0.902; a 1080 by 2340 display gives about 1.37, capped to
        // 0.908.
        scale = (height / width) / DEFAULT_HEIGHT_RATIO;
        final float MAX_SCALE = 0.908f;
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }

        // Text size is screen scale times popup scale divided by 340.5, times 14 dip; a screen
        // scale of 340.5 with scale 0.908 gives about 12.7 dip, and line spacing uses the same
        // ratio times 4 dip, converted to pixels.
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (DisplayUtils.getScreenScale(getActivity()) * scale / 340.5f) * 14);
        messageTextView.setLineSpacing(DisplayUtils.dpToPx((DisplayUtils.getScreenScale(getActivity()) * scale / 340.5f) * 4, getActivity()), 1);

        ImageView titleImageView = dialog.findViewById(R.id.titleImageView);
        titleImageView.setImageDrawable(context.getResources().getDrawable(titleResId));

        ConstraintLayout layout = dialog.findViewById(R.id.constraintLayout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);

        // Biases come from the subclass, so each popup type places title and message at its own
        // vertical fraction.
        constraintSet.setVerticalBias(titleImageView.getId(), getTitleImageBias());
        constraintSet.setVerticalBias(messageTextView.getId(), getMessageBias());

        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams attributes = window.getAttributes();
            // Without a header the window is centered at once; with one, placement waits for
            // layout.
            if (headerHeight == 0) {
                attributes.gravity = Gravity.CENTER;
                window.setAttributes(attributes);
            } else {
                // Specify Popup Display Position
                View decorView = window.getDecorView();
                // Waits for the first layout pass so the visible display frame is known, and
                // removes itself first so the placement runs only once.
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        Rect visibleBounds = new Rect();
                        PopupDialogFragment.this.getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleBounds);

                        attributes.gravity = Gravity.TOP;
                        // Gravity TOP makes y an offset from the top: with header 200 and status
                        // bar 60, a visible frame starting at 0 gives y 260, otherwise y is 200.
                        if (visibleBounds.top == 0) {
                            attributes.y = headerHeight + DisplayUtils.getStatusBarHeight(getActivity());
                        } else {
                            attributes.y = headerHeight;
                        }
                        window.setAttributes(attributes);
                    }
                });
            }
            // Enable touch events for views other than the dialog
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // The background's percent width is the scale itself, while the message keeps its XML
        // percent multiplied by the scale.
        constraintSet.constrainPercentWidth(backgroundImageView.getId(), scale);
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) messageTextView.getLayoutParams();
        constraintSet.constrainPercentWidth(messageTextView.getId(), constraintLayoutParams.matchConstraintPercentWidth * scale);

        // Applied last so biases and widths take effect together; subclasses clone the layout
        // after this to add their own changes.
        constraintSet.applyTo(layout);

        return dialog;
    }
}
