/*
 * Copies the five views of one file-list row into the fields of a FileTransferAdapter.ViewHolder
 * and clears them again on unbind. The constructor looks up each view by id in the row's root view
 * and casts it to the field's type. unbind sets the same fields back to null and works only once
 * per binding.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class FileTransferAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FileTransferAdapter.ViewHolder target;

  public FileTransferAdapter$ViewHolder_ViewBinding(FileTransferAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row or the view has
    // another type, so the row layout must contain all five ids.
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.ivFolderImage = Utils.findRequiredViewAsType(source, R.id.ivFolderImage, "field 'ivFolderImage'", AppCompatImageView.class);
    target.tvModifiedDate = Utils.findRequiredViewAsType(source, R.id.tvModifiedDate, "field 'tvModifiedDate'", TextView.class);
    target.tvFileCounts = Utils.findRequiredViewAsType(source, R.id.tvFileCounts, "field 'tvFileCounts'", TextView.class);
  }

  @Override
  public void unbind() {
    FileTransferAdapter.ViewHolder target = this.target;
    // A second unbind throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileName = null;
    target.llMain = null;
    target.ivFolderImage = null;
    target.tvModifiedDate = null;
    target.tvFileCounts = null;
  }
}
