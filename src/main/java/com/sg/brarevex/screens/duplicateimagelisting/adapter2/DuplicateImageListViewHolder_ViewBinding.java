/*
 * Wires the view holder's three view fields to their views in the inflated row, and clears them on
 * unbind.
 */
package com.sg.brarevex.screens.duplicateimagelisting.adapter2;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;
import com.sg.brarevex.utils.view.CustomRecyclerView;

public class DuplicateImageListViewHolder_ViewBinding implements Unbinder {
  private DuplicateImageListViewHolder target;

  public DuplicateImageListViewHolder_ViewBinding(DuplicateImageListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view is not of the given type, so
    // the layout must contain all three.
    target.cbIndividualSet = Utils.findRequiredViewAsType(source, R.id.cbIndividualSet, "field 'cbIndividualSet'", AppCompatCheckBox.class);
    target.tvSetName = Utils.findRequiredViewAsType(source, R.id.tvSetName, "field 'tvSetName'", AppCompatTextView.class);
    target.rvDuplicateImageSet = Utils.findRequiredViewAsType(source, R.id.rvDuplicateImageSet, "field 'rvDuplicateImageSet'", CustomRecyclerView.class);
  }

  @Override
  public void unbind() {
    DuplicateImageListViewHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbIndividualSet = null;
    target.tvSetName = null;
    target.rvDuplicateImageSet = null;
  }
}
