/*
 * Popup with two image buttons on top of the base popup. The factories add the left and right
 * button drawable ids to the shared arguments, one of them also setting the two-line title flag,
 * and onCreate reads them back after the base has read the rest. onCreateDialog lets the base
 * build and place the dialog, then sets both button images and handlers and scales each button's
 * width like the background. Either click calls the matching listener method, if a listener is
 * set, and then dismisses the popup.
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
 * Popups with two buttons.
 */
public class TwoButtonPopupDialog extends PopupDialogFragment {
    /**
     * Shown on the view with id subButton, whose clicks go to onSubButtonClick.
     */
    private int leftButtonResId;
    /**
     * Shown on the view with id mainButton, whose clicks go to onMainButtonClick.
     */
    private int rightButtonResId;
    /**
     * Not stored in the arguments, so after the fragment is recreated it is null until setListener
     * runs again; clicks then only dismiss.
     */
    private TwoButtonListener listener;

    /**
     * Create a pop-up left and right with two buttons.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param backgroundResId   resource id of popup background image.
     * @param titleResId        resource id of title image.
     * @param leftButtonResId   resource_id of left button image.
     * @param rightButtonResId  resource_id of right button image.
     * @param message           message on popup.
     * @return Popup with two buttons.
     */
    public static TwoButtonPopupDialog newInstance(LanguageAttribute languageAttribute, int headerHeight, int backgroundResId, int titleResId, int leftButtonResId, int rightButtonResId, String message) {
        TwoButtonPopupDialog fragment = new TwoButtonPopupDialog();
        Bundle bundle = PopupDialogFragment.createArguments(languageAttribute, headerHeight, backgroundResId, titleResId, message);
        // These keys have to match the ones read in onCreate, or the ids stay 0.
        bundle.putInt("LEFT_BUTTON_RES_ID", leftButtonResId);
        bundle.putInt("RIGHT_BUTTON_RES_ID", rightButtonResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Create a pop-up left and right with two buttons.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param backgroundResId   resource id of popup background image.
     * @param titleResId        resource id of title image.
     * @param leftButtonResId   resource_id of left button image.
     * @param rightButtonResId  resource_id of right button image.
     * @param message           message on popup.
     * @param titleTwoLines     if the title takes up two lines, specify true
     * @return Popup with two buttons.
     */
    public static TwoButtonPopupDialog newInstance(LanguageAttribute languageAttribute, int headerHeight, int backgroundResId, int titleResId, int leftButtonResId, int rightButtonResId, String message, boolean titleTwoLines) {
        TwoButtonPopupDialog fragment = new TwoButtonPopupDialog();
        // Same as the other factory, except that the two-line flag is passed through instead of
        // being stored as false.
        Bundle bundle = PopupDialogFragment.createArguments(languageAttribute, headerHeight, backgroundResId, titleResId, message, titleTwoLines);
        bundle.putInt("LEFT_BUTTON_RES_ID", leftButtonResId);
        bundle.putInt("RIGHT_BUTTON_RES_ID", rightButtonResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected float getTitleImageBias() {
        if (!titleTwoLines) {
            // Vertical biases from 0 at the top to 1 at the bottom; a two-line title pushes both
            // title and message down.
            return 0.051f;
        } else {
            return 0.111f;
        }
    }

    @Override
    protected float getMessageBias() {
        if (!titleTwoLines) {
            return 0.661f;
        } else {
            return 0.705f;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_two_button_popup_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base call runs first, so context and headerHeight are set before any later
        // onCreateDialog.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.leftButtonResId = getArguments().getInt("LEFT_BUTTON_RES_ID");
            this.rightButtonResId = getArguments().getInt("RIGHT_BUTTON_RES_ID");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        ImageButton leftButton = dialog.findViewById(R.id.subButton);
        // Loaded through the locale-wrapped context from the base, so the image follows the chosen
        // language; an id of 0 makes getDrawable throw.
        leftButton.setImageDrawable(context.getResources().getDrawable(leftButtonResId));

        ImageButton rightButton = dialog.findViewById(R.id.mainButton);
        rightButton.setImageDrawable(context.getResources().getDrawable(rightButtonResId));
        leftButton.setOnClickListener(this::onSubButtonClicked);
        rightButton.setOnClickListener(this::onMainButtonClicked);

        ConstraintLayout layout = dialog.findViewById(R.id.constraintLayout);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloned after the base applied its constraints, so the base's biases and widths are kept
        // when this set is applied.
        constraintSet.clone(layout);

        // Calculation of scaling ratio with the standard to display the image.
        Point size = DisplayUtils.getDisplaySize(getActivity());
        double height = (double) size.y - headerHeight - DisplayUtils.getStatusBarHeight(getActivity());
        double width = size.x;
        final float DEFAULT_HEIGHT_RATIO = 1.375f;
        // Matches the base's scale: a 1080 by 1600 display with header 200 and status bar 60 gives
        // about 0.902; a ratio above the default is capped at 0.908.
        double scale = (height / width) / DEFAULT_HEIGHT_RATIO;
        final float MAX_SCALE = 0.908f;
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }

        ConstraintLayout.LayoutParams rightLayoutParams = (ConstraintLayout.LayoutParams) rightButton.getLayoutParams();
        // Each button is scaled from its own XML percent width, so their relative sizes stay as
        // laid out; 0.4 at scale 0.902 becomes about 0.361.
        constraintSet.constrainPercentWidth(rightButton.getId(), (float) (rightLayoutParams.matchConstraintPercentWidth * scale));

        ConstraintLayout.LayoutParams leftLayoutParams = (ConstraintLayout.LayoutParams) leftButton.getLayoutParams();
        constraintSet.constrainPercentWidth(leftButton.getId(), (float) (leftLayoutParams.matchConstraintPercentWidth * scale));

        constraintSet.applyTo(layout);

        return dialog;
    }

    /**
     * Left button clicked event.
     *
     * @param view View of left button.
     */
    private void onSubButtonClicked(View view) {
        if (listener != null) {
            listener.onSubButtonClick();
        }
        // Dismisses whether or not a listener is set, after the callback has run.
        dismiss();
    }

    /**
     * Right button clicked event.
     *
     * @param view View of right button.
     */
    private void onMainButtonClicked(View view) {
        if (listener != null) {
            listener.onMainButtonClick();
        }
        // Same order as the left button: callback first, then dismissal.
        dismiss();
    }

    /**
     * Button clicked callback.
     */
    public interface TwoButtonListener {
        /**
         * The callback method called when left button clicked.
         */
        void onSubButtonClick();

        /**
         * The callback method called when the right button clicked.
         */
        void onMainButtonClick();
    }

    /**
     * Callback Listener Setter.
     *
     * @param listener Callback listener.
     */
    public void setListener(TwoButtonListener listener) {
        this.listener = listener;
    }
}
