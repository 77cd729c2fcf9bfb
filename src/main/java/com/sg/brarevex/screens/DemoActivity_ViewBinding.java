/*
 * Butter Knife binding for DemoActivity: fills its logo, name, description and navigate views from
 * the source layout and sends navigate clicks to onViewClicked. unbind nulls those fields and
 * detaches the listener.
 */
package com.sg.brarevex.screens;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class DemoActivity_ViewBinding implements Unbinder {
    private DemoActivity activity;

    /**
     * Holds the navigate view so unbind can remove its listener.
     */
    private View navigateView;

    public DemoActivity_ViewBinding(final DemoActivity activity, View source) {
        this.activity = activity;

        View view;
        activity.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
        activity.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
        activity.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
        // Looked up untyped first, so the same View can be cast for the field and also receive the
        // listener.
        view = Utils.findRequiredView(source, R.id.tvNavigate, "field 'tvNavigate' and method 'onViewClicked'");
        activity.tvNavigate = Utils.castView(view, R.id.tvNavigate, "field 'tvNavigate'", AppCompatTextView.class);
        navigateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DemoActivity activity = this.activity;
        // Guards against unbinding twice; the activity reference is dropped before any field is
        // cleared.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        activity.ivLogo = null;
        activity.tvName = null;
        activity.tvDescription = null;
        activity.tvNavigate = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        navigateView.setOnClickListener(null);
        navigateView = null;
    }
}
