/*
 * Finds the text view and container of a WeekDayAdapter.ViewHolder by id and assigns them to its
 * fields. unbind clears both and forgets the holder, so a repeated call throws
 * IllegalStateException.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.libRG.CustomTextView;
import com.sg.brarevex.R;

public class WeekDayAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WeekDayAdapter.ViewHolder target;

    public WeekDayAdapter$ViewHolder_ViewBinding(WeekDayAdapter.ViewHolder target, View source) {
        this.target = target;
        // The lookup throws if the id is missing or the view is not a CustomTextView, and the
        // error names the field.
        target.tvWeekDays = Utils.findRequiredViewAsType(source, R.id.tvWeekDays, "field 'tvWeekDays'", CustomTextView.class);
        target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    }

    public void unbind() {
        WeekDayAdapter.ViewHolder target = this.target;
        if (target != null) {
            // The target is cleared first, so only the first unbind does any work.
            this.target = null;
            target.tvWeekDays = null;
            target.llMain = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
