/*
 * Finds the text view and container of a WeekDayBelowKitketAdapter.ViewHolder by id and assigns
 * them to its fields. unbind clears both and forgets the holder, so calling it again throws
 * IllegalStateException.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class WeekDayBelowKitketAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeekDayBelowKitketAdapter.ViewHolder target;

    public WeekDayBelowKitketAdapter$ViewHolder_ViewBinding(WeekDayBelowKitketAdapter.ViewHolder target,
                                                            View source) {
        this.target = target;
        // The lookup throws if the id is absent or the view is not a TextView, and the quoted
        // field name appears in the error.
        target.tvDays = Utils.findRequiredViewAsType(source, R.id.tvDays, "field 'tvDays'",
                TextView.class);
        target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'",
                LinearLayout.class);
    }

    public void unbind() {
        WeekDayBelowKitketAdapter.ViewHolder target = this.target;
        if (target != null) {
            // Clearing the target first is what makes a repeated unbind reach the throw.
            this.target = null;
            target.tvDays = null;
            target.llMain = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
