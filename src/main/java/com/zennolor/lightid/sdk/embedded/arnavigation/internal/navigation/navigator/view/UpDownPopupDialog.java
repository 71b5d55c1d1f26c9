/*
 * Popup without buttons showing two images: the factory passes the up drawable id as the base
 * popup's background image and the down drawable id as its title image, with the message placed by
 * fixed biases. The title view, holding the down image, sits near the top and the message near the
 * bottom.
 */
package com.zennolor.lightid.sdk.embedded.arnavigation.internal.navigation.navigator.view;

import android.os.Bundle;

import com.zennolor.lightid.sdk.embedded.arnavigation.R;
import com.zennolor.lightid.sdk.embedded.arnavigation.constant.LanguageAttribute;

/**
 * Popups with only up and down display.
 */
public class UpDownPopupDialog extends PopupDialogFragment {
    /**
     * Create a pop-up with only up and down display
     * @param languageAttribute language setting.
     * @param headerHeight      height of the navigation header.
     * @param upResId           resource id of upside image.
     * @param downResId         resource id of downside image.
     * @param message           message on popup.
     * @return Popup with only up and down display.
     */
    public static UpDownPopupDialog newInstance(LanguageAttribute languageAttribute, int headerHeight, int upResId, int downResId, String message) {
        UpDownPopupDialog fragment = new UpDownPopupDialog();
        Bundle bundle = PopupDialogFragment.createArguments(languageAttribute, headerHeight, upResId, downResId, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected float getTitleImageBias() {
        // No two-line variant: the factory always stores the flag as false and these getters do
        // not read it.
        return 0.062f;
    }

    @Override
    protected float getMessageBias() {
        return 0.946f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_up_down_popup_dialog;
    }
}
