/*
 * Binds seven views of the ExitScreen layout (a policy row, four ad slots, and yes/no buttons) to
 * the single onViewClicked(View) method. The constructor performs the lookups in a fixed order and
 * stores each view in its own field so unbind() can later strip its listener. The handler receives
 * the tapped view and must tell the seven sources apart itself. unbind() is valid once per
 * binding.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class ExitScreen_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind(); it is also the flag that rejects a repeat call.
   */
  private ExitScreen target;

  private View rlPolicyView;

  private View llAds1View;

  private View llAds2View;

  private View llAds3View;

  private View llAds4View;

  private View btnYesView;

  private View btnNoView;

  public ExitScreen_ViewBinding(final ExitScreen target, View source) {
    this.target = target;

    View view;
    // Each lookup names the target method in its description, which findRequiredView puts into the
    // exception raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.rlPolicy, "method 'onViewClicked'");
    rlPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four ad slots share the handler with the buttons, so an added slot needs its own field,
    // lookup and release step like these.
    view = Utils.findRequiredView(source, R.id.llAds1, "method 'onViewClicked'");
    llAds1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAds2, "method 'onViewClicked'");
    llAds2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAds3, "method 'onViewClicked'");
    llAds3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAds4, "method 'onViewClicked'");
    llAds4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnYes, "method 'onViewClicked'");
    btnYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNo, "method 'onViewClicked'");
    btnNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Checked before any view is touched, so a second call fails without side effects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    rlPolicyView.setOnClickListener(null);
    rlPolicyView = null;
    llAds1View.setOnClickListener(null);
    llAds1View = null;
    llAds2View.setOnClickListener(null);
    llAds2View = null;
    llAds3View.setOnClickListener(null);
    llAds3View = null;
    llAds4View.setOnClickListener(null);
    llAds4View = null;
    btnYesView.setOnClickListener(null);
    btnYesView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
  }
}
