/*
 * Binds the six views of an ApkAdapter.ViewHolder. The constructor looks up each view by its
 * resource id in the inflated row and stores it in the holder's matching field. The lookup fails
 * if a view is missing or has another type. unbind sets all six fields back to null and can be
 * called only once.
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

public class ApkAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ApkAdapter.ViewHolder target;

  public ApkAdapter$ViewHolder_ViewBinding(ApkAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name goes into the exception message raised when the id is absent from the
    // row or the view is not of the requested class.
    target.ivMediaImage = Utils.findRequiredViewAsType(source, R.id.ivMediaImage, "field 'ivMediaImage'", AppCompatImageView.class);
    target.tvMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'tvMediaName'", TextView.class);
    target.fmDocMain = Utils.findRequiredViewAsType(source, R.id.fmDocMain, "field 'fmDocMain'", FrameLayout.class);
    target.rlMediaMain = Utils.findRequiredViewAsType(source, R.id.rlMediaMain, "field 'rlMediaMain'", RelativeLayout.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", AppCompatImageView.class);
    target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ApkAdapter.ViewHolder target = this.target;
    // The binding clears its own target before the fields, so a second unbind finds null here and
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMediaImage = null;
    target.tvMediaName = null;
    target.fmDocMain = null;
    target.rlMediaMain = null;
    target.ivSelected = null;
    target.ivExpand = null;
  }
}
