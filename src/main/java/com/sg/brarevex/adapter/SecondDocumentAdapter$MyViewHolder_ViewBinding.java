/*
 * Finds the image, checkbox and expand icon of a SecondDocumentAdapter.MyViewHolder by id and
 * assigns them to its fields. unbind nulls those fields and forgets the holder, so calling it a
 * second time throws IllegalStateException.
 */
package com.sg.brarevex.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class SecondDocumentAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SecondDocumentAdapter.MyViewHolder target;

    public SecondDocumentAdapter$MyViewHolder_ViewBinding(SecondDocumentAdapter.MyViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view is not of the given type, and the
        // error message names the field.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", AppCompatImageView.class);
        target.cbItem = Utils.findRequiredViewAsType(source, R.id.cbItem, "field 'cbItem'", AppCompatCheckBox.class);
        target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
    }

    public void unbind() {
        SecondDocumentAdapter.MyViewHolder target = this.target;
        if (target != null) {
            // Forgetting the target first is what makes any later unbind reach the throw.
            this.target = null;
            target.ivImage = null;
            target.cbItem = null;
            target.ivExpand = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
