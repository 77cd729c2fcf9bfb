/*
 * Butter Knife binding for PrivacyPolicyScreen: the constructor fills the toolbar title, toolbar,
 * web view and header layout fields from the source layout, and unbind nulls them again. No view
 * gets a click listener, so there is nothing else to detach.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class PrivacyPolicyScreen_ViewBinding implements Unbinder {
    private PrivacyPolicyScreen screen;

    public PrivacyPolicyScreen_ViewBinding(PrivacyPolicyScreen screen, View source) {
        this.screen = screen;

        // Each lookup throws if its id is missing or the view is not of the given type.
        screen.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        screen.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        screen.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
        screen.llHeaderMain = Utils.findRequiredViewAsType(source, R.id.llHeaderMain, "field 'llHeaderMain'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PrivacyPolicyScreen screen = this.screen;
        // Calling unbind twice throws, because the screen reference is cleared first.
        if (screen == null) throw new IllegalStateException("Bindings already cleared.");
        this.screen = null;

        screen.tvToolbarTitle = null;
        screen.tbMain = null;
        screen.wvAll = null;
        screen.llHeaderMain = null;
    }
}
