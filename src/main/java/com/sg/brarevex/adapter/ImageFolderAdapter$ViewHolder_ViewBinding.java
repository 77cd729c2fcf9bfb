/*
 * Copies the four views of one folder row into the fields of an ImageFolderAdapter.ViewHolder and
 * nulls them on unbind. Views are found by id in the row's root view and cast to each field's
 * type. unbind can run only once per binding.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class ImageFolderAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ImageFolderAdapter.ViewHolder target;

  public ImageFolderAdapter$ViewHolder_ViewBinding(ImageFolderAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.ivGalleryPlaceholder = Utils.findRequiredViewAsType(source, R.id.ivGalleryPlaceholder, "field 'ivGalleryPlaceholder'", AppCompatImageView.class);
    target.ivSelection = Utils.findRequiredViewAsType(source, R.id.ivSelection, "field 'ivSelection'", AppCompatImageView.class);
    target.tvImageName = Utils.findRequiredViewAsType(source, R.id.tvImageName, "field 'tvImageName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ImageFolderAdapter.ViewHolder target = this.target;
    // A repeat call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMain = null;
    target.ivGalleryPlaceholder = null;
    target.ivSelection = null;
    target.tvImageName = null;
  }
}
