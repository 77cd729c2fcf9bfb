/*
 * Looks up ParentFragment's five layout views by id and assigns them to its fields; unbind nulls
 * those fields. A second unbind throws.
 */
package com.sg.brarevex.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;
import com.sg.brarevex.utils.view.CustomRecyclerView;

public class ParentFragment_ViewBinding implements Unbinder {
    private ParentFragment target;

    public ParentFragment_ViewBinding(ParentFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view is not of the
        // expected type.
        target.rvDirectory = Utils.findRequiredViewAsType(source, R.id.rvDirectory, "field 'rvDirectory'", CustomRecyclerView.class);
        target.rvAllFiles = Utils.findRequiredViewAsType(source, R.id.rvAllFiles, "field 'rvAllFiles'", CustomRecyclerView.class);
        target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ParentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call fails at the check above.
        this.target = null;

        target.rvDirectory = null;
        target.rvAllFiles = null;
        target.tvEmptyTitle = null;
        target.llEmptyViewMain = null;
        target.pbProgress = null;
    }
}
