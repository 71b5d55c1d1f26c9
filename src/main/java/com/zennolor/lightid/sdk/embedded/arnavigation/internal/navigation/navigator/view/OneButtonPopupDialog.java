/*
 * Popup with one image button on top of the base popup. The factory adds the button drawable id to
 * the shared arguments and onCreate reads it back after the base has read the rest. onCreateDialog
 * lets the base build and place the dialog, then sets the button image, its click handler and a
 * width scaled like the background. A click calls the optional listener, then dismisses.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;
import com.zennolor.lightid.sdk.embedded.arnavigation.internal.diag.DisplayUtils;

/**
 * Popups with one button.
 */
public class OneButtonPopupDialog extends PopupDialogFragment {
    /**
     * The "BUTTON_RES_ID" key written in newInstance and read in onCreate has to match on both
     * sides.
     */
    private int buttonResId;
    /**
     * Kept only in this field, not in the arguments, so a recreated fragment has no listener until
     * setListener is called again; clicks then only dismiss.
     */
    private OneButtonListener listener;

    /**
     * Create a pop-up with one button.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param backgroundResId   resource id of popup background image.
     * @param titleResId        resource id of title image.
     * @param buttonResId       resource_id of button image.
     * @param message           message on popup.
     * @return Popup with one button.
     */
    public static OneButtonPopupDialog newInstance(LanguageAttribute languageAttribute, int headerHeight, int backgroundResId, int titleResId, int buttonResId, String message) {
        OneButtonPopupDialog fragment = new OneButtonPopupDialog();
        // The five-argument createArguments stores the two-line flag as false, so this factory
        // always yields the single-line bias values below.
        Bundle bundle = PopupDialogFragment.createArguments(languageAttribute, headerHeight, backgroundResId, titleResId, message);
        bundle.putInt("BUTTON_RES_ID", buttonResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected float getTitleImageBias() {
        if (!titleTwoLines) {
            return 0.056f;
        } else {
            return 0.124f;
        }
    }

    @Override
    protected float getMessageBias() {
        if (!titleTwoLines) {
            return 0.739f;
        } else {
            return 0.818f;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_one_button_popup_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.buttonResId = getArguments().getInt("BUTTON_RES_ID");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        ImageButton button = dialog.findViewById(R.id.button);
        // Uses the locale-wrapped context set by the base onCreate, so the drawable follows the
        // chosen language.
        button.setImageDrawable(context.getResources().getDrawable(buttonResId));
        button.setOnClickListener(this::onConfirmClicked);

        ConstraintLayout layout = dialog.findViewById(R.id.constraintLayout);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned after the base already applied its own constraint set, so the base's bias and
        // width changes survive when this set is applied.
        constraintSet.clone(layout);

        // Calculation of scaling ratio with the standard to display the image.
        Point size = DisplayUtils.getDisplaySize(getActivity());
        double height = (double) size.y - headerHeight - DisplayUtils.getStatusBarHeight(getActivity());
        double width = size.x;
        final float DEFAULT_HEIGHT_RATIO = 1.375f;
        // Same scale as the base: for a 1080 by 1600 display with header 200 and status bar 60,
        // height is 1340 and 1340 / 1080 / 1.375 is about 0.902; taller screens are capped at
        // 0.908.
        double scale = (height / width) / DEFAULT_HEIGHT_RATIO;
        final float MAX_SCALE = 0.908f;
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }

        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        // Multiplies the percent width from the layout XML by the scale so the button shrinks with
        // the background; a width of 0.5 at scale 0.902 becomes about 0.451.
        constraintSet.constrainPercentWidth(button.getId(), (float) (constraintLayoutParams.matchConstraintPercentWidth * scale));

        constraintSet.applyTo(layout);

        return dialog;
    }

    /**
     * Click event of confirmation button.
     *
     * @param view View.
     */
    private void onConfirmClicked(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    /**
     * One button click callback.
     */
    public interface OneButtonListener {
        /**
         * The callback method called when clicked.
         */
        void onConfirm();
    }

    /**
     * Callback Listener Setter.
     *
     * @param listener Callback listener.
     */
    public void setListener(OneButtonListener listener) {
        this.listener = listener;
    }
}
