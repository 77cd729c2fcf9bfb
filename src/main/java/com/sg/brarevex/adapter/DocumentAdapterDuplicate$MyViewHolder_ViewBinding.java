/*
 * Fills the ten view fields of a DocumentAdapterDuplicate.MyViewHolder from a group row view and
 * nulls them in unbind. Each id is looked up in source and cast to the field's declared type,
 * including the CustomRecyclerView that holds the group's inner list. The binding keeps the holder
 * as its target until unbind, which can run only once.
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

public class DocumentAdapterDuplicate$MyViewHolder_ViewBinding implements Unbinder {
  private DocumentAdapterDuplicate.MyViewHolder target;

  /**
   * If any of the ten ids is missing from source, or the view found has a different type, the
   * lookup throws. The fields assigned before the failing line are already set at that point.
   */
  public DocumentAdapterDuplicate$MyViewHolder_ViewBinding(DocumentAdapterDuplicate.MyViewHolder target, View source) {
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
    DocumentAdapterDuplicate.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so a binding cannot be released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views, and any later read of
    // these fields gets null.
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
