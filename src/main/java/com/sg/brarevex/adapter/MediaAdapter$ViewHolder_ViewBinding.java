/*
 * Fills the four view fields of a MediaAdapter.ViewHolder from its item view and later clears
 * them. The constructor finds each view by id in the source view and casts it to the field's type.
 * unbind nulls the stored target and the fields, so a second call reaches the
 * IllegalStateException.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class MediaAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MediaAdapter.ViewHolder target;

    public MediaAdapter$ViewHolder_ViewBinding(MediaAdapter.ViewHolder target, View source) {
        this.target = target;
        // Each lookup fails at once if the id is absent or the view has another type, and the
        // quoted field name appears in the error.
        target.ivMediaImage = Utils.findRequiredViewAsType(source, R.id.ivMediaImage, "field 'ivMediaImage'", AppCompatImageView.class);
        target.rlMediaMain = Utils.findRequiredViewAsType(source, R.id.rlMediaMain, "field 'rlMediaMain'", RelativeLayout.class);
        target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
        target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
    }

    public void unbind() {
        MediaAdapter.ViewHolder target = this.target;
        if (target != null) {
            // The target is dropped before the fields are cleared, so this binding can be undone
            // only once.
            this.target = null;
            target.ivMediaImage = null;
            target.rlMediaMain = null;
            target.ivSelected = null;
            target.ivExpand = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
