/*
 * Requires llBack in the inflated layout, forwards its debounced taps to the screen, and clears
 * both the listener and the target reference when unbound.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

/**
 * Binds only llBack, the back area; its click calls itemClick() with no view argument.
 */
public final class LicenseDetailScreen_ViewBinding implements Unbinder {
  private LicenseDetailScreen target;

  private View llBackView;

  public LicenseDetailScreen_ViewBinding(final LicenseDetailScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llBack, "method 'itemClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // LargeFileScreen's itemClick takes the view, but this screen's takes none, so v is
        // dropped.
        target.itemClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener releases the captured target, which nulling the field alone would keep
    // alive.
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
