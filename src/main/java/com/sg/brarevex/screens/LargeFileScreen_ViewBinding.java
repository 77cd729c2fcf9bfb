/*
 * Connects five controls of LargeFileScreen (ivBack, ivCheckAll, ivUnCheckAll, llMove and
 * llDelete) to the shared itemClick(View) handler. Each gets a debouncing listener that forwards
 * the tapped view. Each view is stored so unbind() can remove its listener later. The binding
 * lives from construction until a single unbind() call.
 */
package com.sg.brarevex.screens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.brarevex.R;

public final class LargeFileScreen_ViewBinding implements Unbinder {
  private LargeFileScreen target;

  private View ivBackView;

  private View ivCheckAllView;

  private View ivUnCheckAllView;

  private View llMoveView;

  private View llDeleteView;

  public LargeFileScreen_ViewBinding(final LargeFileScreen target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'itemClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    // Check-all and uncheck-all are separate views with separate listeners, so itemClick must
    // compare the passed view to tell them apart.
    view = Utils.findRequiredView(source, R.id.ivCheckAll, "method 'itemClick'");
    ivCheckAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUnCheckAll, "method 'itemClick'");
    ivUnCheckAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMove, "method 'itemClick'");
    llMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    // llDelete is looked up last, so every earlier id must already be present for the constructor
    // to reach it.
    view = Utils.findRequiredView(source, R.id.llDelete, "method 'itemClick'");
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reusing a binding after unbind() is rejected here, rather than failing later with a null
    // pointer on the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCheckAllView.setOnClickListener(null);
    ivCheckAllView = null;
    ivUnCheckAllView.setOnClickListener(null);
    ivUnCheckAllView = null;
    llMoveView.setOnClickListener(null);
    llMoveView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
  }
}
