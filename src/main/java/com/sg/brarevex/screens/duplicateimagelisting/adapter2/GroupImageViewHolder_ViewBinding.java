/*
 * Wires the image holder's four view fields to views in the inflated item, and sets them back to
 * null on unbind.
 */
package com.sg.brarevex.screens.duplicateimagelisting.adapter2;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class GroupImageViewHolder_ViewBinding implements Unbinder {
  private GroupImageViewHolder target;

  public GroupImageViewHolder_ViewBinding(GroupImageViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws, so the item layout
    // must supply all four.
    target.ivDuplicateImage = Utils.findRequiredViewAsType(source, R.id.ivDuplicateImage, "field 'ivDuplicateImage'", AppCompatImageView.class);
    target.cbIndividualImage = Utils.findRequiredViewAsType(source, R.id.cbIndividualImage, "field 'cbIndividualImage'", AppCompatCheckBox.class);
    target.tvImageSize = Utils.findRequiredViewAsType(source, R.id.tvImageSize, "field 'tvImageSize'", AppCompatTextView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    GroupImageViewHolder target = this.target;
    // Unbinding twice throws because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDuplicateImage = null;
    target.cbIndividualImage = null;
    target.tvImageSize = null;
    target.ivExpand = null;
  }
}
