/*
 * Gives a DuplicateFindActivity its back and delete click handling: both views route to
 * onClick(View) through debouncing listeners, which filter out rapid repeated taps.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class DuplicateFindActivity_ViewBinding implements Unbinder {
  private DuplicateFindActivity target;

  private View ivBackView;

  private View llDeleteView;

  public DuplicateFindActivity_ViewBinding(final DuplicateFindActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // If the inflated layout has no llDelete, findRequiredView throws here and the constructor
    // never completes.
    view = Utils.findRequiredView(source, R.id.llDelete, "method 'onClick'");
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener, not just nulling the fields, is what frees the activity, since each
    // listener holds the constructor's target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
