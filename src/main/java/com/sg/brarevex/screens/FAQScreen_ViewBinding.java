/*
 * Routes taps on the FAQ screen's ivBack and clAskQue views to FAQScreen.viewClick(View), and
 * removes those listeners in unbind(). Both bindings share one handler, so it gets the view to
 * know which was pressed.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class FAQScreen_ViewBinding implements Unbinder {
  private FAQScreen target;

  private View ivBackView;

  private View clAskQueView;

  public FAQScreen_ViewBinding(final FAQScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'viewClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // unbind() calls setOnClickListener on this view without a null check, which relies on
    // findRequiredView guaranteeing a non-null result.
    view = Utils.findRequiredView(source, R.id.clAskQue, "method 'viewClick'");
    clAskQueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    clAskQueView.setOnClickListener(null);
    clAskQueView = null;
  }
}
