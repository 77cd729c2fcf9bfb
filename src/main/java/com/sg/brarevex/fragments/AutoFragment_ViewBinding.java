/*
 * Binds AutoFragment's views to its fields by id and attaches the add-location click listener.
 * unbind nulls those fields and detaches the listener, and it may run only once.
 */
package com.sg.brarevex.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rm.rmswitch.RMSwitch;
import com.sg.brarevex.R;

public class AutoFragment_ViewBinding implements Unbinder {
    private AutoFragment target;

    /**
     * Kept so unbind can detach the click listener after the field on the fragment is cleared.
     */
    private View addNewLocationView;

    public AutoFragment_ViewBinding(final AutoFragment target, View source) {
        this.target = target;

        View view;
        target.swAuto = Utils.findRequiredViewAsType(source, R.id.swAuto, "field 'swAuto'", RMSwitch.class);
        target.llAutoTransferDataHint = Utils.findRequiredViewAsType(source, R.id.llAutoTransferDataHint, "field 'llAutoTransferDataHint'", LinearLayout.class);
        // A required lookup throws if the id is absent; the description names the field in that
        // error.
        view = Utils.findRequiredView(source, R.id.tvAddNewLocation, "field 'tvAddNewLocation' and method 'onViewClicked'");
        target.tvAddNewLocation = Utils.castView(view, R.id.tvAddNewLocation, "field 'tvAddNewLocation'", TextView.class);
        addNewLocationView = view;
        view.setOnClickListener(new AddLocationClickListener(this, target));
        target.llAutoTransfer = Utils.findRequiredViewAsType(source, R.id.llAutoTransfer, "field 'llAutoTransfer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AutoFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swAuto = null;
        target.llAutoTransferDataHint = null;
        target.tvAddNewLocation = null;
        target.llAutoTransfer = null;

        addNewLocationView.setOnClickListener(null);
        addNewLocationView = null;
    }
}
