/*
 * Popup without buttons. Two factories store the shared arguments, the second one also setting the
 * two-line title flag, and the overrides supply the layout and the vertical positions that the
 * base class applies to the title image and the message.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view;

import android.os.Bundle;

import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;

/**
 * Popups without buttons.
 */
public class NoButtonPopupDialog extends PopupDialogFragment {
    /**
     * Create a pop-up without a button.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param backgroundResId   resource id of popup background image.
     * @param titleResId        resource id of title image.
     * @param message           message on popup.
     * @return Popup without button.
     */
    public static NoButtonPopupDialog newInstance(LanguageAttribute languageAttribute, int headerHeight, int backgroundResId, int titleResId, String message) {
        // The fragment is created empty and configured only through its arguments bundle, which
        // the base onCreate reads back.
        NoButtonPopupDialog fragment = new NoButtonPopupDialog();
        Bundle bundle = PopupDialogFragment.createArguments(languageAttribute, headerHeight, backgroundResId, titleResId, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Create a pop-up without a button.
     *
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param backgroundResId   resource id of popup background image.
     * @param titleResId        resource id of title image.
     * @param message           message on popup.
     * @param titleTwoLines     if the title takes up two lines, specify true
     * @return Popup without button.
     */
    public static NoButtonPopupDialog newInstance(LanguageAttribute languageAttribute, int headerHeight, int backgroundResId, int titleResId, String message, boolean titleTwoLines) {
        NoButtonPopupDialog fragment = new NoButtonPopupDialog();
        Bundle bundle = PopupDialogFragment.createArguments(languageAttribute, headerHeight, backgroundResId, titleResId, message, titleTwoLines);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected float getTitleImageBias() {
        // titleTwoLines is filled in the base onCreate before onCreateDialog calls these getters;
        // a two-line title moves both title and message further down. A vertical bias runs from 0
        // at the top to 1 at the bottom of the constraint space.
        if (!titleTwoLines) {
            return 0.061f;
        } else {
            return 0.136f;
        }
    }

    @Override
    protected float getMessageBias() {
        if (!titleTwoLines) {
            return 0.833f;
        } else {
            return 0.921f;
        }
    }

    @Override
    protected int getLayoutResId() {
        // Inflated by the base onCreateDialog, which looks up backgroundImageView,
        // messageTextView, titleImageView and constraintLayout in it, so this layout has to
        // contain all four ids.
        return R.layout.fragment_no_button_popup_dialog;
    }
}
