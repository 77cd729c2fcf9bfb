/*
 * Binds the five views of one file-list row to the holder's fields and clears them again on
 * unbind. The constructor looks each view up by id in the inflated row with
 * findRequiredViewAsType, which throws if the id is absent or the view has another type. unbind
 * nulls the same five fields so the holder stops referencing the row's views.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class FileManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private com.sg.brarevex.adapter.FileManagerAdapter.ViewHolder target;

  public FileManagerAdapter$ViewHolder_ViewBinding(com.sg.brarevex.adapter.FileManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.ivFolderImage = Utils.findRequiredViewAsType(source, R.id.ivFolderImage, "field 'ivFolderImage'", AppCompatImageView.class);
    target.tvModifiedDate = Utils.findRequiredViewAsType(source, R.id.tvModifiedDate, "field 'tvModifiedDate'", TextView.class);
    target.tvFileCounts = Utils.findRequiredViewAsType(source, R.id.tvFileCounts, "field 'tvFileCounts'", TextView.class);
  }

  @Override
  public void unbind() {
    com.sg.brarevex.adapter.FileManagerAdapter.ViewHolder target = this.target;
    // The first unbind call clears target, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFileName = null;
    target.llMain = null;
    target.ivFolderImage = null;
    target.tvModifiedDate = null;
    target.tvFileCounts = null;
  }
}
