/*
 * Sets up and tears down InfoScreen's one click binding: the constructor requires llBack in source
 * and installs a debouncing listener, and unbind() removes it.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

/**
 * llBack, the back area, is the single binding, and taps call onBackClick() without the view.
 */
public final class InfoScreen_ViewBinding implements Unbinder {
  private InfoScreen target;

  private View llBackView;

  public InfoScreen_ViewBinding(final InfoScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onBackClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target field doubles as the bound flag: null means unbind() already ran, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
