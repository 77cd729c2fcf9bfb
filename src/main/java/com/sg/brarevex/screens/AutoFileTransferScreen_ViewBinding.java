/*
 * Butter Knife binding for AutoFileTransferScreen. The constructor looks up ten views in the
 * source layout, stores them in the screen's fields and routes back-button clicks to
 * onViewClicked, and unbind reverses this. The constructor must run before the screen touches
 * those fields, and unbind may run only once.
 */
package com.sg.brarevex.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sg.brarevex.R;

public class AutoFileTransferScreen_ViewBinding implements Unbinder {
    private AutoFileTransferScreen screen;

    /**
     * Kept so unbind can detach the click listener after the screen's ivBack field is nulled.
     */
    private View backView;

    public AutoFileTransferScreen_ViewBinding(final AutoFileTransferScreen screen, View source) {
        this.screen = screen;

        View view;
        // findRequiredView throws if the id is absent from the layout; the quoted text names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
        screen.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        backView = view;
        // Debounced, so rapid repeat taps do not trigger onViewClicked several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                screen.onViewClicked(p0);
            }
        });
        // Each remaining view is looked up and cast to its declared type in one call, which fails
        // on a missing id or a wrong type.
        screen.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        screen.llMove = Utils.findRequiredViewAsType(source, R.id.llMove, "field 'llMove'", LinearLayout.class);
        screen.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", AppCompatImageView.class);
        screen.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
        screen.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", CollapsingToolbarLayout.class);
        screen.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        screen.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        screen.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        screen.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AutoFileTransferScreen screen = this.screen;
        // A second unbind finds the screen null and throws, since this.screen is cleared before
        // the fields.
        if (screen == null) throw new IllegalStateException("Bindings already cleared.");
        this.screen = null;

        screen.ivBack = null;
        screen.tvTitle = null;
        screen.llMove = null;
        screen.ivSelect = null;
        screen.llHeader = null;
        screen.tbMain = null;
        screen.tabLayout = null;
        screen.appBar = null;
        screen.viewPager = null;
        screen.rlAdLayout = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
