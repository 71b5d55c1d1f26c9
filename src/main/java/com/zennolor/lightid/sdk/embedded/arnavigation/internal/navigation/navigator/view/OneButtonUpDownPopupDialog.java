/*
 * Popup with one image button whose two images go into the base popup's background and title
 * slots: the factory passes the up drawable as the background id and the down drawable as the
 * title id, then adds the button drawable id. onCreateDialog lets the base build the dialog, then
 * sets the button image, click handler and scaled width; a click calls the optional listener and
 * dismisses.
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
 * Popups with one button and only up and down display.
 */
public class OneButtonUpDownPopupDialog extends PopupDialogFragment {
    /**
     * Stays 0 if the arguments lack "BUTTON_RES_ID", which newInstance always writes.
     */
    private int buttonResId;
    /**
     * Held outside the arguments, so it is lost when the fragment is recreated; onConfirmClicked
     * checks it for null.
     */
    private OneButtonUpDownListener listener;
    /**
     * Create a pop-up with one button and only up and down display.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param upResId           resource id of upside image.
     * @param downResId         resource id of downside image.
     * @param buttonResId       resource_id of button image.
     * @param message           message on popup.
     * @return Popup with one button.
     */
    public static OneButtonUpDownPopupDialog newInstance(LanguageAttribute languageAttribute, int headerHeight, int upResId, int downResId, int buttonResId, String message) {
        OneButtonUpDownPopupDialog fragment = new OneButtonUpDownPopupDialog();
        // The up image lands in the background view and the down image in the title view; the
        // two-line flag is stored as false.
        Bundle bundle = PopupDialogFragment.createArguments(languageAttribute, headerHeight, upResId, downResId, message);
        bundle.putInt("BUTTON_RES_ID", buttonResId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected float getTitleImageBias() {
        // Fixed values: this popup has no two-line variant, so titleTwoLines is not read here.
        return 0.057f;
    }

    @Override
    protected float getMessageBias() {
        return 0.760f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_one_button_up_down_popup_dialog;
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
        // Resolved through the base's locale-wrapped context; an id of 0 makes getDrawable throw
        // Resources.NotFoundException.
        button.setImageDrawable(context.getResources().getDrawable(buttonResId));
        button.setOnClickListener(this::onConfirmClicked);

        ConstraintLayout layout = dialog.findViewById(R.id.constraintLayout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);

        // Calculation of scaling ratio with the standard to display the image.
        Point size = DisplayUtils.getDisplaySize(getActivity());
        double height = (double) size.y - headerHeight - DisplayUtils.getStatusBarHeight(getActivity());
        double width = size.x;
        final float DEFAULT_HEIGHT_RATIO = 1.375f;
        // A height-to-width ratio of exactly 1.375 gives 1.0, which the cap lowers to 0.908; there
        // is no lower bound, so a short or wide area yields a small scale.
        double scale = (height / width) / DEFAULT_HEIGHT_RATIO;
        final float MAX_SCALE = 0.908f;
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }

        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        // Scales the XML percent width by the same factor the base applied to the background,
        // keeping the button's proportion to it.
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
        // Dismissal happens whether or not a listener is set.
        dismiss();
    }

    /**
     * One button click callback.
     */
    public interface OneButtonUpDownListener {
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
    public void setListener(OneButtonUpDownListener listener) {
        this.listener = listener;
    }
}
