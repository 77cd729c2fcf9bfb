/*
 * Connects ExcludeScanViewHolder's four view fields to the views of a row layout, and later clears
 * them. The constructor looks up each id in source and casts the view to the field's type. unbind
 * drops those references and can run only once per binding.
 */
package com.sg.brarevex.screens.excludescan.list;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class ExcludeScanViewHolder_ViewBinding implements Unbinder {
    private ExcludeScanViewHolder target;

    public ExcludeScanViewHolder_ViewBinding(ExcludeScanViewHolder target, View source) {
        this.target = target;

        // Throws if source has no view with this id or the view has another type; the quoted field
        // name goes into the message.
        target.ivExcludeImage = Utils.findRequiredViewAsType(
                source, R.id.ivExcludeImage, "field 'ivExcludeImage'",
                AppCompatImageView.class);
        target.cbImage = Utils.findRequiredViewAsType(
                source, R.id.cbImage, "field 'cbImage'",
                AppCompatCheckBox.class);
        target.tvImageSize = Utils.findRequiredViewAsType(
                source, R.id.tvImageSize, "field 'tvImageSize'",
                AppCompatTextView.class);
        target.ivExpand = Utils.findRequiredViewAsType(
                source, R.id.ivExpand, "field 'ivExpand'",
                AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        ExcludeScanViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a second unbind call fails with
        // the exception above.
        this.target = null;

        target.ivExcludeImage = null;
        target.cbImage = null;
        target.tvImageSize = null;
        target.ivExpand = null;
    }
}
