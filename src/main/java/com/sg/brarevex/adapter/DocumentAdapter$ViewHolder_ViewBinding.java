/*
 * Binds the six view fields of a DocumentAdapter.ViewHolder by looking up each required id in the
 * item view, and clears them again in unbind. The constructor must run before unbind, and a second
 * unbind call throws.
 */
package com.sg.brarevex.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public class DocumentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DocumentAdapter.ViewHolder target;

  /**
   * Each lookup uses Utils.findRequiredViewAsType, which throws when the id is absent from source
   * or the view has another type. The quoted field name is used in that failure message.
   */
  public DocumentAdapter$ViewHolder_ViewBinding(DocumentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivMediaImage = Utils.findRequiredViewAsType(source, R.id.ivMediaImage, "field 'ivMediaImage'", AppCompatImageView.class);
    target.tvMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'tvMediaName'", TextView.class);
    target.rlMediaMain = Utils.findRequiredViewAsType(source, R.id.rlMediaMain, "field 'rlMediaMain'", RelativeLayout.class);
    target.fmDocMain = Utils.findRequiredViewAsType(source, R.id.fmDocMain, "field 'fmDocMain'", FrameLayout.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    DocumentAdapter.ViewHolder target = this.target;
    // Guarding on the stored target makes unbind single-use. After the first call target is null,
    // so a repeated call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMediaImage = null;
    target.tvMediaName = null;
    target.rlMediaMain = null;
    target.fmDocMain = null;
    target.ivSelected = null;
    target.ivExpand = null;
  }
}
