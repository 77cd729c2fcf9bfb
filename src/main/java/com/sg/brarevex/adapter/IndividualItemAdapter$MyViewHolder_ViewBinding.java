/*
 * Copies the image, checkbox and expand views of one media item into an
 * IndividualItemAdapter.MyViewHolder and nulls them on unbind. Each view is found by id and cast
 * to its field's type. unbind works only once per binding.
 */
package com.sg.brarevex.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class IndividualItemAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private IndividualItemAdapter.MyViewHolder target;

  public IndividualItemAdapter$MyViewHolder_ViewBinding(IndividualItemAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another type.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", AppCompatImageView.class);
    target.cbItem = Utils.findRequiredViewAsType(source, R.id.cbItem, "field 'cbItem'", AppCompatCheckBox.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    IndividualItemAdapter.MyViewHolder target = this.target;
    // Fails on a second unbind because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.cbItem = null;
    target.ivExpand = null;
  }
}
