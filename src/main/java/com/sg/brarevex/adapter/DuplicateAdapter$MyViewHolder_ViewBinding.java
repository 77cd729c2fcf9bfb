/*
 * Connects the ten view fields of a DuplicateAdapter.MyViewHolder to the views of an inflated
 * group row, and disconnects them in unbind. Every field is required, and the lookups follow the
 * field list in order. One binding serves one holder, and after unbind it holds no target.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;
import com.sg.brarevex.utils.view.CustomRecyclerView;

public class DuplicateAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DuplicateAdapter.MyViewHolder target;

  /**
   * Each findRequiredViewAsType call throws when the id is absent or the view cannot be cast to
   * the requested class, for example if rvDocumentsPics is not a CustomRecyclerView. Fields bound
   * before the failing call stay set.
   */
  public DuplicateAdapter$MyViewHolder_ViewBinding(DuplicateAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", AppCompatTextView.class);
    target.rvDocumentsPics = Utils.findRequiredViewAsType(source, R.id.rvDocumentsPics, "field 'rvDocumentsPics'", CustomRecyclerView.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'pbLoader'", ProgressBar.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.rlBelowCard = Utils.findRequiredViewAsType(source, R.id.rlBelowCard, "field 'rlBelowCard'", RelativeLayout.class);
    target.cbAllItem = Utils.findRequiredViewAsType(source, R.id.cbAllItem, "field 'cbAllItem'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    DuplicateAdapter.MyViewHolder target = this.target;
    // The target is read into a local and then the field is nulled, so a repeated unbind sees null
    // and throws rather than touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block the holder keeps no references to the row's views, so any later access to
    // these fields from the adapter gets null.
    target.tvGroupName = null;
    target.rvDocumentsPics = null;
    target.ivEmptyImage = null;
    target.pbLoader = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.llEmptyViewMain = null;
    target.rlBelowCard = null;
    target.cbAllItem = null;
  }
}
